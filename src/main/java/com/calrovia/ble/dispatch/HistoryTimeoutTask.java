/*
 * Runs once the handler's delay passes with no newer data for a device. It removes its own entry
 * from the owner's timeoutTasks and reports END at 100%.
 */
package com.calrovia.ble.dispatch;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.constant.DataSyncingState;

class HistoryTimeoutTask implements Runnable {
	
	final HistorySyncManager owner;

	private String broadcastId;
	private ReceiveDataCallback callback;

	public HistoryTimeoutTask(HistorySyncManager owner,String broadcastId, ReceiveDataCallback callback) {
		this.owner=owner;
		this.broadcastId = broadcastId;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (((HistoryTimeoutTask)owner.timeoutTasks.get(broadcastId)) != null) {
			owner.timeoutTasks.remove(broadcastId);
		}
		// notifyState ignores this if the device never started or has already ended.
		owner.notifyState(callback, broadcastId, DataSyncingState.END, 100);
	}
}
