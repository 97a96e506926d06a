package com.calrovia.ble;

import com.calrovia.ble.event.LogType;

/**
 * Listener of a GPS status push, which the app sends without a listener of its own: the result
 * is only logged.
 */
class GpsStatusCallback implements OnSettingListener {
    /**
     * The listener holds the manager only to reach its logging.
     */
    private final LSDeviceSettingProfiles owner;

    GpsStatusCallback(LSDeviceSettingProfiles owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String macAddress) {
        owner.printLogMessage(owner.getGeneralLogInfo(macAddress, "update gps status success", LogType.Operating_Msg, null, false));
    }

    @Override
    public void onFailure(int errorCode) {
        // A failure carries no device address, so it is logged with a null one.
        owner.printLogMessage(owner.getGeneralLogInfo(null, "failed to update gps status,error=" + errorCode, LogType.Warning_Message, null, true));
    }
}
