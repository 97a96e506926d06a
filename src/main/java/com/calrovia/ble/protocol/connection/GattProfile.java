/*
 * Keeps only the services of a connected device that CharacteristicNames reports as supported, and
 * offers them as lists of services, characteristics and UUIDs. The filter runs once, in the
 * constructor. The characteristic and UUID getters build a fresh list from the kept services on
 * each call.
 */
package com.calrovia.ble.protocol.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.gatt2.GattUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The services of a connected device that the library speaks, with their characteristics sorted
 * by what they can do.
 */
public class GattProfile {
    private final List<BluetoothGattService> services = new ArrayList<>();

    public GattProfile(BluetoothGatt gatt) {
        // A null gatt or a null service list leaves the profile empty rather than failing.
        if (gatt != null && gatt.getServices() != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                if (CharacteristicNames.getInstance().isSupportedService(service.getUuid())) {
                    services.add(service);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, as getGattServices does, so a caller that changes it
     * changes the profile.
     */
    public List<BluetoothGattService> getServices() {
        return services;
    }

    public List<BluetoothGattService> getGattServices() {
        return services;
    }

    public List<UUID> getServiceUuids() {
        List<UUID> uuids = new ArrayList<>();
        for (BluetoothGattService service : services) {
            uuids.add(service.getUuid());
        }
        return uuids;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics() {
        List<BluetoothGattCharacteristic> all = new ArrayList<>();
        for (BluetoothGattService service : services) {
            all.addAll(service.getCharacteristics());
        }
        return all;
    }

    public List<UUID> getCharacteristicUuids() {
        List<UUID> uuids = new ArrayList<>();
        // UUIDs keep the order of the services, then each service's own characteristic order, and
        // may repeat if two services share a characteristic UUID.
        for (BluetoothGattCharacteristic c : getCharacteristics()) {
            uuids.add(c.getUuid());
        }
        return uuids;
    }

    /** The characteristics that can notify or indicate. */
    public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
        List<BluetoothGattCharacteristic> result = new ArrayList<>();
        for (BluetoothGattCharacteristic c : getCharacteristics()) {
            if (GattUtils.canNotify(c)) {
                result.add(c);
            }
        }
        return result;
    }

    public List<BluetoothGattCharacteristic> getIndicateCharacteristics() {
        // Gives exactly the notify list, with no separate indicate test.
        return getNotifyCharacteristics();
    }
}
