/*
 * Declares the operations a conversation screen calls to submit or answer questions, push the next
 * question, tooltips or a thank-you message, and reply to app-link, announcement and vacation-mode
 * answers. No call order or shared state is defined here; implementers decide both.
 */
package com.selvero.samiconnect.fragments.handler;

public interface SAMiConversationHandler {
    void pushSubmitQuestion(String conversationId, String questionId);
    void answerConversation(String conversationId, String questionId, int answerType, String notes, String freeTextAnswer, boolean bShouldMoveToNext);
    void pushThankYouMessage();
    void pushNextQuestion(int nextQuestionId);
    void getNextConversation(String conversationId);
    void pushToolTips(String questionId);
    void respondToInScriptAppLinkAnswer(int questionId, String freeTextAnswer, String notes);
    boolean canPushNextQuestion(int nextQuestionId);
    void submitConversation(String questionId, String freeTextAnswer);
    void respondToAnnouncementAnswer(int questionId, String freeTextAnswer, String notes);
    void respondToVacationModeAnswer( String freeTextAnswer );
}
