/*
 * Holds one process-wide XMPP session over BOSH. getInstance creates the single instance or
 * refreshes it from a config Bundle, and connectXMPP passes that config and this object to the
 * connection handler. connection(), the XMPPConnectionProvider callback, stores the live
 * connection and runs init. init configures Smack's managers and builds the one-to-one and room
 * handlers, which stay null until then. Most public operations first check isAuthenticated and
 * otherwise throw the shared connection error. JoinRoomService reads messageReceiver and
 * xmppboshConnection directly through getInstance(null).
 */
package com.selvero.sdk.chat.helper;

import android.os.Bundle;

import com.selvero.sdk.chat.ChatConstants;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.data.XMPPConnectionProvider;
import com.selvero.sdk.chat.handler.ChatHandler;
import com.selvero.sdk.chat.handler.ConnectionHandler;
import com.selvero.sdk.chat.handler.MUChatHandler;
import com.selvero.sdk.chat.handler.impl.ChatHandlerImpl;
import com.selvero.sdk.chat.handler.impl.ConnectionHandlerImpl;
import com.selvero.sdk.chat.handler.impl.MUChatHandlerImpl;
import com.selvero.sdk.chat.listener.ChatIncomingMessageListener;
import com.selvero.sdk.chat.listener.ChatOutgoingMessageListener;
import com.selvero.sdk.chat.listener.PingFailedListenerExt;
import com.selvero.sdk.chat.listener.ReceiptReceivedListenerExt;
import com.selvero.sdk.chat.listener.ReconnectionListenerExt;
import com.selvero.sdk.chat.listener.RosterListenerExt;
import com.selvero.sdk.chat.provider.ChatTask;
import com.selvero.sdk.chat.provider.MessageReceiver;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jxmpp.jid.BareJid;

public class ChatXMPP implements Serializable, XMPPConnectionProvider, ChatConstants {

	private static final String TAG = "ChatXMPP";

	/**
	 * The single shared instance; Serializable lets ChatService pass it back through a Bundle.
	 */
	private static ChatXMPP chatXMPP;

	private ChatConfig chatConfig;
	private ConnectionHandler connectionHandler;
	private ChatHandler chatHandler;
	private MUChatHandler muChatHandler;

	protected MessageReceiver messageReceiver;
	protected XMPPBOSHConnection xmppboshConnection;

	public ChatXMPP(Bundle bundle) {
		chatConfig = (ChatConfig) bundle.getSerializable("chatConfig");
		connectionHandler = new ConnectionHandlerImpl();
	}

	public static ChatXMPP getInstance(Bundle bundle) {
		// The bundle is used on first creation; each later start of the chat service (a new sign-in or
		// a reconnect) brings its own config, which the one instance takes with a fresh connection
		// handler. getInstance(null) returns null if none was ever created.
		if (!Utils.isValid(chatXMPP) && Utils.isValid(bundle)) {
			chatXMPP = new ChatXMPP(bundle);
		} else if (Utils.isValid(bundle)) {
			chatXMPP.chatConfig = (ChatConfig) bundle.getSerializable("chatConfig");
			chatXMPP.connectionHandler = new ConnectionHandlerImpl();
		}
		return chatXMPP;
	}

	@Override
	public void connection(XMPPBOSHConnection xmppboshConnection) {
		// Every manager set up in init is looked up for this connection, so it must be stored
		// before init runs.
		ChatXMPP.this.xmppboshConnection = xmppboshConnection;
		init();
	}

	/**
	 * Before connection() runs the connection is null, so this is false and guarded calls throw
	 * the connection error instead of reaching the still-null handlers.
	 */
	public boolean isConnected() {
		return Utils.isValid(xmppboshConnection) && xmppboshConnection.isConnected();
	}

	public boolean isAuthenticated() {
		return isConnected() && xmppboshConnection.isAuthenticated();
	}

	public void connectXMPP(ChatTask<ChatException> chatTask) {
		connectionHandler.connectXMPP(chatConfig, this, chatTask);
	}

	public void disconnectXMPP() throws ChatException {
		// Disconnecting without an authenticated session is reported as an error, not ignored.
		if (isAuthenticated()) {
			connectionHandler.disConnectXMPP();
		} else {
			throwConnectionError();
		}
	}

	public void setPresence(Presence.Type type, String status) throws ChatException {
		if (isAuthenticated()) {
			connectionHandler.setPresence(type, status);
		} else {
			throwConnectionError();
		}
	}

	public void sendMessage(String to, ChatMessage chatMessage) throws ChatException {
		if (isAuthenticated()) {
		chatHandler.send(to, chatMessage);
	} else {
			throwConnectionError();
		}
	}

	public void joinRoom(String roomName) throws ChatException {
		if (isAuthenticated()) {
		muChatHandler.joinRoom(roomName);
	} else {
			throwConnectionError();
		}
	}

	public void joinRoomAndRequestHistory(String roomName) throws ChatException {
		if (isAuthenticated()) {
		muChatHandler.joinRoomAndRequestHistory(roomName);
	} else {
			throwConnectionError();
		}
	}

	public void leaveRoom(String roomName) throws ChatException {
		muChatHandler.leaveRoom(roomName);
	}

	public Set<String> getJoinedRooms() throws ChatException {
		Set<String> roomSet = new LinkedHashSet<>();
		if (isAuthenticated()) {
			roomSet = muChatHandler.getJoinedRooms();
		} else {
			throwConnectionError();
		}
		return roomSet;
	}

	public void sendMessageToRoom(String roomName, String msgSubject, String msgText) throws ChatException {
		if (isAuthenticated()) {
		muChatHandler.send(roomName, msgSubject, msgText);
	} else {
			throwConnectionError();
		}
	}

	public void getMessagesFromRoom(String roomName) throws ChatException {
		if (isAuthenticated()) {
		muChatHandler.getHistory(roomName, xmppboshConnection);
	} else {
			throwConnectionError();
		}
	}

	/**
	 * Once connected, the room handler is rebuilt so the new receiver reaches it; before that,
	 * init picks the receiver up when the connection arrives.
	 */
	public void setMessageReceiver(MessageReceiver messageReceiver) {
		this.messageReceiver = messageReceiver;
		if (Utils.isValid(xmppboshConnection)) {
			initMultiUserChatManger();
		}
	}

	private void init() {
		initReconnect();
		// initRoster may block here in reloadAndWait until the roster is loaded.
		initRoster();
		initChatManager();
		initMultiUserChatManger();
		initDeliveryReceipt();
		initPingManger();
	}

	private void initReconnect() {
		ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(xmppboshConnection);
		// Static setting, so it also applies to connections created later in the process.
		ReconnectionManager.setEnabledPerDefault(true);
		reconnectionManager.enableAutomaticReconnection();
		// With FIXED_DELAY, attempts are spaced by this 3-second delay.
		reconnectionManager.setFixedDelay(3);
		reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
		reconnectionManager.addReconnectionListener(new ReconnectionListenerExt());
	}

	private void initRoster() {
		try {
			Roster roster = Roster.getInstanceFor(xmppboshConnection);
			// Manual mode leaves incoming subscription requests to the registered listeners; this
			// is a static default for all rosters.
			Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);

			if (!roster.isLoaded()) {
				roster.reloadAndWait();
			}

			RosterListenerExt rosterListenerExt = new RosterListenerExt(roster);
			roster.addSubscribeListener(rosterListenerExt);
			roster.addRosterListener(rosterListenerExt);

			Collection<RosterEntry> rosterEntries = roster.getEntries();
			for (RosterEntry rosterEntry : rosterEntries) {
				BareJid bareJid = rosterEntry.getJid();
				Presence presence = roster.getPresence(bareJid);
				// For each roster entry, a subscribe request is sent to the sender address of that
				// contact's current presence; failures are only logged, and setup continues.
				Presence sendPresence = new Presence(Presence.Type.subscribe);
				sendPresence.setTo(presence.getFrom());
				xmppboshConnection.sendStanza(sendPresence);
				Logger.writeLog(TAG, "setRoasterListener -> " + bareJid + " : " + presence.getType() + " : " + presence.getStatus());
			}
		} catch (SmackException.NotConnectedException | SmackException.NotLoggedInException | InterruptedException e) {
			Logger.writeLog(TAG, "setRoasterListener -> " + e.getLocalizedMessage());
		}
	}

	private void initChatManager() {
		ChatManager chatManager = ChatManager.getInstanceFor(xmppboshConnection);
		chatManager.addIncomingListener(new ChatIncomingMessageListener());
		chatManager.addOutgoingListener(new ChatOutgoingMessageListener());
		// One-to-one addresses use "@" + host, while rooms below use "@conference." + host.
		String suffix = "@" + chatConfig.getHost();
		chatHandler = new ChatHandlerImpl(chatManager, suffix);
	}

	private void initMultiUserChatManger() {
		MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(xmppboshConnection);
		// Rooms that were joined are entered again automatically after a reconnect.
		multiUserChatManager.setAutoJoinOnReconnect(true);
		String suffix = "@conference." + chatConfig.getHost();
		muChatHandler = new MUChatHandlerImpl(multiUserChatManager, suffix, messageReceiver);
	}

	private void initDeliveryReceipt() {
		DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(xmppboshConnection);
		// Outgoing messages get a receipt request added, and every incoming request is answered
		// with a receipt.
		deliveryReceiptManager.autoAddDeliveryReceiptRequests();
		deliveryReceiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
		deliveryReceiptManager.addReceiptReceivedListener(new ReceiptReceivedListenerExt());
	}

	private void initPingManger() {
		PingManager pingManager = PingManager.getInstanceFor(xmppboshConnection);
		// The server is pinged every 60 seconds; failures go to the registered listener.
		pingManager.setPingInterval(60);
		pingManager.registerPingFailedListener(new PingFailedListenerExt());
	}

	private void throwConnectionError() throws ChatException {
		// Thrown by every guarded operation when there is no authenticated connection.
		throw new ChatException("ChatFactory connection not established");
	}

}
