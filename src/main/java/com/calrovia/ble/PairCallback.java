package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.OperationCommand;

/**
 * Events of a pairing, all empty by default so the app overrides only what it needs.
 * onDeviceOperationCommandUpdate asks the app for input (device id, bind confirmation ...),
 * answered through LsBleManager.inputOperationCommand / registeringDeviceID.
 */
public abstract class PairCallback {

    /** pairStatus 0 is success, any other value a failure code. */
    public void onPairResults(LsDeviceInfo deviceInfo, int pairStatus) {
    }

    /**
     * status goes with success for the Wi-Fi configuration result.
     */
    public void onWifiPasswordConfigResults(LsDeviceInfo deviceInfo, boolean success, int status) {
    }

    /**
     * CMD_PAIRED_CONFIRM is answered with a PairedConfirmInfo through inputOperationCommand, and
     * CMD_DEVICE_ID through registeringDeviceID; any other answer is only logged.
     */
    public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand operationCommand, Object object) {
    }

    public void onClearUserRecordsStateChange(String macAddress, int status) {
    }

    public void onDeviceUnitUpdateStateChange(String macAddress, int status) {
    }
}
