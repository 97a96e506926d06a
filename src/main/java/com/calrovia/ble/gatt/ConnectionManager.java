package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.gatt2.ServiceList;

import java.util.UUID;

/**
 * The GATT connection of one device: opens and closes the gatt, runs its operations one at a time
 * ({@link OperationQueue}) and reports what the stack says ({@link GattCallback}) to its
 * {@link GattListener}.
 */
public class ConnectionManager extends BaseSettingProfiles {

    /** What a connection reports to its worker. */
    public interface GattListener {
        void onGattConnected(BluetoothGatt gatt);

        /** The link dropped or could not be made; status is the stack's status. */
        void onGattDisconnected(int status);

        /** Discovery finished; services is null when it failed. */
        void onGattServicesDiscovered(ServiceList services);

        void onGattCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data);

        void onGattCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data);

        void onGattCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType);

        /** An enable (ENABLE_DONE) or disable (DISABLE_DONE) finished, or an operation failed (success false). */
        void onGattCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid);
    }

    final String tag;
    final String deviceAddress;
    final OperationQueue queue = new OperationQueue(this);
    BluetoothGatt createdGatt;
    BluetoothGatt currentGatt;
    boolean dataPending;
    long lastConnectTime;
    ServiceList serviceList;

    private final Context context;
    private final GattListener listener;
    private final GattCallback gattCallback = new GattCallback(this);

    public ConnectionManager(Context context, String deviceAddress, GattListener listener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        // Logs tag their lines with the device address.
        this.tag = deviceAddress;
        this.listener = listener;
    }

    /** Opens the gatt to the device; false when the address or adapter is unusable. */
    @SuppressWarnings("MissingPermission")
    public boolean connect(boolean autoConnect) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        // Set before connectGatt so the flag is already up when the first callback arrives.
        dataPending = true;
        // TRANSPORT_LE makes dual-mode devices connect over LE rather than classic Bluetooth.
        BluetoothGatt gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            return false;
        }
        // The callback learns the gatt at once, before any connection state arrives.
        gattCallback.onGattReady(gatt, deviceAddress);
        return true;
    }

    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        // Prefers the gatt the stack reported and falls back to the one connectGatt returned.
        BluetoothGatt gatt = currentGatt != null ? currentGatt : createdGatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Closes the gatt and drops every pending operation. */
    @SuppressWarnings("MissingPermission")
    public void close() {
        // The queue is cleared first, so no queued operation starts against the closed gatt.
        queue.clear();
        BluetoothGatt gatt = createdGatt != null ? createdGatt : currentGatt;
        if (gatt != null) {
            gatt.close();
        }
        // Both are cleared, so getGatt returns null and a later disconnect does nothing.
        createdGatt = null;
        currentGatt = null;
    }

    public String getAddress() {
        return deviceAddress;
    }

    public BluetoothGatt getGatt() {
        return currentGatt != null ? currentGatt : createdGatt;
    }

    public ServiceList getServiceList() {
        return serviceList;
    }

    /** Queues one operation (read, write or enable); it runs when those before it are done. */
    public void addOperation(BleResponse operation) {
        queue.addOperation(operation);
    }

    public int getPendingCount() {
        return queue.size();
    }

    public void clearOperations() {
        queue.clear();
    }

    /** Starts the next queued operation when none is in flight. */
    public void executeNextOperation() {
        queue.handleNext();
    }

    /** The next queued operation (not the one in flight); removed from the queue when remove is set. */
    BleResponse peekOperation(boolean remove) {
        // The operation in flight is held apart by the queue, so it is never returned here.
        BleResponse next = queue.peek();
        if (remove && next != null) {
            queue.removeOperation(next);
        }
        return next;
    }

    static BleResponse getCurrentOperation(ConnectionManager manager) {
        return manager.queue.getCurrent();
    }

    void onGattCreated(BluetoothGatt gatt) {
        printLogMessage(getGeneralLogInfo(tag, "gatt created " + gatt, LogType.Connect_Device, null, true));
    }

    void onOperationFailed(BleResponse operation) {
        printLogMessage(getGeneralLogInfo(tag, "failed to execute gatt operation:" + operation.describe(), LogType.Warning_Message, null, true));
        // An operation without a characteristic, or without a service, is reported with null
        // UUIDs.
        UUID service = operation.getCharacteristic() == null || operation.getCharacteristic().getService() == null
                ? null : operation.getCharacteristic().getService().getUuid();
        UUID characteristic = operation.getCharacteristic() == null ? null : operation.getCharacteristic().getUuid();
        listener.onGattCharacteristicStatus(operation.getAction(), false, service, characteristic);
    }

    static void onConnected(ConnectionManager manager, BluetoothGatt gatt, int status, int newState) {
        manager.listener.onGattConnected(gatt);
    }

    static void onDisconnected(ConnectionManager manager, BluetoothGatt gatt, int status, int newState) {
        // The queue is cleared before the listener hears of the drop, so operations it queues in
        // response are kept.
        manager.queue.clear();
        manager.listener.onGattDisconnected(status);
    }

    /** A descriptor write finished the enable or disable of a characteristic. */
    static void handleDescriptorAction(ConnectionManager manager, CharacteristicStatus action, UUID serviceUuid, UUID characteristicUuid) {
        // ENABLE_DONE unless the operation in flight is a disable; with none in flight it stays
        // ENABLE_DONE.
        CharacteristicStatus done = CharacteristicStatus.ENABLE_DONE;
        BleResponse current = manager.queue.getCurrent();
        if (current != null && !current.isEnabled()) {
            done = CharacteristicStatus.DISABLE_DONE;
        }
        // UNKNOWN passes through unchanged and is never turned into a done status.
        manager.listener.onGattCharacteristicStatus(action == CharacteristicStatus.UNKNOWN ? action : done, true, serviceUuid, characteristicUuid);
    }

    /** Discovery replaces the service list, so operations queued against the old one are dropped. */
    static void prepareServices(ConnectionManager manager) {
        manager.queue.clear();
    }

    void handleServicesDiscovered(BluetoothGatt gatt, int status, ServiceList services) {
        listener.onGattServicesDiscovered(services);
    }

    /** Accepts notified data; false when there is none. */
    boolean handleReceivedData(UUID characteristicUuid, int offset, byte[] data) {
        // False for null data or an offset at or past the end.
        return data != null && data.length > offset;
    }

    void handleCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Notifications without data never reach the listener.
        if (data != null) {
            listener.onGattCharacteristicChanged(serviceUuid, characteristicUuid, data);
        }
    }

    void handleCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        listener.onGattCharacteristicRead(serviceUuid, characteristicUuid, data);
        // A read with null data is still passed on and then reported with success false.
        listener.onGattCharacteristicStatus(CharacteristicStatus.READ_DONE, data != null, serviceUuid, characteristicUuid);
        // The next operation starts only after both callbacks, so operations the listener queues
        // go behind those already waiting.
        queue.handleNext();
    }

    void handleCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
        listener.onGattCharacteristicWrite(serviceUuid, characteristicUuid, data, commandType);
        // As with reads, the next operation starts only after the listener has seen this write.
        queue.handleNext();
    }

    /** Connection facts for logs. */
    String getStatusInfo() {
        return "device=" + deviceAddress + "; pending=" + queue.size() + "; lastConnect=" + lastConnectTime;
    }

    void logInfo(String msg) {
        BleLogger.log(this, msg, 3);
    }

    void logError(String msg) {
        BleLogger.log(this, msg, 1);
    }
}
