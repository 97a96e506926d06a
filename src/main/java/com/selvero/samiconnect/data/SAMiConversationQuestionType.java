/*
 * Collapses the bubble's question kinds into four app-side categories, each carrying a fixed int
 * code from 0 to 3 that getType returns.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;

public enum SAMiConversationQuestionType {
    YES_NO(0),
    MULTIPLE_CHOICE(1),
    PICTURE_CHOICE(2),
    OPINION_SCALE(3);

    int type;

    SAMiConversationQuestionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Merges single and multiple variants into one value: single_choice and multiple_choice both
     * give MULTIPLE_CHOICE (code 1), and single_picture_choice and multiple_picture_choice both
     * give PICTURE_CHOICE (code 2). Any constant without a case returns null, and a null argument
     * throws NullPointerException from the enum switch.
     */
    public static SAMiConversationQuestionType type(SamiChatBubbleQuestion.QuestionType questionType) {
        SAMiConversationQuestionType saMiConversationQuestionType = null;

        switch (questionType) {
            case yes_no:
                saMiConversationQuestionType = SAMiConversationQuestionType.YES_NO;
                break;
            case single_choice:
                saMiConversationQuestionType = SAMiConversationQuestionType.MULTIPLE_CHOICE;
                break;
            case single_picture_choice:
                saMiConversationQuestionType = SAMiConversationQuestionType.PICTURE_CHOICE;
                break;
            case opinion_scale:
                saMiConversationQuestionType = SAMiConversationQuestionType.OPINION_SCALE;
                break;
            case multiple_choice:
                saMiConversationQuestionType = SAMiConversationQuestionType.MULTIPLE_CHOICE;
                break;
            case multiple_picture_choice:
                saMiConversationQuestionType = SAMiConversationQuestionType.PICTURE_CHOICE;
                break;
        }

        return saMiConversationQuestionType;
    }
}
