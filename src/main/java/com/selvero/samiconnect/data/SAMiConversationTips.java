/*
 * Tips step created without a bubble and typed SUBMIT-free TIPS, carrying a tips string that stays
 * null until set.
 */
package com.selvero.samiconnect.data;

public class SAMiConversationTips extends SAMiConversation {
    private String tips;

    public SAMiConversationTips() {
        super(null);
        setSaMiConversationType(SAMiConversationType.TIPS);
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
