/*
 * STAND-IN (test only): an IndieHealth blood pressure monitor with the standard Bluetooth SIG
 * services, as the app's BluetoothLeService speaks to it, on Robolectric's Bluetooth shadows (see
 * ScriptedPeer). It advertises the Blood Pressure service 1810 and its name, and serves Device
 * Information 180A (System ID 2A23), Current Time 1805 (2A2B, read and write) and Blood Pressure
 * 1810 (measurement 2A35, indicate). Once the app subscribes to the measurement it indicates one
 * reading in the SIG format the app parses (19 bytes: flags 0x1E = time, pulse, user and status
 * present; systolic, diastolic, mean arterial; year, month, day, hours, minutes, seconds; pulse;
 * user; status; 16-bit values LE) and drops the link. Told to, it drops the link before its reading.
 */
package com.selvero.stubs.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ScriptedIndieHealthMonitor extends ScriptedPeer {
    private final int systolic;
    private final int diastolic;
    private final int pulse;
    private boolean dropBeforeReading;
    private BluetoothGattCharacteristic measurement;

    public ScriptedIndieHealthMonitor(String address, int systolic, int diastolic, int pulse) {
        super(address, "IH BPM");
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }

    /** The monitor will drop the link once the app subscribes, before it sends its reading. */
    public void dropBeforeReading() {
        dropBeforeReading = true;
    }

    @Override
    protected byte[] advertisement() {
        return advertisement("1810", name);
    }

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattCharacteristic systemId = characteristic("2a23", BluetoothGattCharacteristic.PROPERTY_READ);
        systemId.setValue(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88});
        BluetoothGattCharacteristic time = characteristic("2a2b",
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        time.setValue(new byte[10]);
        measurement = characteristic("2a35", BluetoothGattCharacteristic.PROPERTY_INDICATE);
        return Arrays.asList(service("180a", systemId), service("1805", time), service("1810", measurement));
    }

    @Override
    protected void onSubscribed(BluetoothGattCharacteristic characteristic) {
        if (characteristic != measurement) {
            return;
        }
        if (!dropBeforeReading) {
            Calendar now = Calendar.getInstance();
            ByteArrayOutputStream m = new ByteArrayOutputStream();
            m.write(0x1e);
            le16(m, systolic);
            le16(m, diastolic);
            le16(m, (systolic + 2 * diastolic) / 3);
            le16(m, now.get(Calendar.YEAR));
            m.write(now.get(Calendar.MONTH) + 1);
            m.write(now.get(Calendar.DAY_OF_MONTH));
            m.write(now.get(Calendar.HOUR_OF_DAY));
            m.write(now.get(Calendar.MINUTE));
            m.write(now.get(Calendar.SECOND));
            le16(m, pulse);
            m.write(1);
            le16(m, 0);
            send(measurement, m.toByteArray());
        }
        dropLink();
    }
}
