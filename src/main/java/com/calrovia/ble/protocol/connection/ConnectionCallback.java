package com.calrovia.ble.protocol.connection;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.gatt2.ServiceList;

import java.util.UUID;

/**
 * GATT events of a worker's connection, raised by {@link BaseDeviceConnection}. All methods are
 * empty by default; an event the base raises under one name falls through to the other names
 * the workers' callbacks override:
 * onConnectStateChanged → onConnectionStateChanged; onServicesDiscovered → onServiceDiscovered;
 * onCharacteristicStatus → onCharacteristicStatusChanged; onCharacteristicChanged →
 * onPushDataReceived → onDataNotified; onCharacteristicRead → onDataReceived;
 * onCharacteristicWritten → onDataWritten → onWriteResult.
 */
public abstract class ConnectionCallback extends BaseSettingProfiles {

    /** A connection attempt to the address starts. */
    public void onConnectStart(String macAddress) {
    }

    /**
     * Forwards to onConnectionStateChanged. An override that does not call super stops the event
     * from reaching that name.
     */
    public void onConnectStateChanged(String macAddress, DeviceConnectState state) {
        onConnectionStateChanged(macAddress, state);
    }

    /**
     * End of the connect-state chain. Workers' callbacks override this one.
     */
    public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
    }

    /**
     * Forwards to onServiceDiscovered. An override without super cuts the forward.
     */
    public void onServicesDiscovered(ServiceList services) {
        onServiceDiscovered(services);
    }

    public void onServiceDiscovered(ServiceList services) {
    }

    /** A characteristic operation (enable, disable, read) finished; success tells how. */
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // Forwards to onCharacteristicStatusChanged with the same arguments.
        onCharacteristicStatusChanged(status, success, serviceUuid, characteristicUuid);
    }

    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
    }

    /** The device notified or indicated data. */
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // A notification passes through onPushDataReceived before onDataNotified. Overriding
        // either step without super hides the event from the later names.
        onPushDataReceived(serviceUuid, characteristicUuid, data);
    }

    public void onPushDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        onDataNotified(serviceUuid, characteristicUuid, data);
    }

    public void onDataNotified(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    /** A read answered. */
    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Forwards to onDataReceived. Reads and notifications end in different methods.
        onDataReceived(serviceUuid, characteristicUuid, data);
    }

    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    /** A write done; commandType is the answer the write expects. */
    public void onCharacteristicWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
        // A write result passes through onDataWritten before onWriteResult, and commandType is
        // carried through unchanged.
        onDataWritten(serviceUuid, characteristicUuid, data, commandType);
    }

    public void onDataWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
        onWriteResult(serviceUuid, characteristicUuid, data, commandType);
    }

    public void onWriteResult(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
    }

    /** The connection or an operation timed out. */
    public void onTimeout(String info) {
    }

    public void onAck(String data) {
    }

    public void onDeviceNameChanged(String name) {
    }
}
