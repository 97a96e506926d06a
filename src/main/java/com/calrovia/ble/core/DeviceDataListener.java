package com.calrovia.ble.core;

import com.calrovia.ble.bean.BaseDeviceProperty;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.protocol.handler.BleDevice;

import java.util.List;
import java.util.UUID;

/**
 * What a worker reports to the layer that owns it (the device manager for data workers, the
 * pairing manager for pairing workers). Every method is empty by default. The workers report the
 * same event under different names; those fall through to one method each:
 * connect state → {@link #onConnectStateChange}, caller service → {@link #onCallerServiceStateChange},
 * measurement → {@link #onMeasureData}, heart rate → {@link #onRealTimeData}, pair result →
 * {@link #onPairResults}, user list → {@link #onDeviceUserListUpdate}, push results →
 * {@link #onPushResult} (which completes the command at the {@link CommandDispatcher}), upgrade
 * status → {@link #onUpgradeStatusChange}, call-message result → {@link #onCallMessageResult}.
 */
public abstract class DeviceDataListener implements WorkerListener {

    // ---- connection

    public void onConnectStateChange(String macAddress, DeviceConnectState state, BleDevice worker) {
    }

    /**
     * The three methods below are aliases; override onConnectStateChange, since overriding an
     * alias covers only the callers of that name.
     */
    public void onConnectStateChanged(String macAddress, DeviceConnectState state, BleDevice worker) {
        onConnectStateChange(macAddress, state, worker);
    }

    public void onWorkerConnectStateChanged(String macAddress, DeviceConnectState state, BleDevice worker) {
        onConnectStateChange(macAddress, state, worker);
    }

    public void onDeviceConnectStateChange(String macAddress, DeviceConnectState state, BleDevice worker) {
        onConnectStateChange(macAddress, state, worker);
    }

    /**
     * Empty by default: a subclass that ignores this hears nothing of a failed reconnect.
     */
    public void onReconnectFailed(LsDeviceInfo device, BleDevice worker) {
    }

    /** The worker is done and scanning for the device may go on. */
    public void onResumeScan(LsDeviceInfo device, BleDevice worker) {
    }

    public void onSyncComplete(LsDeviceInfo device, BleDevice worker) {
    }

    public void onSyncNextDevice() {
    }

    public void onDeviceDiscovered(String macAddress, LsDeviceInfo device) {
    }

    public void onDeviceInfoChanged(LsDeviceInfo device) {
    }

    // ---- caller (call/message reminder) service

    public void onCallerServiceStateChange(String macAddress, CallerServiceState state) {
    }

    /**
     * Aliases of onCallerServiceStateChange for workers that report under these names.
     */
    public void onCallerServiceChange(String macAddress, CallerServiceState state) {
        onCallerServiceStateChange(macAddress, state);
    }

    public void onServiceState(String macAddress, CallerServiceState state) {
        onCallerServiceStateChange(macAddress, state);
    }

    public void updateServiceState(String macAddress, CallerServiceState state) {
        onCallerServiceStateChange(macAddress, state);
    }

    public void onCallMessageResult(BleDevice worker, boolean success) {
    }

    /**
     * The WorkerListener entry point; here it means the result of a call or message reminder.
     */
    public void onProcessResult(BleDevice worker, boolean success) {
        onCallMessageResult(worker, success);
    }

    // ---- data

    public void onMeasureData(LsDeviceInfo device, String data, PacketProfile profile) {
    }

    /**
     * Both names below reach onMeasureData with the raw data string and its profile.
     */
    public void onDataReceived(LsDeviceInfo device, String data, PacketProfile profile) {
        onMeasureData(device, data, profile);
    }

    public void onReceiveMeasureData(LsDeviceInfo device, String data, PacketProfile profile) {
        onMeasureData(device, data, profile);
    }

    /** A measurement decoded from the device's data (WeightData_A2, WeightData_A3, BloodPressureData ...). */
    public void onParsedData(LsDeviceInfo device, Object data) {
    }

    public void onRealTimeData(LsDeviceInfo device, String data, UUID serviceUuid, UUID characteristicUuid) {
    }

    /**
     * Heart-rate data is handled as real-time data, with the same service and characteristic.
     */
    public void onHeartRateData(LsDeviceInfo device, String data, UUID serviceUuid, UUID characteristicUuid) {
        onRealTimeData(device, data, serviceUuid, characteristicUuid);
    }

    public void onDeviceProperty(LsDeviceInfo device, BaseDeviceProperty property, PacketProfile profile) {
    }

    public void onDeviceCommand(LsDeviceInfo device, Object command) {
    }

    // ---- user info

    public void onUserInfoUpdated(LsDeviceInfo device, String data, ProductUserInfoType type) {
    }

    public void onProductUserInfoUpdate(LsDeviceInfo device, Object userInfo, ProductUserInfoType type) {
    }

    public void onProductUserInfoWritten(LsDeviceInfo device, Object userInfo, ProductUserInfoType type) {
    }

    public void onReceiveUserInfo(LsDeviceInfo device, WeightUserInfo userInfo, PacketProfile profile) {
    }

    public void onDeviceUserListUpdate(String macAddress, List userList) {
    }

    /**
     * Alias of onDeviceUserListUpdate.
     */
    public void onReceiveDeviceUserList(String macAddress, List userList) {
        onDeviceUserListUpdate(macAddress, userList);
    }

    // ---- pairing and configuration

    public void onPairResults(LsDeviceInfo device, int status) {
    }

    public void onPairResult(LsDeviceInfo device, int status) {
        // Alias of onPairResults; status is passed on unchanged.
        onPairResults(device, status);
    }

    public void onUnbindResult(LsDeviceInfo device, int status) {
    }

    /** The device asks the app for a device id (answered with LsBleManager.registeringDeviceID). */
    public void requestDeviceId(String macAddress, OperationCommand command) {
    }

    public void requestBindState(String macAddress) {
    }

    public void requestUnbindState(String macAddress) {
    }

    public void onConfigResult(LsDeviceInfo device, DeviceConfigState state, int type) {
    }

    public void onDeviceConfigInfoUpdate(String macAddress, DeviceConfigInfoType type, int result) {
    }

    public void onDeviceConfigInfo(String macAddress, String data, DeviceConfigInfoType type) {
    }

    // ---- push commands

    public void onPushResult(String macAddress, PacketProfile profile, int result) {
        // An override that does not call this keeps the command's listener waiting at the
        // dispatcher until the device's pending data is cleared.
        CommandDispatcher.getInstance().onPushResult(macAddress, profile, result);
    }

    public void onPushSuccess(String macAddress, PacketProfile profile) {
        // 0 is the success code the dispatcher checks for.
        onPushResult(macAddress, profile, 0);
    }

    public void onPushFailure(String macAddress, PacketProfile profile, int errorCode) {
        // An errorCode of 0 is indistinguishable from success and reaches the listener's
        // onSuccess.
        onPushResult(macAddress, profile, errorCode);
    }

    /** A message (call or SMS reminder text) the device pushed. */
    public void onMessage(String macAddress, String message) {
    }

    public void onPushCall(String macAddress, PacketProfile profile) {
    }

    public void onPushData(String macAddress, byte[] data, UUID serviceUuid, UUID characteristicUuid, String hex) {
    }

    // ---- upgrade

    public void onEnterUpgradeMode(String macAddress) {
    }

    public void onUpgradeStatusChange(BleDevice worker, String macAddress, DeviceUpgradeStatus status, int errorCode) {
    }

    /** Percent of an upgrade written. */
    public void onUpgradeProgress(String macAddress, int percent) {
    }

    public void onUpgradeStatusChanged(BleDevice worker, String macAddress, DeviceUpgradeStatus status, int errorCode) {
        // Alias of onUpgradeStatusChange; UpgradeManager overrides that one to relay status to its
        // listener.
        onUpgradeStatusChange(worker, macAddress, status, errorCode);
    }
}
