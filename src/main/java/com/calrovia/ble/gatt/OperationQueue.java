package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.gatt2.BleResponse;

import java.util.LinkedList;

/**
 * The GATT operations of one connection, run one at a time: Android allows a single outstanding
 * read, write or descriptor write per gatt. An operation is a {@link BleResponse} whose action
 * says what to do (read, write its packet's data, enable or disable notifications).
 */
class OperationQueue {
    /**
     * The connection manager supplies the current gatt and receives the report for each refused
     * operation.
     */
    private final ConnectionManager manager;
    private final LinkedList<BleResponse> pending = new LinkedList<>();
    /**
     * At most one operation is in flight. It stays set until removeOperation or clear, and nothing
     * new starts while it is set.
     */
    private BleResponse current;

    OperationQueue(ConnectionManager manager) {
        this.manager = manager;
    }

    /**
     * Starts the operation at once only when nothing is in flight. Otherwise it waits until the
     * current one is removed and handleNext is called again.
     */
    synchronized void addOperation(BleResponse operation) {
        pending.add(operation);
        if (current == null) {
            handleNext();
        }
    }

    /** The operation in flight, or null. */
    synchronized BleResponse getCurrent() {
        return current;
    }

    synchronized BleResponse peek() {
        return pending.peek();
    }

    /** The operation is finished: it is no longer in flight. */
    synchronized void removeOperation(BleResponse operation) {
        // Compared by identity, so removing any other operation leaves the one in flight in place.
        if (operation != null && operation == current) {
            current = null;
        }
        // Also drops an operation that was queued but never started.
        pending.remove(operation);
    }

    synchronized void clear() {
        pending.clear();
        current = null;
    }

    synchronized int size() {
        // Counts the operation in flight as well as the queued ones.
        return pending.size() + (current == null ? 0 : 1);
    }

    /** Starts the next operation when none is in flight; operations the gatt refuses are dropped. */
    synchronized void handleNext() {
        // Keeps going past refused operations so one refusal cannot stall the ones behind it.
        // Stops at the first one the gatt accepts.
        while (current == null && !pending.isEmpty()) {
            BleResponse next = pending.poll();
            if (execute(next)) {
                current = next;
            } else {
                manager.onOperationFailed(next);
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private boolean execute(BleResponse operation) {
        BluetoothGatt gatt = manager.currentGatt;
        BluetoothGattCharacteristic c = operation.getCharacteristic();
        // Without a gatt or a characteristic the operation is refused and handleNext reports it as
        // failed.
        if (gatt == null || c == null) {
            return false;
        }
        CharacteristicStatus action = operation.getAction();
        if (action == CharacteristicStatus.READ_CHARACTERISTIC) {
            return gatt.readCharacteristic(c);
        }
        if (action == CharacteristicStatus.WRITE_CHARACTERISTIC) {
            if (operation.getDataPacket() == null) {
                return false;
            }
            // The value must be set on the characteristic before the write, because the write
            // sends whatever value it holds.
            c.setValue(operation.getDataPacket().getData());
            return gatt.writeCharacteristic(c);
        }
        if (action == CharacteristicStatus.ENABLE_CHARACTERISTIC) {
            boolean enable = operation.isEnabled();
            // Local notification delivery is switched first. If that is refused, no descriptor
            // write is attempted.
            if (!gatt.setCharacteristicNotification(c, enable)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = c.getDescriptor(BleUuids.DESCRIPTOR_UUID);
            if (descriptor == null) {
                return false;
            }
            // Indication is used when the characteristic supports it and notification otherwise.
            // Disabling writes the same value either way.
            boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }
        // Any other action is refused.
        return false;
    }
}
