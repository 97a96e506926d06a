package com.calrovia.ble.command.worker.pairing;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.connection.state.PedometerProtocol;

/**
 * Pairing worker of A5 devices, created by the ProtocolWorkerFactory: the A5 handshake of
 * {@link PedometerProtocol}.
 */
public class PairingWorker extends PedometerProtocol {

    /**
     * Adds nothing to PedometerProtocol: the A5 handshake, the resend timer and the ACK frames all
     * come from the superclass.
     */
    public PairingWorker(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        super(macAddress, deviceInfo, context);
    }
}
