/*
 * Wraps one chat bubble as a conversation step. The constructor copies the bubble's id, next id
 * and singular flag, then classifies the bubble into a SAMiConversationType. Subclasses then
 * overwrite that type with their own fixed value. The next id links a step to the following step
 * by id. The proceed flag starts true for every instance and changes only through its setter.
 */
package com.selvero.samiconnect.data;

import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatKnowledgeBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMenuBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMessageBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatQuestionnaireBubble;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatInfoVitals;

public class SAMiConversation {
    private String id;
    private String nextConversationId;
    private SAMiConversationType saMiConversationType;
    private boolean singular;
    private boolean proceed;

    /**
     * When Validator.isValid rejects the bubble, id and next id stay null, singular stays false
     * and the type stays null. Proceed is set to true either way, because that assignment sits
     * outside the branch.
     */
    public SAMiConversation(SamiChatBubble samiChatBubble) {
        if (Validator.isValid(samiChatBubble)) {
            this.id = samiChatBubble.getId();
            this.nextConversationId = samiChatBubble.getNextId();
            this.singular = samiChatBubble.isSingular();
            this.saMiConversationType = type(samiChatBubble);
        }

        proceed = true;
    }

    /**
     * Tests the bubble against the bubble classes in order and returns the first match, so the
     * order of the checks decides overlaps. A bubble of none of these classes falls back to
     * TYPING, and so does null, since instanceof is false for null.
     */
    public static SAMiConversationType type(SamiChatBubble samiChatBubble) {
        SAMiConversationType saMiConversationType = SAMiConversationType.TYPING;

        if (samiChatBubble instanceof SamiChatMessageBubble) {
            saMiConversationType = SAMiConversationType.MESSAGE;
        } else if (samiChatBubble instanceof SamiChatInfoVitals) {
            saMiConversationType = SAMiConversationType.INFO;
        } else if (samiChatBubble instanceof SamiChatKnowledgeBubble) {
            saMiConversationType = SAMiConversationType.KNOWLEDGE;
        } else if (samiChatBubble instanceof SamiChatMenuBubble) {
            saMiConversationType = SAMiConversationType.MENU;
        } else if (samiChatBubble instanceof SamiChatInfoVitals) {
            saMiConversationType = SAMiConversationType.INPUT;
        } else if (samiChatBubble instanceof SamiChatQuestionnaireBubble) {
            saMiConversationType = SAMiConversationType.QUESTION;
        }

        return saMiConversationType;
    }

    public boolean isSingular() {
        return singular;
    }

    public void setSingular(boolean singular) {
        this.singular = singular;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNextConversationId() {
        return nextConversationId;
    }

    public void setNextConversationId(String nextConversationId) {
        this.nextConversationId = nextConversationId;
    }

    public SAMiConversationType getSaMiConversationType() {
        return saMiConversationType;
    }

    public void setSaMiConversationType(SAMiConversationType saMiConversationType) {
        this.saMiConversationType = saMiConversationType;
    }

    public boolean isProceed() {
        return proceed;
    }

    public void setProceed(boolean proceed) {
        this.proceed = proceed;
    }
}
