/*
 * Holds the mutable state of one Sdk instance. The constructor creates a ChatConfig and a
 * Handlers, so both are non-null unless a setter replaces them with null. The input, chat
 * connection and auth output start out null until Sdk sets them. A new store, and with it new
 * handlers, exists only when a new Sdk is created.
 */
package com.selvero.sdk;

import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.rentezo.dm.output.AuthOutput;

public class SdkStore {

    private Handlers handlers;

    private SdkInput sdkInput;

    private ChatXMPP chatXMPP;

    private AuthOutput authOutput;

    private ChatConfig chatConfig;

    public SdkStore() {
        this.chatConfig = new ChatConfig();
        this.handlers = new Handlers();
    }

    public Handlers getHandlers() {
        return handlers;
    }

    public void setHandlers(Handlers handlers) {
        this.handlers = handlers;
    }

    public SdkInput getSdkInput() {
        return sdkInput;
    }

    public void setSdkInput(SdkInput sdkInput) {
        this.sdkInput = sdkInput;
    }

    public ChatXMPP getChatXMPP() {
        return chatXMPP;
    }

    public void setChatXMPP(ChatXMPP chatXMPP) {
        this.chatXMPP = chatXMPP;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public void setChatConfig(ChatConfig chatConfig) {
        this.chatConfig = chatConfig;
    }

    public AuthOutput getAuthOutput() {
        return authOutput;
    }

    public void setAuthOutput(AuthOutput authOutput) {
        this.authOutput = authOutput;
    }
}
