/*
 * Questionnaire bubble holding a title, the questions, their source (medication, risk assessment
 * or other), a risk assessment id and a submitted flag; the type fields are set to questionnaire.
 */
package com.rentezo.dm.sami.chat.bubble;

import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SamiChatQuestionnaireBubble extends SamiChatBubble {
    private String title;
    private String riskAssessmentId;
    private QuestionSource questionSource;
    private List<SamiChatBubbleQuestion> questions;
    private boolean submitted;

    public SamiChatQuestionnaireBubble() {
        this.setBubbleType(SamiChatBubbleType.questionnaire);
        this.setType(SamiChatBubbleType.questionnaire);
    }

    /**
     * Lazily stores an empty list when none is set, so callers never get null and can add
     * questions to the returned list.
     */
    public List<SamiChatBubbleQuestion> getQuestions() {
        if (this.questions == null) {
            this.questions = new ArrayList<>();
        }
        return this.questions;
    }

    public enum QuestionSource {
        medication,
        riskAssessment,
        other
    }
}
