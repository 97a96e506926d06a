package com.calrovia.ble;

/**
 * Answer of a device to the start-measuring command.
 */
public interface OnStartMeasuringListener {

    /**
     * Success and refusal both arrive here, told apart by success.
     */
    void onStartMeasuringResults(String macAddress, boolean success);
}
