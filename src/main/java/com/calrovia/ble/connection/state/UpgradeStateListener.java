/*
 * Relays device upgrade events to the worker's own upgrade listener, if one is set. On a terminal
 * status, success or failure, it first clears the worker's upgrade file, resets progressStep to 0
 * and stores the status. If reconnecting was suppressed, it then lifts that and reconnects.
 * Progress percentages pass through unchanged.
 */
package com.calrovia.ble.connection.state;

import com.calrovia.ble.OnDeviceUpgradeListener;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.event.LogType;

/**
 *升级状态监听类
 *
 */
class UpgradeStateListener implements OnDeviceUpgradeListener {
	final DeviceSyncWorker outerWorker;

	UpgradeStateListener(DeviceSyncWorker worker) {
		outerWorker = worker;
	}

	@Override
    public void onDeviceUpdradeStateChange(String deviceMac, DeviceUpgradeStatus status, int errorCode) {
		if (DeviceUpgradeStatus.UPGRADE_FAILURE == status || DeviceUpgradeStatus.UPGRADE_SUCCESS == status) {
			String infoMesssage = "upgrade status change from upgrade worker >> " + status;
			outerWorker.printLogMessage(outerWorker.getSupperLogInfo(outerWorker.logTag, infoMesssage, LogType.Upgrade_Message, null, true));
			outerWorker.upgradeFile = null;
			outerWorker.upgradeStatus = status;
			outerWorker.progressStep = 0;
			if (outerWorker.reconnectSuppressed) {
				// The flag is cleared before retryReconnect, so each suppressed reconnect is
				// retried only once.
				outerWorker.reconnectSuppressed = false;
				outerWorker.retryReconnect();
			}
		}
		if (outerWorker.upgradeListener != null) {
			outerWorker.upgradeListener.onDeviceUpdradeStateChange(deviceMac, status, errorCode);
		}
    }

	@Override
	public void onDeviceUpgradeProcess(int percent) {
		if (outerWorker.upgradeListener != null) {
			outerWorker.upgradeListener.onDeviceUpgradeProcess(percent);
		}
	}
}
