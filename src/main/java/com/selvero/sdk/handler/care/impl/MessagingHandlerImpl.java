/*
 * Opens, inspects and extends secure chat rooms. Creating a room posts a PrivateRoomInput to
 * user/rooms. Calls about one room append its id and either GET the participants or POST new ones.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.handler.care.MessagingHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.input.AddParticipantInput;
import com.rentezo.dm.input.MessageContext;
import com.rentezo.dm.input.PrivateRoomInput;
import com.rentezo.dm.output.UserInfo;

import java.util.Collection;
import java.util.List;

public class MessagingHandlerImpl extends HandlerBase implements MessagingHandler {

    @Override
    public long fetchSecureChatWithParticipants(List<String> participants, ResponseDataReceiver<Collection<MessageContext>> callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms"};
        PrivateRoomInput roomInput = new PrivateRoomInput();
        // A null participants list throws NullPointerException at toArray, before anything is
        // sent.
        roomInput.setParticipants(participants.toArray(new String[0]));
        return sendPost(makeParams(), roomInput, callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long fetchSecureChatWithParticipants(List<String> participants, String groupName, ResponseDataReceiver callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms"};
        PrivateRoomInput roomInput = new PrivateRoomInput();
        roomInput.setParticipants(participants.toArray(new String[0]));
        // The group name is carried in the message field of PrivateRoomInput. Otherwise this
        // matches the overload above, including the voicemails response key.
        roomInput.setMessage(groupName);
        return sendPost(makeParams(), roomInput, callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long fetchSecureMessageWithRoomId(String roomId, ResponseDataReceiver<Collection<UserInfo>> callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms", roomId};
        // Same request as fetchParticipantsOnChatWithId; only the receiver's declared type
        // differs.
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("userInfos"), pathSegments);
    }

    @Override
    public long addParticipantsOnChat(String roomId, List<String> participants, ResponseDataReceiver callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms", roomId};
        AddParticipantInput input = new AddParticipantInput();
        // Unlike room creation, the list is passed as it is rather than turned into an array, and
        // the reply uses the keyless oldStyle.
        input.setParticipants(participants);
        return sendPost(makeParams(), input, callback, ResponseTypeInfo.oldStyle(), pathSegments);
    }

    @Override
    public long fetchParticipantsOnChatWithId(String roomId, ResponseDataReceiver callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms", roomId};
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("userInfos"), pathSegments);
    }

}
