/*
 * Queues newly discovered devices and picks the next device to sync. onDeviceDiscovered posts the
 * device to the owner's messageHandler with arg1 1. onSyncNextDevice returns while the device map
 * is empty or a sync is reported busy. Otherwise it starts a sync, after stopping the scan, for
 * the first pending device that is still in the map and not yet synced, with the syncable devices
 * in the map as fallback.
 */
package com.calrovia.ble.dispatch;

import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.scan.ScanManager;
import com.calrovia.ble.command.CharacteristicNames;

import java.util.Iterator;
import java.util.Map;

/**
 * 设备数据同步通知
 */

class DeviceSyncCallback extends DeviceDataListener {
	final DeviceManager owner;

	DeviceSyncCallback(DeviceManager owner) {
		this.owner = owner;
	}

	@Override
	public void onDeviceDiscovered(String macAddress, LsDeviceInfo receiver) {
		 synchronized (this) {
		if (receiver == null || macAddress == null) {
			return;
		}

		Message message = owner.messageHandler.obtainMessage();
		message.arg1 = 1;
		message.obj = receiver;
		owner.messageHandler.sendMessage(message);
		 }
	}

	@Override
	public void onSyncNextDevice() {
		synchronized (this) {
		if (owner.deviceMap == null || owner.deviceMap.size() == 0) {
			return;
		}
		if (CharacteristicNames.isSyncBusy( owner.deviceMap)) {
			return;
		}
		LsDeviceInfo receiver = null;
		if (owner.pendingDevices!=null && owner.pendingDevices.size()>0) {
			for (LsDeviceInfo lsDeviceInfo : owner.pendingDevices) {
				/*********没有同步过的设备才能同步*******************************/
				if (lsDeviceInfo == null
						|| owner.findDeviceByMac(lsDeviceInfo.getMacAddress()) == null) {
					continue;
				}
				if (!owner.isSynced(lsDeviceInfo.getBroadcastID())) {
					receiver = lsDeviceInfo;
					ScanManager.getInstance().stopScan();
					owner.startDataSync(receiver, owner.dataCallback);
					return;
				}
			}
		}
		
		// Reached only when no pending device qualified; here deviceMap's iteration order decides
		// which unsynced syncable device goes first, and if none remains nothing starts.
		Iterator entries = owner.deviceMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			receiver = (LsDeviceInfo) entry.getValue();
			if (!CharacteristicNames.getInstance().isSyncable(receiver)) {
				continue;
			}
			if (!owner.isSynced(receiver.getBroadcastID())) {
				/*********没有同步过的设备才能同步*******************************/
				ScanManager.getInstance().stopScan();
				owner.startDataSync(receiver, owner.dataCallback);
				return;
			}
		}
		
		}

	}
}
