/*
 * Records one timestamped event for a user, with an event kind, an untyped data payload and an
 * optional alert string. Entries sort by their when value in ascending order.
 */
package com.rentezo.dm.careplan;

public class Timeline implements Comparable<Timeline>
{
  private String userId;
  private Long when;
  private TimelineEvent event;
  private Object data;
  private String alert;

  public String getUserId()
  {
    return this.userId; } 
  public Long getWhen() {
    return this.when; } 
  public TimelineEvent getEvent() {
    return this.event; } 
  public Object getData() {
    return this.data; } 
  public String getAlert() {
    return this.alert;
  }
  public void setUserId(String userId) {
    this.userId = userId; } 
  public void setWhen(Long when) {
    this.when = when; } 
  public void setEvent(TimelineEvent event) {
    this.event = event; } 
  public void setData(Object data) {
    this.data = data; } 
  public void setAlert(String alert) {
    this.alert = alert;
  }

  /**
   * Both this and o need a non-null when, or the call throws; equal timestamps compare as 0 even
   * when the entries differ.
   */
  public int compareTo(Timeline o)
  {
    return getWhen().compareTo(o.getWhen());
  }

  public static enum TimelineEvent
  {
    login, alert, vitals, questions, questions_sent, questions_answered, authorize, state_change, logout, note;

    private TimelineEvent() {
    }
  }
}
