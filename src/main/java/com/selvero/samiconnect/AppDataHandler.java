/*
 * Contract for loading and holding app data. Each fetch reports completion through a
 * Task<Boolean>, while chat messages are stored, read, counted, removed and sent by a string name.
 */
package com.selvero.samiconnect;

import com.selvero.samiconnect.helper.Task;
import com.selvero.sdk.chat.data.ChatMessage;

import java.util.List;

public interface AppDataHandler {

    /**
     * Takes no callback, unlike the fetch methods, so callers get no completion signal.
     */
    void joinChatRooms();

    void doFetchContacts(Task<Boolean> task);
    void doGetDynamicGroup(Task<Boolean> task);

    void doFetchTips(Task<Boolean> task);

    void doFetchFeed(Task<Boolean> task);

    void doFetchVoiceMails(Task<Boolean> task);

    void doFetchVitalsFromCareplan(Task<Boolean> task);

    void doFetchVitalDevices(Task<Boolean> task);

    void getMasterData(Task<Boolean> task);

    List<ChatMessage> getChatMessages(String sendName);

    void setChatMessages(String threadName, ChatMessage chatMessage);

    int myContactChatUnreadUserCount();

    int myContactChatUnreadCount(String threadName);

    void removeChatMessages(String threadName);

    void sendChatMessage(String threadName, String message);
}
