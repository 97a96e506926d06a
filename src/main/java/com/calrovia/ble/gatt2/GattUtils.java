/*
 * Finds a characteristic by UUID across discovered GATT services and tests a characteristic's
 * property bits for read, write and notify support. The three checks call getProperties directly,
 * so they need a non-null characteristic, unlike the lookup, which can return null.
 */
package com.calrovia.ble.gatt2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/**
 * Lookups and property checks on discovered GATT characteristics.
 */
public class GattUtils {

    /** The first characteristic with the UUID among the services, or null. */
    public static BluetoothGattCharacteristic findCharacteristic(List<BluetoothGattService> services, UUID characteristicUuid) {
        // A null service list or UUID gives null, the same result as no match.
        if (services == null || characteristicUuid == null) {
            return null;
        }
        // Services are searched in list order, so when two services hold the same UUID the first
        // one wins.
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic c = service.getCharacteristic(characteristicUuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public static boolean canRead(BluetoothGattCharacteristic c) {
        return (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    public static boolean canWrite(BluetoothGattCharacteristic c) {
        // Either write bit is enough: a characteristic with only PROPERTY_WRITE_NO_RESPONSE set
        // still returns true.
        return (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    public static boolean canNotify(BluetoothGattCharacteristic c) {
        // Indications count as notify support, so only PROPERTY_INDICATE set also returns true.
        return (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
    }
}
