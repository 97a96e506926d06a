package com.selvero.sdk.chat.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvero.sdk.chat.ChatConstants;
import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.listener.MUChatMessageListener;
import com.selvero.sdk.chat.provider.MessageReceiver;

import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Joins a room on a background thread. Failures are retried, so one start can lead to several join
 * attempts.
 */
public class JoinRoomService extends Service implements ChatConstants {

	/**
	 * Static reference to the running service, set on each start command.
	 */
	public static Context context;
	private static final String TAG = "JoinRoomService";
	/**
	 * Shared by every join thread of this service instance; after a failed attempt it switches the
	 * next attempt to the alternate nickname.
	 */
	private boolean sameName = false;
	/**
	 * Room objects that already carry the listeners added by join.
	 */
	private static final Set<MultiUserChat> roomsWithListeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<MultiUserChat, Boolean>()));

	public JoinRoomService() {
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, startId, startId);
		context = this;
		if (Utils.isValid(intent)) {
			Bundle bundle = intent.getExtras();
			String roomName = bundle.getString("joinRoomRoomName");
			String suffix = bundle.getString("joinRoomSuffix");
			int sec = bundle.getInt("joinRoomHistory");

			join(roomName, suffix, sec);
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void join(String roomName, String suffix, int sec) {
		new Thread(() -> {
			MultiUserChat muc = null;
			// An attempt that starts with the flag set is the one retry, with the alternate nickname.
			boolean retry = sameName;
			try {
				// Depends on ChatXMPP already existing and being connected; otherwise the calls
				// below throw a NullPointerException that is not caught here.
				ChatXMPP chatXMPP = ChatXMPP.getInstance(null);
				MessageReceiver messageReceiver = chatXMPP.messageReceiver;
				XMPPBOSHConnection xmppboshConnection = chatXMPP.xmppboshConnection;

				MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(xmppboshConnection);
				// Without this, a dropped connection would leave the room not joined.
				multiUserChatManager.setAutoJoinOnReconnect(true);

				EntityBareJid roomJid = JidCreate.entityBareFrom(roomName + suffix);
				muc = multiUserChatManager.getMultiUserChat(roomJid);

				// Listeners are added only the first time this room object is seen, so retries
				// and new starts do not stack them.
				if (roomsWithListeners.add(muc)) {
					muc.addMessageListener(new MUChatMessageListener(messageReceiver));

					muc.addPresenceInterceptor(new PresenceListener() {
						@Override
						public void processPresence(Presence packet) {
						}
					});

					muc.addParticipantListener(new PresenceListener() {
						@Override
						public void processPresence(Presence presence) {
						}
					});
				}
				if (!muc.isJoined()) {
					String nickName;
					if (!sameName) {
						nickName = Utils.getChatNickName();
					} else {
						// A previous attempt failed, retry with a distinct nickname
						nickName = Utils.getChatNickName() + " (Patient)";
						sameName = false;
					}
					Resourcepart resourcepart = Resourcepart.from(nickName);
					MucEnterConfiguration.Builder builder = muc.getEnterConfigurationBuilder(resourcepart);
					// 60 * 60000 ms = 3,600,000 ms, so the join waits up to one hour for the
					// server's reply.
					builder = builder.timeoutAfter(60 * 60000);
					if (sec != 0) {
						// Asks for room history from the last sec seconds; sec is 0 only when
						// joinRoom was used, and 0 selects the no-history branch.
						builder = builder.requestHistorySince(sec);
					} else {
						builder = builder.requestNoHistory();
					}

					MucEnterConfiguration mucEnterConfiguration = builder.build();
					muc.join(mucEnterConfiguration);
				} else {
					Logger.writeLog(TAG, "join -> Already joined the room " + roomName);
				}
			} catch (MultiUserChatException.NotAMucServiceException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | XmppStringprepException | InterruptedException e) {
				Logger.writeLog(TAG, "join -> " + e.getLocalizedMessage());
				// Makes the next attempt use the alternate nickname; the flag is cleared again
				// once that nickname has been chosen, or here when the retry fails too.
				sameName = !retry;
				if (muc == null) {
					// The room's address could not be built; there is no room to leave, and a
					// retry would fail the same way.
					return;
				}
				try {
					// Leaves only this client's own attempt; the room stays for its other occupants.
					muc.leave();
				} catch (SmackException.NotConnectedException e2) {
					e2.printStackTrace();
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				// Retries once, on a new thread, so a failure that keeps happening stops here.
				if (!retry)
					join(roomName, suffix, sec);
			} catch (SmackException.NoResponseException e) {
				Logger.writeLog(TAG, "join -> Rejoining room " + roomName);
				// After a timeout the retry asks for no history, dropping any history window that
				// was originally requested.
				join(roomName, suffix, 0);
			}
		}).start();
	}
}
