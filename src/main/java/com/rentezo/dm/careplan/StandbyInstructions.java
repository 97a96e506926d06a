/*
 * Holds instructions for the up and down directions: a text and a list of questions for each, plus
 * a list of task changes. Each TaskChange names a task, a direction and whether to remove the
 * task. The class only stores this data and no code here applies it.
 */
package com.rentezo.dm.careplan;

import java.util.List;

public class StandbyInstructions
{
  /**
   * These are the byte values for TaskChange.direction: up is 1 and down is -1, so the sign gives
   * the direction.
   */
  public static final byte DIRECTION_UP = 1;
  public static final byte DIRECTION_DOWN = -1;
  private String textUp;
  private String textDown;
  private List<TaskChange> taskChangeList;
  private List<String> questionsUp;
  private List<String> questionsDown;

  public static class TaskChange
  {
    private ActivityTask task;
    /**
     * Boxed, so it is null rather than 0 when unset.
     */
    private Byte direction;
    private boolean remove;
    public TaskChange() {
    }
    public ActivityTask getTask() {  return this.task;
    }
    public Byte getDirection() {
      return this.direction;
    }
    public boolean isRemove() {
      return this.remove;
    }
    public void setTask(ActivityTask task) { this.task = task; }

    public void setDirection(Byte direction) {
      this.direction = direction; }

    public void setRemove(boolean remove) { this.remove = remove;
    }
  }

  public StandbyInstructions() {
  }

  public String getTextUp() {
    return this.textUp; } 
  public String getTextDown() {
    return this.textDown; } 
  public List<TaskChange> getTaskChangeList() {
    return this.taskChangeList; } 
  public List<String> getQuestionsUp() {
    return this.questionsUp; } 
  public List<String> getQuestionsDown() {
    return this.questionsDown;
  }

  public void setTextUp(String textUp) {
    this.textUp = textUp; } 
  public void setTextDown(String textDown) {
    this.textDown = textDown; } 
  public void setTaskChangeList(List<TaskChange> taskChangeList) {
    this.taskChangeList = taskChangeList; } 
  public void setQuestionsUp(List<String> questionsUp) {
    this.questionsUp = questionsUp; } 
  public void setQuestionsDown(List<String> questionsDown) {
    this.questionsDown = questionsDown;
  }
}
