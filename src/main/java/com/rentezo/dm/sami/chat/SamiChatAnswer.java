/*
 * Lombok-generated data holder for one patient's questionnaire answers, with a flag for whether
 * they were submitted.
 */
package com.rentezo.dm.sami.chat;

import java.util.List;

import lombok.Data;

@Data
public class SamiChatAnswer {
    private String patientId;
    private String riskAssessmentId;
    private Long timestamp;
    private String questionnaireId;
    private List<SamiQuestionnaireAnswer> answers;
    private boolean submitted;
}
