package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.VoicemailData;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;

import java.util.Collection;
import java.util.List;

/**
 * Every method returns a long request id and reports through its receiver. markAsRead is
 * overloaded, and both forms take a String first: the two-argument form takes a message id, while
 * the four-argument form takes the other user's id and marks the whole conversation according to
 * notify. The voicemail fetches answer with different element types: fetchVoicemails yields
 * VoicemailDTO, the others VoicemailData. fetchChatsWithGroupName and fetchChatsWithParticipants
 * use raw receivers, so callers must know the payload type. fetchAccellionToken with forceTUnlink
 * set asks for a new token to be generated. share takes a single bundle string carrying either a
 * message id or a voicemail id.
 */
public interface ConversationHandler {

    /**
     * <p>Archives the conversation at SAMICare.</p>
     *
     * @param responseReceiver returns a boolean success
     * @return request id to track request
     */
    long archive(String conversationId, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * get it from accellion
     *
     * @param userId         userid that is trying to get it from accellion
     * @param emailId        email id with which proof need to be created
     * @param forceTUnlink   force to generate the token
     * @param responseDataRx response handler for this action
     * @return request id to track the request
     */
    long fetchAccellionToken(String userId, String emailId, boolean forceTUnlink,
                             ResponseDataReceiver<String> responseDataRx);

    /**
     * Check if a particular group chat room name exists in any of the chat room.
     *
     * @param groupRoom        {@link String} room to find in all created group chats
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long fetchChatsWithGroupName(String groupRoom, ResponseDataReceiver responseReceiver);

    /**
     * Check if a particular group chat room name with these participants has been created.
     *
     * @param participants     {@link List}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long fetchChatsWithParticipants(List<String> participants, ResponseDataReceiver responseReceiver);

    /**
     * fetch most recent messages
     *
     * @param otherUserId    the user id of the other user on chat
     * @param responseDataRx response callback
     * @return request id to track request
     */
    long fetchRecentMessages(String otherUserId, ResponseDataReceiver<List<String>> responseDataRx);

    /**
     * retrieve the voicemails shared to the current logged in user only
     *
     * @param responseReceiver response call back
     * @return request id
     */
    long fetchSharedVoicemails(ResponseDataReceiver<Collection<VoicemailData>> responseReceiver);

    /**
     * fetch users voicemails
     *
     * @param responseDataRx response listener
     * @return request id to track request
     */
    long fetchVoicemails(ResponseDataReceiver<Collection<VoicemailDTO>> responseDataRx);

    /**
     * Retrieves the voice mails from server w.r.t main account
     *
     * @param responseReceiver response call back
     * @return request id
     */
    long fetchVoicemailsForMainAccount(String thisId, ResponseDataReceiver<Collection<VoicemailData>> responseReceiver);

    /**
     * Retrieve the voice mails with the other party
     *
     * @param otherPartyId     {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id
     */
    long fetchVoicemailsWithOtherParty(String otherPartyId, ResponseDataReceiver<Collection<VoicemailData>> responseReceiver);

    /**
     * This marks which message has been read.
     *
     * @param messageId        id of message being read
     * @param responseReceiver receipt call back
     * @return request id to track request
     */
    long markAsRead(String messageId, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Iterate over all the messages with the other user and mark them read/unread based on the value passed
     *
     * @param otherUserId      the other participant/user
     * @param notify           whether read or unread
     * @param talkingToOneUser whether people are just having one to one chat
     * @param responseReceiver call back that will detail about the process
     * @return request id to track request
     */
    long markAsRead(String otherUserId, boolean notify, boolean talkingToOneUser, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Prepares the chat with the other user
     *
     * @param otherUserId    id of the other person you want to have the chat
     * @param responseDataRx response listener
     * @return request id
     */
    long prepareForChatWith(String otherUserId, ResponseDataReceiver<Boolean> responseDataRx);

    /**
     * Saves Personal note that user wants to associate with the conversation
     *
     * @param conversationId   id of conversation that wants to attach note to
     * @param note             the personal note to be attached with conversation
     * @param responseReceiver response callback
     * @return request id to track request
     */
    long saveNote(String conversationId, String note, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Share either a message or voicemail to another user.
     *
     * @param messageBundle    bundle containing message or voicemail id
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long share(String messageBundle, ResponseDataReceiver<Boolean> responseReceiver);
}
