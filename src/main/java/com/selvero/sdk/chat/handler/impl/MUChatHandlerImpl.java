/*
 * Adapts Smack's multi-user chat manager to bare room names: each method adds the conference
 * suffix to the name to get the room address, then acts on that room. Joining is not done here. It
 * is handed to JoinRoomService through an Intent that carries the name, the suffix and a history
 * window in seconds, so the join runs on that service's own thread. Leaving, sending and archive
 * queries run on the caller's thread. Their Smack and address-parsing failures are logged and
 * rethrown as ChatException.
 */
package com.selvero.sdk.chat.handler.impl;

import android.content.Context;
import android.content.Intent;

import com.selvero.sdk.Sdk;
import com.selvero.sdk.chat.ChatConstants;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.handler.MUChatHandler;
import com.selvero.sdk.chat.helper.JoinRoomService;
import com.selvero.sdk.chat.provider.ChatTask;
import com.selvero.sdk.chat.provider.MessageReceiver;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class MUChatHandlerImpl implements MUChatHandler, ChatConstants {

	private static final String TAG = "MUChatHandlerImpl";

	private MultiUserChatManager multiUserChatManager;
	/**
	 * Static, so all instances and getSuffix share it, and each new instance overwrites the value
	 * the previous one set.
	 */
	private static String suffix;
	private MessageReceiver messageReceiver;

	public MUChatHandlerImpl(MultiUserChatManager multiUserChatManager, String suffix, MessageReceiver messageReceiver) {
		this.multiUserChatManager = multiUserChatManager;
		MUChatHandlerImpl.suffix = suffix;
		this.messageReceiver = messageReceiver;
	}

	@Override
	public void joinRoom(String roomName) throws ChatException {
		// The callback is never invoked by join, so this returns once the service start is
		// requested; whether the room was entered is not reported back.
		join(roomName, 0, res -> {
		});
	}

	@Override
	public void joinRoomAndRequestHistory(String roomName) throws ChatException {
		int days = 365;
		// 365 days is 31,536,000 seconds, well inside int range; JoinRoomService asks the room for
		// history since that many seconds when the value is nonzero, and for no history when it is
		// 0.
		int sec = (int) TimeUnit.DAYS.toSeconds(days);
		join(roomName, sec, res -> {
		});
	}

	@Override
	public void leaveRoom(String roomName) throws ChatException {
		try {
			// The address is the bare name plus the suffix, for example "lobby" +
			// "@conference.<host>", so callers must pass names without a domain.
			EntityBareJid roomJid = JidCreate.entityBareFrom(roomName + suffix);
			Resourcepart resourcepart = Resourcepart.from(Utils.getChatNickName());
			MultiUserChat muc = multiUserChatManager.getMultiUserChat(roomJid);
			muc.getEnterConfigurationBuilder(resourcepart);
			muc.leave();
			Logger.writeLog(TAG, "leaveRoom ->  Left from room " + roomName);
		} catch (XmppStringprepException | SmackException.NotConnectedException | InterruptedException e) {
			Logger.writeLog(TAG, "leaveRoom -> " + e.getLocalizedMessage());
			throw new ChatException(e);
		}
	}

	@Override
	public Set<String> getJoinedRooms() throws ChatException {
		// The returned strings are full room addresses including the suffix, not the bare names
		// the other methods accept; the LinkedHashSet keeps the manager's iteration order.
		Set<String> roomSet = new LinkedHashSet<>();
		Set<EntityBareJid> entityBareJidList = multiUserChatManager.getJoinedRooms();
		for (EntityBareJid entityBareJid : entityBareJidList) {
			roomSet.add(entityBareJid.asEntityBareJidString());
		}
		return roomSet;
	}

	@Override
	public void send(String roomName, String msgSubject, String msgText) throws ChatException {
		try {
			EntityBareJid entityBareJid = JidCreate.entityBareFrom(roomName + suffix);
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(entityBareJid);

			// Addressed to the room's bare address with type groupchat, so the room relays it to
			// all occupants; the receipt request asks receivers to confirm delivery.
			Message message = new Message(entityBareJid);
			message.setSubject(msgSubject);
			message.setBody(msgText);
			message.setType(Message.Type.groupchat);
			message.addExtension(new DeliveryReceiptRequest());

			multiUserChat.sendMessage(message);
		} catch (SmackException.NotConnectedException | XmppStringprepException | InterruptedException e) {
			Logger.writeLog(TAG, "send -> " + e.getLocalizedMessage());
			throw new ChatException(e);
		}
	}

	@Override
	public void getHistory(String roomName, XMPPBOSHConnection xmppboshConnection) throws ChatException {
		try {
			MamManager mamManager = MamManager.getInstanceFor(xmppboshConnection);
			// Checking support first gives callers a clear message instead of a server error from
			// the query; this ChatException is not in the catch list, so it propagates directly.
			if (!mamManager.isSupported()) {
				throw new ChatException("History not supported by server");
			}
			MamManager.MamQueryResult mamQueryResult = mamManager.queryArchive(JidCreate.entityBareFrom(roomName + suffix));
			for (Forwarded forwarded : mamQueryResult.forwardedMessages) {
				Message replyMessage = (Message) forwarded.getForwardedStanza();
			}
		} catch (XmppStringprepException | SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException | SmackException.NotLoggedInException e) {
			Logger.writeLog(TAG, "getHistory -> " + e.getLocalizedMessage());
			throw new ChatException(e);
		}
	}

	/**
	 * @return the suffix
	 */
	public static String getSuffix() {
		return suffix;
	}

	/**
	 * The extra keys must match the ones JoinRoomService reads; the application context from the
	 * Sdk singleton lets the service start without an Activity.
	 */
	private void join(String roomName, int sec, ChatTask<ChatException> chatTask) {
		Context context = Sdk.getInstance().getAppContext();
		Intent intent = new Intent(context, JoinRoomService.class);
		intent.putExtra("joinRoomRoomName", roomName);
		intent.putExtra("joinRoomSuffix", suffix);
		intent.putExtra("joinRoomHistory", sec);
		context.startService(intent);
	}

}
