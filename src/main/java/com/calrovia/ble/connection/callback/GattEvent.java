package com.calrovia.ble.connection.callback;

import java.util.UUID;

/**
 * A GATT event as a text action with a result code: what the configuration connection's
 * response callback receives.
 */
public class GattEvent {
    public static final String CONNECTION_STATE_CHANGE_ACTION = "connection_state_change";
    public static final String SERVICES_DISCOVERED_ACTION = "services_discovered";
    public static final String CHARACTERISTIC_READ_ACTION = "characteristic_read";
    public static final String CHARACTERISTIC_WRITE_ACTION = "characteristic_write";
    public static final String CHARACTERISTIC_CHAGNE_ACTION = "characteristic_change";
    public static final String DESCRIPTOR_WRITE_ACTION = "descriptor_write";
    /** Code of a successful event (BluetoothGatt.GATT_SUCCESS). */
    public static final int GATT_SUCCESS_CODE = 0;

    private final String address;
    private final String action;
    private final int code;
    private final int status;
    private final UUID characteristicUUID;
    private final String message;

    public GattEvent(String address, String action, int code, int status, UUID characteristicUUID, String message) {
        this.address = address;
        this.action = action;
        this.code = code;
        this.status = status;
        this.characteristicUUID = characteristicUUID;
        this.message = message;
    }

    public String getAddress() {
        return address;
    }

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    /** For a connection-state event, the new BluetoothProfile state. */
    public int getStatus() {
        return status;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public String getMessage() {
        return message;
    }

    /** Whether the event came from the device with the address. */
    public boolean sourceEquals(String macAddress) {
        // Case is ignored, so "aa:bb" matches "AA:BB". A null address never matches, and a null
        // argument gives false.
        return address != null && address.equalsIgnoreCase(macAddress);
    }
}
