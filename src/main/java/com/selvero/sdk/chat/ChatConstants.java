/*
 * Shared keys for Android Bundle extras in the chat code; ChatFactory implements this interface,
 * so it uses the config and result-receiver keys without qualification when building the service
 * Intent.
 */
package com.selvero.sdk.chat;

public interface ChatConstants {
    //Bundle keys chat
    public static final String BUNDLE_CHAT_CONFIG = "chatConfig";
    public static final String BUNDLE_CHAT_XMPP = "chatXMPP";
    public static final String BUNDLE_CHAT_JOIN_ROOM_ROOM_NAME = "joinRoomRoomName";
    public static final String BUNDLE_CHAT_JOIN_ROOM_SUFFIX = "joinRoomSuffix";
    public static final String BUNDLE_CHAT_JOIN_ROOM_HISTORY = "joinRoomHistory";
    public static final String BUNDLE_CHAT_EXCEPTION = "chatException";
    public static final String BUNDLE_CHAT_CHAT_SERVICE_RESULT_RECEIVER = "chatServiceResultReceiver";

}
