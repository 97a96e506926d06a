package com.calrovia.ble;

/**
 * The SDK's facade. Only the Bluetooth state that the library's workers read is here yet.
 */
public class LsBleManager {
    /** Last BluetoothAdapter.STATE_* seen; 255 until one is known. */
    public static int currentBluetoothState = 255;

    private static LsBleManager instance;

    public static synchronized LsBleManager getInstance() {
        if (instance == null) {
            instance = new LsBleManager();
        }
        return instance;
    }
}
