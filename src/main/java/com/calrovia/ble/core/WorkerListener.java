package com.calrovia.ble.core;

import com.calrovia.ble.protocol.handler.BleDevice;

/**
 * What a worker reports to; {@link DeviceDataListener} is the full form.
 */
public interface WorkerListener {

    /** A worker finished its job (e.g. a call message) with the result. */
    void onProcessResult(BleDevice worker, boolean success);
}
