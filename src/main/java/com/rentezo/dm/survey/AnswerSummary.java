/*
 * Holds one question's survey result: its id and text, two Double figures named index and today,
 * and an answer count, all set and read through plain getters and setters. Nothing is computed or
 * checked here. The boxed Double and Integer fields stay null until set, so readers must handle a
 * missing value rather than assume zero.
 */
package com.rentezo.dm.survey;

public class AnswerSummary {

    private String questionId;
    private String questionText;
    private Double index;
    private Double today;
    private Integer answerCount;


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public Double getIndex() {
        return index;
    }

    public void setIndex(Double index) {
        this.index = index;
    }

    public Double getToday() {
        return today;
    }

    public void setToday(Double today) {
        this.today = today;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(Integer answerCount) {
        this.answerCount = answerCount;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }
}
