/*
 * Ties one Answer to the resident, task and communication it belongs to, through plain getters and
 * setters with no checks. Every field starts null, and setAnswer stores the reference it is given,
 * so changes made through getAnswer are seen by every holder of that Answer.
 */
package com.rentezo.dm.survey;

public class TaskAnswer {
    private String residentId;
    private String taskId;

    private String communicationId;

    private Answer answer;


    public String getResidentId() {
        return residentId;
    }

    public void setResidentId(String residentId) {
        this.residentId = residentId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }
}
