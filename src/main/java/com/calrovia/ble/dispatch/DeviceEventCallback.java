/*
 * Receives device-layer events and forwards most of them to the owning DeviceManager's
 * messageHandler as Android Messages, so they are processed on that handler's thread. Each
 * forwarded event puts a fixed code in msg.arg1 that selects the handler's branch, with the
 * payload in msg.obj, usually wrapped in a HandlerMessage. Sync completion is handled inline
 * instead: it marks the device synced and restarts scanning. Most callbacks synchronize on this
 * instance, so those paths run one at a time.
 */
package com.calrovia.ble.dispatch;

import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.bean.BaseDeviceProperty;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.scan.ScanManager;
import com.calrovia.ble.protocol.handler.BleDevice;

import java.util.UUID;

/**
 * 设备数据事件通知:
 *      1. 连接状态
 *      2. 测量数据
 *      3. 用户信息
 *      4. 来电/短信通知
 */

class DeviceEventCallback extends DeviceDataListener {
    /**
     * Supplies messageHandler, the logging helpers, connectionTracker and the synced-device
     * bookkeeping that these callbacks use.
     */
    final DeviceManager owner;

    DeviceEventCallback(DeviceManager owner) {
        this.owner = owner;
    }


    /**
     * Only logs the outcome; nothing is posted to the handler.
     */
    @Override
    public void onCallMessageResult(BleDevice protocol, boolean sataus) {
        /**************来电/短信通知回调*******************************/
        owner.logMessage("incoming call message process result:" + sataus);
    }

    @Override
    public void onSyncComplete(LsDeviceInfo receiver, BleDevice protocol) {
        // Clears the scanner's cache entry for this MAC and marks the broadcast ID as synced,
        // which is the check DeviceSyncCallback.onSyncNextDevice makes before choosing a device.
        // It then restarts the scan interval.
        synchronized (this) {
            if (receiver != null && receiver.getMacAddress() != null) {
                ScanManager.getInstance().clearDeviceCache(receiver.getMacAddress());
                owner.markSynced(receiver.getBroadcastID());
                /*****************重新扫描设备广播同步数据****************************************************************/
                owner.restartScanInterval(true);
            } else {
                // A null device or one with no MAC cannot be marked, so scanning is not restarted
                // and only a warning is logged.
                String logInfo ="failed to restart data sync,no device:" + receiver;
                String supperLogInfo = owner.getGeneralLogInfo(null, logInfo, LogType.Warning_Message, null, true);
                owner.printLogMessage(supperLogInfo);
            }
        }
    }

    
    @Override
    public void onDeviceInfoChanged(LsDeviceInfo receiver) {
        synchronized (this) {
            if (receiver != null) {
                // The LsDeviceInfo is sent unwrapped as msg.obj; a null device is dropped
                // silently.
                Message msg = owner.messageHandler.obtainMessage();
                msg.arg1 = 7;
                msg.obj = receiver;
                owner.messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onMeasureData(LsDeviceInfo receiver, String sourceData, PacketProfile commandType) {
        synchronized (this) {
            // Logged before validation, so rejected payloads show up here too.
            BleLogger.log(this, "Data Results: CommandType=" + commandType + "; sourceData=" + sourceData, 3);
            if (receiver != null && sourceData != null
                    && sourceData.length() > 0) {
                // 处理正确数据
                HandlerMessage message = new HandlerMessage();
                message.setData(sourceData);
                message.setLsDevice(receiver);
                message.setPacketType(commandType);
                Message msg = owner.messageHandler.obtainMessage();
                msg.obj = message;
                msg.arg1 = 2;
                // arg2 carries commandType's command value, in addition to the packet type stored
                // inside the HandlerMessage.
                msg.arg2 = commandType.getCommndValue();
                owner.messageHandler.sendMessage(msg);
            } else {
                // A null device, null data or an empty string ends here: a warning goes to the app
                // log and to the BLE log at level 1, and nothing is posted.
                String logInfo = "failed to return measure data,is null; device=" + receiver + ";data=" + sourceData;
                AppLogger.getInstance().addLog(null, LogType.Warning_Message, true, logInfo, null);
                BleLogger.log(this, logInfo, 1);
            }
        }
    }

    @Override
    public void onUserInfoUpdated(LsDeviceInfo receiver, String serverPackage, ProductUserInfoType resultType) {
        synchronized (this) {
            // 同步缓存信息
            if (receiver == null) {
                String logInfo = "failed to handle user info update result,is null...";
                owner.printLogMessage(owner.getGeneralLogInfo(null, logInfo, LogType.Warning_Message, null, true));
            } else {
                String logInfo = "update device user info=" + resultType + "; success!";
                owner.printLogMessage(owner.getGeneralLogInfo(receiver.getMacAddress(), logInfo, LogType.Push_Message, null, true));
                // The dispatcher's user-info record for this MAC is updated before the message is
                // posted, so it is already current whenever the handler processes code 12.
                CommandDispatcher.getInstance().updateUserInfo(resultType, receiver.getMacAddress(), serverPackage);
                // 用户信息回调
                HandlerMessage message = new HandlerMessage();
                message.setLsDevice(receiver);
                message.setUserInfoType(resultType);
                Message msg = owner.messageHandler.obtainMessage();
                msg.obj = message;
                msg.arg1 = 12;
                owner.messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDeviceProperty(LsDeviceInfo receiver,BaseDeviceProperty deviceProperty, PacketProfile profile) {
        // Unlike the other data callbacks, this one checks nothing and is not synchronized;
        // receiver, property and profile pass through as given.
        HandlerMessage message = new HandlerMessage();
        message.setLsDevice(receiver);
        message.setData(deviceProperty);
        message.setPacketType(profile);
        Message msg = owner.messageHandler.obtainMessage();
        msg.arg1 = 16;
        msg.obj = message;
        owner.messageHandler.sendMessage(msg);

    }



    @Override
    public void onCallerServiceStateChange(String macAddress, CallerServiceState status) {
        synchronized (this) {
            // arg2 becomes 1 only for UNAVAILABLE; every other state, null included, leaves it at
            // 0.
            int isGattUnavailable = 0;
            if (status == CallerServiceState.UNAVAILABLE) {
                isGattUnavailable = 1;
            }
            Message msg = owner.messageHandler.obtainMessage();
            msg.obj = macAddress;
            msg.arg2 = isGattUnavailable;// 区分GATT服务
            msg.arg1 = 4;
            owner.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onConnectStateChange(String macAddress, DeviceConnectState newStatus, BleDevice protocol) {
        synchronized (this) {
            // The tracker learns of a disconnect synchronously, before the message is queued, so
            // it reflects the drop even before the handler has run.
            if (newStatus == DeviceConnectState.DISCONNECTED) {
                owner.connectionTracker.onDisconnected(macAddress);
            }
            HandlerMessage message = new HandlerMessage();
            message.setConnectState(newStatus);
            message.setMacAddress(macAddress);
            message.setProtocolHandler(protocol);
            Message msg = owner.messageHandler.obtainMessage();
            msg.arg1 = 5;
            msg.obj = message;
            owner.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDeviceCommand(LsDeviceInfo deviceInfo, Object command) {
        // Only the command is forwarded; deviceInfo is not put in the message.
        Message msg = owner.messageHandler.obtainMessage();
        msg.obj = command;
        msg.arg1 = 17;
        owner.messageHandler.sendMessage(msg);
    }



    @Override
    public void onRealTimeData(LsDeviceInfo localProductUserInfo, String sourceData, UUID serviceName, UUID characteristicName) {
        // Requires a device, non-empty data and an existing handler; anything else is dropped
        // without logging.
        if (localProductUserInfo == null || TextUtils.isEmpty(sourceData) || owner.messageHandler == null)
            return;
        HandlerMessage message = new HandlerMessage();
        message.setData(sourceData);
        message.setLsDevice(localProductUserInfo);
        message.setPacketType(PacketProfile.REAL_TIME_MEASURE_DATA);
        message.setServiceName(serviceName);
        message.setCharacteristicName(characteristicName);
        Message msg = owner.messageHandler.obtainMessage();
        msg.obj = message;
        // Shares arg1 2 with onMeasureData, but arg2 is UNKNOWN's command value. The
        // REAL_TIME_MEASURE_DATA type and the service and characteristic UUIDs are carried only
        // inside the HandlerMessage.
        msg.arg1 = 2;
        msg.arg2 = PacketProfile.UNKNOWN.getCommndValue();
        owner.messageHandler.sendMessage(msg);

    }



}
