/*
 * STAND-IN (test only): the common part of the scripted Bluetooth LE devices of this folder
 * (ScriptedBPMonitor, ScriptedOximeter, ScriptedIndieHealthMonitor). A device lives on Robolectric's
 * Bluetooth shadows: it advertises through the adapter's LE scan callbacks, serves its GATT services
 * on every gatt the app opens to it, and hears the app's reads, writes and subscriptions. Every
 * answer of the radio reaches the app later, on the main looper, as on a phone.
 */
package com.selvero.stubs.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class ScriptedPeer {
    protected static final UUID CCCD = uuid16("2902");

    protected final String address;
    protected final String name;
    protected final BluetoothDevice device;
    protected final Handler air = new Handler(Looper.getMainLooper());
    protected BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** The device at the address, powered on (Bluetooth of the phone is switched on too). */
    protected ScriptedPeer(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The advertising record: flags, the 16-bit service list, the complete local name. */
    protected byte[] advertisement(String service16, String localName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(3);
        out.write(0x03);
        out.write(Integer.parseInt(service16.substring(2), 16));
        out.write(Integer.parseInt(service16.substring(0, 2), 16));
        byte[] n = localName.getBytes();
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    protected abstract byte[] advertisement();

    /** The GATT services of a fresh connection. */
    protected abstract List<BluetoothGattService> services();

    /** The app wrote a characteristic (value as written). */
    protected void onWritten(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    /** The app switched indications or notifications of the characteristic on. */
    protected void onSubscribed(BluetoothGattCharacteristic characteristic) {
    }

    /** Sends one advertisement to every LE scan running now. */
    public void advertise() {
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        byte[] record = advertisement();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowAdapter.getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
    }

    /** The device drops the link (e.g. switched off). */
    public void dropLink() {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        air.post(() -> shadowGatt.notifyDisconnection(address));
    }

    /** Indicates or notifies a new value of the characteristic. */
    @SuppressWarnings("deprecation")
    protected void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGatt to = gatt;
        BluetoothGattCallback callback = app;
        air.post(() -> {
            characteristic.setValue(value);
            callback.onCharacteristicChanged(to, characteristic);
        });
    }

    protected static BluetoothGattCharacteristic characteristic(String uuid16, int properties) {
        int permissions = (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0
                ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE;
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(uuid16), properties, permissions);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    protected static BluetoothGattService service(String uuid16, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid16(uuid16), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    protected static UUID uuid16(String code) {
        return UUID.fromString("0000" + code + "-0000-1000-8000-00805f9b34fb");
    }

    /** Little-endian 16-bit value. */
    protected static void le16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    // ---- GATT

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        app = shadowGatt.getGattCallback();
        for (BluetoothGattService service : services()) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (c.getDescriptor(CCCD) != null) {
                    shadowGatt.allowCharacteristicNotification(c);
                }
            }
        }
        shadowGatt.setGattCallback(new Air(app));
        air.post(() -> shadowGatt.notifyConnection(address));
    }

    /** Between the gatt and the app's callback: sees what the app writes, delays what the app hears. */
    private class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Air(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            air.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            air.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            air.post(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue();
            air.post(() -> {
                app.onDescriptorWrite(g, descriptor, status);
                if (value != null && value.length > 0 && value[0] != 0) {
                    onSubscribed(descriptor.getCharacteristic());
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue().clone();
            air.post(() -> {
                app.onCharacteristicWrite(g, c, status);
                onWritten(c, value);
            });
        }
    }
}
