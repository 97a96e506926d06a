/*
 * Holds four on/off questionnaire switches, with accessors, equals and hashCode generated by
 * Lombok. makeDefault turns on the first two switches and leaves self-check and medication change
 * off.
 */
package com.rentezo.dm.input.register;

import lombok.Data;

@Data
public class QuestionnaireSettings {
    private boolean riskAssessmentEnabled;
    private boolean emergencyVisitCheckEnabled;
    private boolean selfCheckEnabled;
    private boolean medicationChangeEnabled;

    /**
     * Default risk assessment and emergency visit check settings.
     * @return Default QuestionnaireSettings
     */
    public static QuestionnaireSettings makeDefault() {
        QuestionnaireSettings q = new QuestionnaireSettings();
        q.riskAssessmentEnabled = true;
        q.emergencyVisitCheckEnabled = true;
        q.selfCheckEnabled = false;
        q.medicationChangeEnabled = false;
        return q;
    }
}
