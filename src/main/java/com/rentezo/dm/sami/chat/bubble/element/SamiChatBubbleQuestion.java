/*
 * One questionnaire question: its id, text and description, an answer kind, the choice options, a
 * picture or video URL or image, and the stored answer.
 */
package com.rentezo.dm.sami.chat.bubble.element;

import com.rentezo.dm.sami.chat.SamiQuestionnaireAnswer;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SamiChatBubbleQuestion {
    private String id;
    private QuestionType questionType;
    private String text;
    private String description;
    private String url;
    /**
     * Starts empty, but the generated setter can still set it to null.
     */
    private List<SamiChatMenuOption> options = new ArrayList<>();
    private SamiQuestionnaireAnswer answer;
    private UrlType urlType;
    private SamiChatBubbleImage image;

    public enum QuestionType {
        text,
        single_choice,
        multiple_choice,
        single_picture_choice,
        multiple_picture_choice,
        opinion_scale,
        yes_no
    }

    public enum UrlType {
        picture,
        video
    }
}
