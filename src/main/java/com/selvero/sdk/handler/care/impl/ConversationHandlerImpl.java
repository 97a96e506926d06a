/*
 * Wraps the conversation, voicemail and chat-room endpoints. Each method starts from makeParams,
 * may append QueryParams, and calls sendGet, sendPut or sendDelete with a segment array and a
 * ResponseTypeInfo. Several methods share the same segments and differ only by HTTP verb or query
 * parameters. For example, user/voicemails/{id} is updated by both markAsRead overloads and
 * deleted by archive. No state is kept between calls.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.handler.care.ConversationHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.selvero.sdk.util.Util;
import com.rentezo.dm.input.Unread;
import com.rentezo.dm.input.VoicemailData;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;

import java.util.Collection;
import java.util.List;

public class ConversationHandlerImpl extends HandlerBase implements ConversationHandler {

    @Override
    public long fetchAccellionToken(String installTagId, String installName, boolean forceNew, ResponseDataReceiver<String> callback) {
        final Object[] pathSegments = new Object[] {"admin", "accellionToken"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("install_tag_id", installTagId));
        params.add(QueryParam.from("install_name", installName));
        // forceNew is boxed and added as a parameter in both cases, not only when it is true.
        params.add(QueryParam.from("forceNew", Boolean.valueOf(forceNew)));
        return sendGet(params, callback, ResponseTypeInfo.oldStyle("accellionToken"), pathSegments);
    }

    @Override
    public long fetchRecentMessages(String targetId, ResponseDataReceiver<List<String>> callback) {
        // fetchRecentMessages and prepareForChatWith use the same segments and the same targetId
        // parameter. This one reads with GET; the other uses PUT with no body.
        final Object[] pathSegments = new Object[]{"user", "conversations"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("targetId", targetId));
        return sendGet(params, callback, ResponseTypeInfo.oldStyle("archivedMessages"), pathSegments);
    }

    @Override
    public long fetchVoicemails(ResponseDataReceiver<Collection<VoicemailDTO>> callback) {
        // The four voicemail listings all read under the voicemails key. This one adds no
        // parameter, the main-account variant adds parent, the other-party variant adds
        // otherParty, and the shared variant appends a further segment instead.
        final Object[]pathSegments = new Object[]{"user", "voicemails"};
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long fetchVoicemailsForMainAccount(String parentId, ResponseDataReceiver<Collection<VoicemailData>> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("parent", parentId));
        return sendGet(params, callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long fetchVoicemailsWithOtherParty(String otherParty, ResponseDataReceiver<Collection<VoicemailData>> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("otherParty", otherParty));
        return sendGet(params, callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long fetchSharedVoicemails(ResponseDataReceiver<Collection<VoicemailData>> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", "shared"};
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("voicemails"), pathSegments);
    }

    @Override
    public long markAsRead(String voicemailId, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", voicemailId};
        // No body is sent; the voicemail id in the segments alone selects the target. The overload
        // below sends an Unread body that sets both flags explicitly.
        return sendPut(makeParams(), null, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long markAsRead(String voicemailId, boolean unread, boolean setChatFlag, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", voicemailId};
        Unread unreadObj = new Unread();
        unreadObj.setUnread(unread);
        // setChatFlag ends up in the unreadChat field and unread goes to unread. For example,
        // markAsRead(id, true, false, cb) sends unread true and unreadChat false.
        unreadObj.setUnreadChat(setChatFlag);
        return sendPut(makeParams(), unreadObj, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long share(String voicemailId, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", voicemailId, "share"};
        return sendPut(makeParams(), null, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long archive(String voicemailId, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", voicemailId};
        // archive uses DELETE on the same segments that markAsRead uses with PUT, so the verb
        // alone tells the two apart.
        return sendDelete(makeParams(), callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long saveNote(String voicemailId, String note, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", voicemailId, "notes"};
        List<Param> params = makeParams();
        // The note travels as a query parameter, not in the body, which stays null.
        params.add(QueryParam.from("notes", note));
        return sendPut(params, null, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long prepareForChatWith(String id, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "conversations"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("targetId", id));
        return sendPut(params, null, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long fetchChatsWithParticipants(List<String> participants, ResponseDataReceiver callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms"};
        List<Param> params = makeParams();
        // Util.toCSV folds the participant list into the single participants value.
        params.add(QueryParam.from("participants", Util.toCSV(participants)));
        // The no-argument oldStyle is used here with the raw receiver, unlike the keyed forms
        // elsewhere in this class.
        return sendGet(params, callback, ResponseTypeInfo.oldStyle(), pathSegments);
    }

    @Override
    public long fetchChatsWithGroupName(String groupName, ResponseDataReceiver callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms"};
        List<Param> params = makeParams();
        // Same segments as fetchChatsWithParticipants, but the subject parameter replaces
        // participants as the filter.
        params.add(QueryParam.from("subject", groupName));
        return sendGet(params, callback, ResponseTypeInfo.oldStyle(), pathSegments);
    }
}
