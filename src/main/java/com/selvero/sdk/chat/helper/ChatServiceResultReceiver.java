/*
 * Turns ChatService's result codes into a ChatConnectionInfo for the callback. The Handler is
 * created in the constructor, so the callback runs on the thread whose Looper built this receiver.
 */
package com.selvero.sdk.chat.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.selvero.sdk.chat.ChatConstants;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatConnectionInfo;
import com.selvero.sdk.chat.provider.ChatTask;

public class ChatServiceResultReceiver extends ResultReceiver implements ChatConstants {

	private static final String TAG = "ChatServiceResultReceiver";

	private ChatTask<ChatConnectionInfo> chatTask;

	public ChatServiceResultReceiver(ChatTask<ChatConnectionInfo> chatTask) {
		super(new Handler());
		this.chatTask = chatTask;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		ChatConnectionInfo chatConnectionInfo = new ChatConnectionInfo();
		// Code -1 carries the ChatXMPP and 0 the ChatException; any other code leaves both unset,
		// yet the callback still runs.
		if (resultCode == -1) {
			chatConnectionInfo.setChatXMPP((ChatXMPP) resultData.getSerializable("chatXMPP"));
		} else if (resultCode == 0) {
			chatConnectionInfo.setChatException((ChatException) resultData.getSerializable("chatException"));
		}
		chatTask.receive(chatConnectionInfo);
	}

}
