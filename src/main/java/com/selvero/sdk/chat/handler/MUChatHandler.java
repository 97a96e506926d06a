/*
 * Serializable contract for chat rooms addressed by name: membership, sending with a suffix
 * string, and history retrieval over a caller-supplied BOSH connection; every operation declares
 * ChatException.
 */
package com.selvero.sdk.chat.handler;

import com.selvero.sdk.chat.ChatException;

import java.io.Serializable;
import java.util.Set;

import org.jivesoftware.smack.bosh.XMPPBOSHConnection;

public interface MUChatHandler extends Serializable {

    public void joinRoom(String roomName) throws ChatException;

    public void joinRoomAndRequestHistory(final String roomName) throws ChatException;

    public void leaveRoom(String roomName) throws ChatException;

    public Set<String> getJoinedRooms() throws ChatException;

    public void send(String roomName, String message, String suffix) throws ChatException;

    public void getHistory(String roomName, XMPPBOSHConnection connection) throws ChatException;
}
