/*
 * Holds an MtBuf and an ICallBack; call() delegates to the ICallBack, and construction logs a
 * debug line.
 */
package com.selvero.samiconnect.greatergoods;

import android.util.Log;

public class CallBack {

	public MtBuf m_mtbuf = null;
	public ICallBack m_icall = null;
	public CallBack(MtBuf mtbuf, ICallBack icall) {
		m_mtbuf = mtbuf;
		m_icall = icall;
		Log.d("BluetoothChatService", "new Callback");
	}

	public void call() {
		m_icall.call();
	}
}
