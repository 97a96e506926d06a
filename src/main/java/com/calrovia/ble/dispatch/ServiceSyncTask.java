/*
 * Handles a GATT service type together with a list of device keys. For CALL_SERVICE it records the
 * MAC parsed from each key in owner.callServiceDevices, skipping keys that parse to null and MACs
 * already recorded. For ALL it clears that list and re-enables measured data on each key's
 * protocol handler that is a DeviceSyncWorker, logging a warning for any handler that is not. Any
 * other service type does nothing.
 */
package com.calrovia.ble.dispatch;

import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.connection.state.DeviceSyncWorker;
import com.calrovia.ble.util.AddressHelper;

import java.util.List;

/**
 * BLE设备测量数据同步请求
 */

class ServiceSyncTask implements Runnable {
    final DeviceManager owner;


    private final GattServiceType serviceType;
    private final List keys;

    ServiceSyncTask(DeviceManager owner, GattServiceType serviceType, List keys) {
        this.owner = owner;

        this.serviceType = serviceType;
        this.keys = keys;
    }

    @Override
    public void run() {

        if (GattServiceType.CALL_SERVICE == serviceType) {
            for (String key : (List<String>) keys) {
                // GATT缓存超出
                String macAddress = AddressHelper.parseMacAddress(key);
                if (macAddress != null) {
                    if (!owner.callServiceDevices.contains(macAddress)) {
                        owner.callServiceDevices.add(macAddress);
                    }
                }
            }
            return;
        }

        // 清理之前的超出次数
        if (owner.callServiceDevices.size() > 0 && GattServiceType.ALL == serviceType) {
            owner.callServiceDevices.clear();

            for (String key : (List<String>) keys) {
                BleDevice protocol = owner.getProtocolHandler(key);
                if (protocol != null && protocol instanceof DeviceSyncWorker) {
                    ((DeviceSyncWorker) protocol).enableMeasuredData();
                } else {
                    StringBuilder logStr = new StringBuilder();
                    logStr.append("failed to enable data syncing  >> ");
                    logStr.append(protocol);
                    logStr.append("; key=" + key);
                    String supperLogInfo = owner.getSupperLogInfo(null,logStr.toString(), LogType.Warning_Message, null, true);
                    owner.printLogMessage(supperLogInfo);
                }
            }
        }

    }
}
