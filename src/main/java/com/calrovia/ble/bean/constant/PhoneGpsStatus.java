package com.calrovia.ble.bean.constant;

/**
 * GPS state of the phone, pushed to devices that track runs (numbered here, the tree gives no value).
 */
public enum PhoneGpsStatus {
    Unavailable(0),
    PositioningFailure(1);

    private final int gpsStatus;

    PhoneGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    /**
     * The number pushed to the device for this state.
     */
    public int getGpsStatus() {
        return gpsStatus;
    }
}
