package com.calrovia.ble.core;

/**
 * What a worker reports to (the device manager's {@link DeviceDataListener}).
 */
public interface WorkerListener {
}
