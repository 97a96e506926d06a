/*
 * A clinic user that also implements GroupChatUserType. It stores one flag for on-call chat and
 * one for care-team chat.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.role.GroupChatUserType;

public class MedicalAssistantInfo extends ClinicUserInfo implements GroupChatUserType {

    /**
     * The flags are primitive booleans, so they read false until a setter is called.
     */
    private boolean oncallChat;

    private boolean careteamChat;

    @Override
    public boolean isOncallChat() {
        return oncallChat;
    }

    @Override
    public void setOncallChat(boolean oncallChat) {
        this.oncallChat = oncallChat;
    }

    @Override
    public boolean isCareteamChat() {
        return careteamChat;
    }

    @Override
    public void setCareteamChat(boolean careteamChat) {
        this.careteamChat = careteamChat;
    }
}
