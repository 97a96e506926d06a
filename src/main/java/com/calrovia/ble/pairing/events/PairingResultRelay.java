/*
 * Relays pairing-layer events into the PairingManager. Most events become an Android Message on
 * the manager's handler, with an integer code in arg1 and the payload in obj, arg2 or a Bundle, so
 * the handler chooses its work by that code. The two config-result events skip the handler and
 * call the PairCallback registered for the device's MAC directly. They then drop that callback,
 * clear the device's command queue and remove the MAC from pendingDevices, and the manager is set
 * to FREE once nothing is pending.
 */
package com.calrovia.ble.pairing.events;

import android.os.Bundle;
import android.os.Message;

import com.calrovia.ble.PairCallback;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.device.queue.DeviceCommandQueue;
import com.calrovia.ble.pairing.PairingEventCallback;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.pairing.userinfo.UserInfoRegistry;

import java.util.List;

/**
 * Forwards pairing events to the manager's handler or to the registered pair callbacks.
 */
class PairingResultRelay extends PairingEventCallback {
    /**
     * Owner of the handler, per-MAC callbacks, command queues and pending-device set that the
     * events below are routed into.
     */
    final PairingManager manager;

    PairingResultRelay(PairingManager manager){
        super();
        this.manager = manager;
    }

    @Override
    public void onDeviceScanned(LsDeviceInfo bleDevice, int rssi) {
        // Applies only to devices whose protocol type equals the blood pressure start protocol,
        // compared ignoring case, and that have a MAC; AA:BB:CC:DD:EE:FF becomes the broadcast ID
        // AABBCCDDEEFF.
        if(bleDevice!=null && ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString().equalsIgnoreCase(bleDevice.getProtocolType()) && bleDevice.getMacAddress()!=null){
            String mac = bleDevice.getMacAddress().replace(":", "");
            bleDevice.setBroadcastID(mac);
        }

        // obtainMessage takes a pooled Message bound to the handler; code 8 marks this event and
        // arg2 carries the RSSI.
        Message msg = manager.handler.obtainMessage();
        msg.obj = bleDevice;
        msg.arg1 = 8;
        msg.arg2=rssi;
        manager.handler.sendMessage(msg);
    }
    @Override
    public void onDeviceConfigResult(LsDeviceInfo device, DeviceConfigState configState, int configType) {
        if(device==null){
            manager.printLogMessage(manager.getGeneralLogInfo(null, "failed to callback device config results....", LogType.Warning_Message, null,true));
            return ;
        }
        // A missing callback is only logged; the cleanup below still runs, so the device is not
        // left pending.
        PairCallback pairCallback = manager.getCallback(device.getMacAddress());
        if (pairCallback == null) {
            manager.printLogMessage(manager.getPrintLogInfo("failed to callback config results,is null...", 1));
        } else {
            // Only CONFIG_SUCCESS maps to true; every other state is reported as failure.
            pairCallback.onWifiPasswordConfigResults(device, configState == DeviceConfigState.CONFIG_SUCCESS, configType);
        }
        // The callback is removed after it has been notified, so it fires once per result.
        manager.clearCallback(device.getMacAddress());

        DeviceCommandQueue queue = manager.getDevice(device.getMacAddress());
        if (queue != null) {
            queue.clear();
        }

        manager.pendingDevices.remove(device.getMacAddress());
        if (manager.pendingDevices == null || manager.pendingDevices.size() == 0){
            PairingManager.setStatus(manager, ManagerStatus.FREE, "on paired results");
        }


    }

    @Override
    public void onUserInfoUpdated(LsDeviceInfo device, String result, ProductUserInfoType type) {
        if (device == null) {
            manager.printLogMessage(manager.getGeneralLogInfo(null, "failed to handle user info update result,is null...",
                    LogType.Warning_Message, null,true));
            return;
        }
        String content = "update device user info=" + type + " in pairing mode; success!";
        manager.printLogMessage(manager.getGeneralLogInfo(device.getMacAddress(), content,
                LogType.Push_Message, null,true));
        HandlerMessage msg = new HandlerMessage();
        msg.setLsDevice(device);
        msg.setUserInfoType(type);
        // The registry is told synchronously on the calling thread, while the handler message
        // posted below is processed later.
        UserInfoRegistry.getInstance().onUserInfoUpdated(type);
        Message data = manager.handler.obtainMessage();
        data.obj = msg;
        // Code 12 lets the handler pick out the device and user info type from the HandlerMessage
        // in obj.
        data.arg1 = 12;
        manager.handler.sendMessage(data);
    }
    @Override
    public void onPairingNotice(String value) {
        Message msg = manager.handler.obtainMessage();
        msg.obj = value;
        msg.arg1 = 21;
        manager.handler.sendMessage(msg);
    }
    @Override
    public void onDeviceConfigInfoResult(String mac, DeviceConfigInfoType operType, int operResult) {
        PairCallback pairCallback = manager.getCallback(mac);
        if (pairCallback != null) {
            // Only these two types reach the callback; any other type skips notification but still
            // clears the callback, queue and pending entry.
            if (DeviceConfigInfoType.CLEAR_USER_RECORDS == operType) {
                pairCallback.onClearUserRecordsStateChange(mac, operResult);
            } else if (DeviceConfigInfoType.UPDATE_DEVICE_UNIT == operType) {
                pairCallback.onDeviceUnitUpdateStateChange(mac, operResult);
            }

            manager.clearCallback(mac);

            DeviceCommandQueue queue = manager.getDevice(mac);
            if (queue != null) {
                queue.clear();
            }
            manager.pendingDevices.remove(mac);
        } else {
            manager.printLogMessage(manager.getPrintLogInfo("failed to return paired results,is null...", 1));
        }

        // Cleanup above runs only when a callback was found, but this check runs either way, so an
        // unmatched MAC stays in pendingDevices and can keep the manager from becoming FREE.
        if (manager.pendingDevices == null || manager.pendingDevices.size() == 0)
            PairingManager.setStatus(manager, ManagerStatus.FREE, "on paired results");
    }
    @Override
    public void onPairingModeCommand(String result, OperationCommand command) {
        Message msg = manager.handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("deviceMac", result);
        // The command travels as its int value under pairingMode, next to the MAC under deviceMac;
        // obj stays unset.
        b.putInt("pairingMode", command.getValue());
        msg.setData(b);
        msg.arg1 = 20;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onDataListReceived(String deviceMac, List dataList) {
        HandlerMessage msg = new HandlerMessage();
        msg.setMacAddress(deviceMac);
        msg.setData(dataList);
        Message data = manager.handler.obtainMessage();
        data.obj = msg;
        data.arg1 = 9;
        manager.handler.sendMessage(data);
    }

    @Override
    public void onDeviceStateChanged(LsDeviceInfo bleDevice, int protocolType) {
        // Code 22 with the protocol type in arg2 and the device in obj.
        Message msg = manager.handler.obtainMessage();
        msg.obj = bleDevice;
        msg.arg1 = 22;
        msg.arg2=protocolType;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceStatusNotice(String value) {
        // Same shape as onPairingNotice; the handler tells the two apart only by code 23 versus
        // 21.
        Message msg = manager.handler.obtainMessage();
        msg.obj = value;
        msg.arg1 = 23;
        manager.handler.sendMessage(msg);
    }
}
