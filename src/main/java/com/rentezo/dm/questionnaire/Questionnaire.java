/*
 * Serves as the abstract base for questionnaires, read from JSON by a "type" property of
 * "scheduled" or "vitals", with unknown properties ignored. isValid checks the required fields and
 * every question before use. toRiskAssessment builds one patient's RiskAssessment from this
 * template: it copies the name, clinic and id, turns each question's options into a value-to-score
 * map, and copies the alert thresholds. Equality leaves out the inherited fields, so the id does
 * not take part in it.
 */
package com.rentezo.dm.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.RiskAssessment;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.input.Identifiable;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;
import com.rentezo.dm.shared.Util;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = ScheduledQuestionnaire.class, name = "scheduled"),
        @JsonSubTypes.Type(value = VitalsQuestionnaire.class, name = "vitals")})
public abstract class Questionnaire extends Identifiable {
    protected String name;
    private TemplateType diagnosis;
    protected String clinicId;
    protected List<Question> questions;
    protected List<String> patients;
    // Maps each alert level to an integer, starting empty; toRiskAssessment copies it into the
    // assessment's alert scores.
    protected Map<Alert.AlertLevel, Integer> score = new HashMap<>();
    // New questionnaires start active unless JSON or a setter says otherwise.
    protected boolean active = true;

    @JsonIgnore
    public boolean isValid() {
        // diagnosis is not checked here, and an empty patients list still counts as valid, as long
        // as it is not null.
        return name != null && clinicId != null && questions != null && !questions.isEmpty() && questions.stream().allMatch(Question::isValid) && patients != null;
    }

    // Needs questions, and each question's type and options, to be non-null, or a
    // NullPointerException is thrown; isValid checks exactly these.
    public RiskAssessment toRiskAssessment(String userId) {
        RiskAssessment riskAssessment = new RiskAssessment();
        riskAssessment.setPatient(userId);
        // Each call makes a fresh interaction id, so two calls for the same patient give separate
        // assessments.
        riskAssessment.setInteractionId(Util.generateId());
        riskAssessment.setClinicId(clinicId);
        riskAssessment.setTitle(name);
        riskAssessment.setQuestionnaireId(id);
        riskAssessment.setPatient(userId);
        riskAssessment.setSent(System.currentTimeMillis());
        riskAssessment.setHidden(false);

        questions.forEach(question -> {
            RiskAssessment.RiskQuestion q = new RiskAssessment.RiskQuestion();
            q.setText(question.getText());
            q.setPatientText(question.getText());
            // Upper-case names become lower case, so YES_NO is looked up as yes_no; if no chat
            // question type has that exact name, valueOf throws IllegalArgumentException.
            q.setQuestionType(SamiChatBubbleQuestion.QuestionType.valueOf(question.getType().name().toLowerCase()));
            q.setScoreMap(new HashMap<>());
            // Keys each score by the option's value, so when two options share a value, the later
            // option's score wins.
            question.getOptions().forEach(option -> q.getScoreMap().put(option.getValue(), option.getScore()));
            q.setUrl(question.getMediaUrl());
            riskAssessment.getQuestions().add(q);
        });

        // Copies every threshold, replacing any entry the assessment already had for that level.
        score.forEach((level, value) -> riskAssessment.getAlertScore().put(level, value));

        return riskAssessment;
    }
}
