/*
 * STAND-IN (test only): a Greater Goods pulse oximeter speaking the Bluetooth SIG Pulse Oximeter
 * profile, on Robolectric's Bluetooth shadows (see ScriptedPeer). It advertises the PLX service
 * 1822 and its name; once the app subscribes to the PLX Spot-check Measurement 2A5E it indicates
 * one measurement (flags 0, SpO2 and pulse rate as SFLOATs with exponent 0) and drops the link.
 * Told to, it drops the link before its reading instead.
 */
package com.selvero.stubs.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class ScriptedOximeter extends ScriptedPeer {
    private final int spo2;
    private final int pulse;
    private boolean dropBeforeReading;
    private BluetoothGattCharacteristic spotCheck;

    public ScriptedOximeter(String address, int spo2, int pulse) {
        super(address, "GG Pulse Ox");
        this.spo2 = spo2;
        this.pulse = pulse;
    }

    /** The oximeter will drop the link once the app subscribes, before it sends its reading. */
    public void dropBeforeReading() {
        dropBeforeReading = true;
    }

    @Override
    protected byte[] advertisement() {
        return advertisement("1822", name);
    }

    @Override
    protected List<BluetoothGattService> services() {
        spotCheck = characteristic("2a5e", BluetoothGattCharacteristic.PROPERTY_INDICATE);
        return Collections.singletonList(service("1822", spotCheck));
    }

    @Override
    protected void onSubscribed(BluetoothGattCharacteristic characteristic) {
        if (characteristic != spotCheck) {
            return;
        }
        if (!dropBeforeReading) {
            ByteArrayOutputStream m = new ByteArrayOutputStream();
            m.write(0);
            le16(m, spo2);
            le16(m, pulse);
            send(spotCheck, m.toByteArray());
        }
        dropLink();
    }
}
