/*
 * Menu conversation step holding a list of menu options, with its type forced to MENU. The list
 * stays null until set, and the setter keeps the caller's list reference rather than copying it.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;

import java.util.List;

public class SAMiConversationMenu extends SAMiConversation {
    private List<SAMiConversationMenuOption> saMiConversationMenuOptions;

    public SAMiConversationMenu(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        setSaMiConversationType(SAMiConversationType.MENU);
    }

    public List<SAMiConversationMenuOption> getSaMiConversationMenuOptions() {
        return saMiConversationMenuOptions;
    }

    public void setSaMiConversationMenuOptions(List<SAMiConversationMenuOption> saMiConversationMenuOptions) {
        this.saMiConversationMenuOptions = saMiConversationMenuOptions;
    }
}
