/*
 * Carries a RiskAssessment together with a notification action string and a callback string; all
 * three are plain mutable fields.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.careplan.RiskAssessment;

public class ConversationParameter {
    private RiskAssessment riskAssessment;
    private String callback;
    private String notificationAction;

    /**
     * Leaves all three fields null so they can be filled through the setters.
     */
    public ConversationParameter(){

    }

    /**
     * Sets the risk assessment through its setter and the action directly; callback is not a
     * parameter and stays null until setCallback is called.
     */
    public ConversationParameter(RiskAssessment riskAssessment, String notificationAction){
        setRiskAssessment(riskAssessment);
        this.notificationAction = notificationAction;
    }

    public String getNotificationAction() {
        return notificationAction;
    }

    public void setNotificationAction(String notificationAction) {
        this.notificationAction = notificationAction;
    }

    public RiskAssessment getRiskAssessment() {
        return riskAssessment;
    }

    public void setRiskAssessment(RiskAssessment riskAssessment) {
        this.riskAssessment = riskAssessment;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
