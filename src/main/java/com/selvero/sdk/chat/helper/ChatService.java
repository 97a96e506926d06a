/*
 * Started, non-bindable service that opens the XMPP connection. onStartCommand takes the
 * ResultReceiver out of the start Intent's extras and passes the remaining extras to
 * ChatXMPP.getInstance. It then calls connectXMPP. The outcome goes back through that receiver:
 * code -1 with the ChatXMPP instance on success, code 0 with a ChatException on failure.
 */
package com.selvero.sdk.chat.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.selvero.sdk.chat.ChatConstants;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;

public class ChatService extends Service implements ChatConstants {

	private static final String TAG = "ChatService";

	private ResultReceiver chatServiceResultReceiver;

	public ChatService() {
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
		if (Utils.isValid(intent)) {
			Bundle bundle = intent.getExtras();
			// The receiver is removed before the bundle reaches ChatXMPP, which reads only its
			// config from it.
			chatServiceResultReceiver = bundle.getParcelable("chatServiceResultReceiver");
			bundle.remove("chatServiceResultReceiver");
			initChat(bundle);
		}
		// Not sticky: if the process is killed, the service is not restarted with a null Intent,
		// so a dropped connection attempt must be started again by the caller.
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

	private void initChat(Bundle bundle) {
		ChatXMPP chatXMPP = ChatXMPP.getInstance(bundle);
		chatXMPP.connectXMPP(chatException -> {
			if (Utils.isValid(chatException)) {
				dispatchException(chatException);
			} else {
				try {
					Bundle bundleNew = new Bundle();
					bundleNew.putSerializable("chatXMPP", chatXMPP);
					// -1 is the code ChatServiceResultReceiver treats as success; the instance
					// travels as a Serializable.
					chatServiceResultReceiver.send(-1, bundleNew);
				} catch (Exception e) {
					Logger.writeLog(TAG, "initChat -> " + e.getLocalizedMessage());
					// If packing or sending the success result throws, the caller gets that
					// failure as code 0 instead of no answer.
					dispatchException(new ChatException(e));
				}
			}
		});
	}

	private void dispatchException(ChatException chatException) {
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatException", chatException);
			chatServiceResultReceiver.send(0, bundle);
		} catch (Exception e) {
			// Fallback when the original exception cannot be packed or sent: a generic
			// ChatException is sent in its place.
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatException", new ChatException("Connection error"));
			chatServiceResultReceiver.send(0, bundle);
		}
	}

}
