package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.MessageContext;
import com.rentezo.dm.output.UserInfo;

import java.util.Collection;
import java.util.List;

/**
 * addParticipantsOnChat and fetchParticipantsOnChatWithId use raw receivers, so the payload type
 * is not fixed by these signatures.
 */
public interface MessagingHandler {

    /**
     * Adding participants on existing chat
     *
     * @param roomId           {@link String}
     * @param participants     {@link List}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long addParticipantsOnChat(String roomId, List<String> participants, ResponseDataReceiver responseReceiver);

    /**
     * Fetch the participants on chat with chat id
     *
     * @param roomId           {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long fetchParticipantsOnChatWithId(String roomId, ResponseDataReceiver responseReceiver);

    /**
     * Retrieves the secure chat formed by the given care provider ids
     *
     * @param participantIds the ids of the care providers
     * @param responseDataRx response callback
     * @return request id to track request
     */
    long fetchSecureChatWithParticipants(List<String> participantIds, ResponseDataReceiver<Collection<MessageContext>> responseDataRx);

    /**
     * Overload that takes participant names plus a purpose, with a raw receiver. The other
     * overload takes participant ids and answers with MessageContext.
     */
    long fetchSecureChatWithParticipants(List<String> participantNames, String purpose, ResponseDataReceiver responseReceiver);

    /**
     * Answers with a UserInfo collection, not with message contexts.
     */
    long fetchSecureMessageWithRoomId(String roomId, ResponseDataReceiver<Collection<UserInfo>> responseDataRx);
}
