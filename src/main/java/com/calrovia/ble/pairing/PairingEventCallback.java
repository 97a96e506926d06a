/*
 * Gives every pairing event an empty default body, so a listener overrides only the events it
 * needs. PairingManager's WorkerEvents turns worker reports into calls on one of these, the
 * manager's relay.
 */
package com.calrovia.ble.pairing;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.List;

/**
 * Events of the pairing layer, all empty by default.
 */
public abstract class PairingEventCallback {

    public void onDeviceScanned(LsDeviceInfo device, int rssi) {
    }

    public void onDeviceConfigResult(LsDeviceInfo device, DeviceConfigState configState, int configType) {
    }

    public void onUserInfoUpdated(LsDeviceInfo device, String result, ProductUserInfoType type) {
    }

    public void onPairingNotice(String value) {
    }

    public void onDeviceConfigInfoResult(String macAddress, DeviceConfigInfoType type, int result) {
    }

    /**
     * PairingManager sends both device-id requests and bind-state requests here; bind-state
     * requests always arrive as CMD_PAIRED_CONFIRM.
     */
    public void onPairingModeCommand(String macAddress, OperationCommand command) {
    }

    /**
     * dataList is a raw List; PairingManager passes the worker's user list through unchanged.
     */
    public void onDataListReceived(String macAddress, List dataList) {
    }

    /** pairStatus is the pairing result: 1 success, 0 failure. */
    public void onDeviceStateChanged(LsDeviceInfo device, int pairStatus) {
    }

    public void onDeviceStatusNotice(String value) {
    }
}
