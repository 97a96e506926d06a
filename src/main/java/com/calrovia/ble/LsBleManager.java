package com.calrovia.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.connection.callback.PairingSession;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.pairing.events.PairingManager;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.scan.ScanManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's facade: Bluetooth state, searching for devices, pairing them and receiving their
 * measurements. The device settings come from {@link LSDeviceSettingProfiles}.
 */
public class LsBleManager extends LSDeviceSettingProfiles {
    /** Last BluetoothAdapter.STATE_* seen; 255 until one is known. */
    public static int currentBluetoothState = 255;

    /**
     * Created lazily by getInstance and never reset.
     */
    private static LsBleManager instance;

    private Context appContext;
    private BroadcastReceiver bluetoothReceiver;
    private Context receiverContext;

    /**
     * Synchronized so that two threads calling first cannot each create an instance.
     */
    public static synchronized LsBleManager getInstance() {
        if (instance == null) {
            instance = new LsBleManager();
        }
        return instance;
    }

    /** Prepares the managers; searching, pairing, data and the settings wait for this. */
    public void initialize(Context context) {
        // A null context leaves initFlag as it was, so the other calls keep returning early.
        if (context == null) {
            return;
        }
        // Keeps the application context rather than a possibly short-lived one; the given context
        // is used only when there is none.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceManager.getInstance().setContext(appContext);
        // Set only after DeviceManager has its context, because searching, pairing and data
        // receive all check this flag first.
        initFlag = true;
        printLogMessage(getGeneralLogInfo(null, "initialized, bluetooth available=" + isBluetoothAvailable(), LogType.Operating_Msg, null, true));
    }

    /** Follows the adapter's on/off broadcast into {@link #currentBluetoothState}. */
    public void registerBluetoothBroadcastReceiver(Context context) {
        if (context == null) {
            return;
        }
        // one receiver: the one of an earlier call is let go
        if (bluetoothReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; this is only logged.
                receiverContext.unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException e) {
                printLogMessage(getPrintLogInfo("bluetooth receiver was not registered", 2));
            }
        }
        // Remembered because a receiver must be unregistered from the context that registered it.
        receiverContext = context;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Read once now because the broadcast reports only changes; with no adapter the old
            // value stays.
            currentBluetoothState = adapter.getState();
        }
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // 255 when the intent carries no state.
                    currentBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 255);
                    printLogMessage(getGeneralLogInfo(null, "bluetooth state changed=" + currentBluetoothState, LogType.Operating_Msg, null, true));
                    if (currentBluetoothState == BluetoothAdapter.STATE_OFF) {
                        // A running scan is stopped as soon as Bluetooth goes off.
                        ScanManager.getInstance().stopScan();
                    }
                }
            }
        };
        context.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isOpenBluetooth() {
        return isBluetoothAvailable();
    }

    /** Searches for devices of the types; each one found reaches the callback once. */
    public boolean searchLsDevice(final SearchCallback callback, List<DeviceType> deviceTypes, BroadcastType broadcastType) {
        // Returns false without scanning if not initialized, given no callback, or Bluetooth is
        // unavailable.
        if (!initFlag || callback == null || !isBluetoothAvailable()) {
            return false;
        }
        // An empty list, from null or empty deviceTypes, lets every device type through.
        final List<String> typeCodes = new ArrayList<>();
        if (deviceTypes != null) {
            for (DeviceType type : deviceTypes) {
                typeCodes.add(type.getValue());
            }
        }
        // a new search reports the devices an earlier one found too
        ScanManager.getInstance().clearDeviceCache();
        return ScanManager.getInstance().startScan(null, 0, new ScanManager.ScanCallback() {
            @Override
            public void onDeviceFound(LsDeviceInfo deviceInfo, int rssi, byte[] scanRecord) {
                // Parsed before filtering, because the type code comes from the manufacturer data.
                readAdvertisement(deviceInfo, scanRecord);
                if (typeCodes.isEmpty() || typeCodes.contains(deviceInfo.getDeviceType())) {
                    callback.onSearchResults(deviceInfo);
                }
            }

            // A timeout does not reach the SearchCallback.
            @Override
            public void onScanTimeout() {
            }
        });
    }

    public void stopSearch() {
        ScanManager.getInstance().stopScan();
    }

    /**
     * Fills the device from its advertisement: the name (AD type 0x08/0x09), the protocol from
     * the 16-bit service list (0x02/0x03, see CharacteristicNames.getProtocolType) and, from the
     * manufacturer data (0xFF: company id, device type code, status bits 0x01 registered and
     * 0x02 pairing mode), the device type, register and pair status.
     */
    private static void readAdvertisement(LsDeviceInfo deviceInfo, byte[] record) {
        List<UUID> services = new ArrayList<>();
        int i = 0;
        // Stops at a zero length byte, where the padding begins, or when fewer than two bytes
        // remain for length and type.
        while (record != null && i + 1 < record.length && record[i] != 0) {
            int length = record[i] & 0xff;
            int type = record[i + 1] & 0xff;
            int start = i + 2;
            // The length counts the type byte plus the data. For example, 03 03 34 12 gives type
            // 0x03, data at 2..3 and end 4. The value is clipped to the record so a short field is
            // not read past.
            int end = Math.min(i + 1 + length, record.length);
            if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 1 < end; j += 2) {
                    // 16-bit UUIDs are little-endian, so j+1 is the high byte: 34 12 gives
                    // 00001234-0000-1000-8000-00805f9b34fb.
                    services.add(UUID.fromString(String.format("0000%02x%02x-0000-1000-8000-00805f9b34fb", record[j + 1] & 0xff, record[j] & 0xff)));
                }
            } else if (type == 0x08 || type == 0x09) {
                deviceInfo.setDeviceName(new String(record, start, end - start, StandardCharsets.UTF_8));
            } else if (type == 0xff && end - start >= 4) {
                // The type code is printed as two decimal digits: 1 becomes "01".
                deviceInfo.setDeviceType(String.format("%02d", record[start + 2] & 0xff));
                int status = record[start + 3] & 0xff;
                deviceInfo.setRegisterStatus((status & 0x01) != 0 ? 1 : 0);
                deviceInfo.setPairStatus((status & 0x02) != 0 ? 1 : 0);
            }
            // The next field starts after the length byte and the length bytes it counts.
            i += length + 1;
        }
        // Always set, even from an empty service list.
        deviceInfo.setProtocolType(CharacteristicNames.getInstance().getProtocolType(services).name());
        if (deviceInfo.getMacAddress() != null) {
            // The broadcast id is the address without colons: "01:23:45:67:89:AB" becomes
            // "0123456789AB".
            deviceInfo.setBroadcastID(deviceInfo.getMacAddress().replace(":", ""));
        }
    }

    /** Pairs the device; the prompts and the result reach the callback. */
    public void pairingWithDevice(LsDeviceInfo deviceInfo, PairCallback callback) {
        if (!initFlag || deviceInfo == null || callback == null) {
            return;
        }
        // Any running search is stopped before pairing starts.
        stopSearch();
        if (!PairingManager.getInstance().pairDevice(appContext, deviceInfo, callback)) {
            // A refused start is reported as pair status -1, which is a failure because it is not
            // 0.
            callback.onPairResults(deviceInfo, -1);
        }
    }

    /** The app's answer to {@link OperationCommand#CMD_DEVICE_ID}. */
    public void registeringDeviceID(String macAddress, String deviceId, DeviceRegisterState registerState) {
        BleDevice worker = PairingManager.getInstance().getWorker(macAddress);
        // Only a PairingSession worker takes the id; otherwise the id is dropped and only logged.
        if (worker instanceof PairingSession) {
            ((PairingSession) worker).inputDeviceId(deviceId, registerState);
        } else {
            printLogMessage(getGeneralLogInfo(macAddress, "failed to register device id,no pairing session", LogType.Warning_Message, null, true));
        }
    }

    /** The app's answer to an operation command of the pairing (the pair confirmation). */
    public void inputOperationCommand(String macAddress, OperationCommand command, Object value) {
        BleDevice worker = PairingManager.getInstance().getWorker(macAddress);
        // Only CMD_PAIRED_CONFIRM with a PairedConfirmInfo value is passed on; every other input
        // is only logged.
        if (command == OperationCommand.CMD_PAIRED_CONFIRM && worker instanceof PairingSession && value instanceof PairedConfirmInfo) {
            PairedConfirmInfo info = (PairedConfirmInfo) value;
            ((PairingSession) worker).inputPairConfirm(info.getUserNumber(), info.getConfirmState());
        } else {
            printLogMessage(getGeneralLogInfo(macAddress, "failed to input operation command=" + command, LogType.Warning_Message, null, true));
        }
    }

    /** Connects the (paired) device; its measurements reach the callback on the main thread. */
    public void startDataReceive(LsDeviceInfo deviceInfo, ReceiveDataCallback callback) {
        if (!initFlag || deviceInfo == null || callback == null) {
            return;
        }
        // The callback is set before receiving starts, so the first data already has a listener.
        DeviceManager.getInstance().setReceiveDataCallback(callback);
        DeviceManager.getInstance().startDataReceive(deviceInfo);
    }

    public void stopDataReceive() {
        // The callback is cleared first, so nothing reaches the app while receiving stops.
        DeviceManager.getInstance().setReceiveDataCallback(null);
        DeviceManager.getInstance().stopDataReceive();
    }
}
