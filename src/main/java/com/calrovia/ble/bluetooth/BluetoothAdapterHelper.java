package com.calrovia.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calrovia.ble.bean.BleScanResults;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's Bluetooth adapter as the library uses it: whether Bluetooth LE is there and on,
 * the devices for addresses (cached per address) and bonding.
 */
public class BluetoothAdapterHelper {
    private static BluetoothAdapterHelper instance;
    private final Map<String, BluetoothDevice> cachedDevices = new HashMap<>();
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Created on first use under the class lock, so the process has one helper and one device
     * cache.
     */
    public static synchronized BluetoothAdapterHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothAdapterHelper();
        }
        return instance;
    }

    /**
     * Looked up on every call and never kept, so a missing adapter is checked again each time.
     */
    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** The phone has a Bluetooth adapter (every adapter the library runs on speaks LE). */
    public boolean isBleSupported() {
        return adapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    /** Bluetooth is on and in the ON state (not turning off). */
    public boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /** The device for the address; null for an invalid address or no adapter. */
    public synchronized BluetoothDevice getRemoteDevice(String macAddress) {
        BluetoothAdapter adapter = adapter();
        // checkBluetoothAddress accepts only upper-case hex with colons, so a lower-case address
        // returns null.
        if (adapter == null || macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return null;
        }
        // Cached by the exact address string, so each address maps to one BluetoothDevice until it
        // is removed.
        BluetoothDevice device = cachedDevices.get(macAddress);
        if (device == null) {
            device = adapter.getRemoteDevice(macAddress);
            cachedDevices.put(macAddress, device);
        }
        return device;
    }

    public BluetoothDevice getBluetoothDevice(String macAddress) {
        return getRemoteDevice(macAddress);
    }

    /** The device already cached for the address, or null. */
    public synchronized BluetoothDevice getCachedDevice(String macAddress) {
        return cachedDevices.get(macAddress);
    }

    public synchronized void removeCachedDevice(BluetoothDevice device) {
        if (device != null) {
            // Removal keys on device.getAddress(), which must equal the string the device was
            // cached under.
            cachedDevices.remove(device.getAddress());
        }
    }

    /** Starts bonding unless the device is bonded or bonding. */
    @SuppressWarnings("MissingPermission")
    public void bondDevice(BluetoothDevice device) {
        // Devices in BOND_BONDING or BOND_BONDED are skipped, so a second call does not restart
        // bonding.
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /** Starts an LE scan whose results go to the callback; false when it could not start. */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public synchronized boolean startLeScan(final BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled() || callback == null) {
            return false;
        }
        // Only one scan runs at a time: any earlier scan is stopped and its callback dropped.
        stopLeScan();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Each advertisement becomes a new BleScanResults, and the same device may arrive
                // many times.
                callback.onScanResults(new BleScanResults(device, rssi, scanRecord));
            }
        };
        if (!adapter.startLeScan(leScanCallback)) {
            // Cleared so that a later stopLeScan does not try to stop a scan that never began.
            leScanCallback = null;
            callback.onScanFailure();
            return false;
        }
        return true;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public synchronized void stopLeScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && leScanCallback != null) {
            adapter.stopLeScan(leScanCallback);
        }
        // Cleared even when there is no adapter, so the helper never holds a stale callback.
        leScanCallback = null;
    }
}
