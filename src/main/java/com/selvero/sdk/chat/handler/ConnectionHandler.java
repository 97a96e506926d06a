/*
 * Serializable Smack ConnectionListener that also connects, disconnects and sets presence;
 * connectXMPP takes the config, a provider that receives the BOSH connection, and a ChatTask that
 * receives a ChatException.
 */
package com.selvero.sdk.chat.handler;

import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.data.XMPPConnectionProvider;
import com.selvero.sdk.chat.provider.ChatTask;

import java.io.Serializable;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Presence;

public interface ConnectionHandler extends ConnectionListener, Serializable {

    public void connectXMPP(ChatConfig chatConfig, XMPPConnectionProvider chatManagerProvider, ChatTask<ChatException> chatTask);

    public void disConnectXMPP();

    public void setPresence(Presence.Type presenceType, String status);
}
