/*
 * Mutable model of one questionnaire item. The constructor hands the bubble to SAMiConversation
 * and picks the conversation type from the bubble's id. Everything else, including text,
 * description, link, question type, choices, the given answer, the submitted flag and the
 * position, is filled in and read back through plain setters and getters.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;

import java.util.List;

/**
 * One question of a SAMi questionnaire, with its choices and the answer given. A question built
 * from the "Announcements" bubble is an announcement, every other one a question.
 */
public class SAMiConversationQuestion extends SAMiConversation {
    private String riskAssessmentId;
    private String text;
    private String description;
    private String url;
    private SamiChatBubbleQuestion.UrlType urlType;
    private SAMiConversationQuestionType saMiConversationQuestionType;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up in this
     * question.
     */
    private List<SAMiConversationQuestionOption> saMiConversationQuestionOptions;
    /**
     * answer is null until set; submitted starts false and index starts at 0.
     */
    private String answer;
    private boolean submitted;
    private int index;

    public SAMiConversationQuestion(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        // A null bubble gives a QUESTION. The id comparison is exact and case-sensitive, so
        // "announcements" in lower case is treated as a question too.
        boolean announcement = samiChatBubble != null && "Announcements".equals(samiChatBubble.getId());
        setSaMiConversationType(announcement ? SAMiConversationType.ANNOUNCEMENT : SAMiConversationType.QUESTION);
    }

    public String getRiskAssessmentId() {
        return riskAssessmentId;
    }

    public void setRiskAssessmentId(String riskAssessmentId) {
        this.riskAssessmentId = riskAssessmentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SamiChatBubbleQuestion.UrlType getUrlType() {
        return urlType;
    }

    public void setUrlType(SamiChatBubbleQuestion.UrlType urlType) {
        this.urlType = urlType;
    }

    public SAMiConversationQuestionType getSaMiConversationQuestionType() {
        return saMiConversationQuestionType;
    }

    public void setSaMiConversationQuestionType(SAMiConversationQuestionType saMiConversationQuestionType) {
        this.saMiConversationQuestionType = saMiConversationQuestionType;
    }

    public List<SAMiConversationQuestionOption> getSaMiConversationQuestionOptions() {
        return saMiConversationQuestionOptions;
    }

    public void setSaMiConversationQuestionOptions(List<SAMiConversationQuestionOption> saMiConversationQuestionOptions) {
        this.saMiConversationQuestionOptions = saMiConversationQuestionOptions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
