package com.calrovia.ble.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.data.A6WeightDecoder;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.command.ProtocolWorkerFactory;
import com.calrovia.ble.connection.state.DeviceSyncWorker;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the devices the app syncs and their data workers: starts a worker for a device found by
 * the scan, one device at a time, and collects the workers' events through
 * {@link DeviceEventCallback} (measurements, connect states) and {@link DeviceSyncCallback}
 * (which device is next) on {@link #messageHandler}.
 */
public class DeviceManager extends BaseSettingProfiles {
    /** Scanning for more devices restarts this long after a sync completes. */
    static final long RESTART_SCAN_DELAY = 10000L;

    /**
     * Created lazily in the synchronized getInstance.
     */
    private static DeviceManager instance;

    /** The devices to sync, by address. */
    final Map<String, LsDeviceInfo> deviceMap = new LinkedHashMap<>();
    /** Devices found by the scan and waiting for their turn. */
    final List<LsDeviceInfo> pendingDevices = new ArrayList<>();
    /** Devices that use the call service. */
    final List<String> callServiceDevices = new ArrayList<>();
    /** The device being connected, null when none (or its connect timed out). */
    LsDeviceInfo pendingConnection;
    final ConnectionTracker connectionTracker = new ConnectionTracker();
    final DeviceDataListener dataCallback = new DeviceEventCallback(this);
    final DeviceSyncCallback syncCallback = new DeviceSyncCallback(this);
    final Handler messageHandler;

    private final Map<String, BleDevice> workers = new HashMap<>();
    private final Set<String> syncedBroadcastIds = new HashSet<>();
    private Context context;
    private ReceiveDataCallback receiveDataCallback;

    /** When each device last disconnected. */
    static class ConnectionTracker {
        private final Map<String, Long> disconnectedAt = new HashMap<>();

        synchronized void onDisconnected(String macAddress) {
            disconnectedAt.put(macAddress, System.currentTimeMillis());
        }
    }

    private DeviceManager() {
        // The main looper runs device events, scan restarts and service tasks on the main thread,
        // whichever thread posts them.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BleLogger.log(DeviceManager.this, "device event " + msg.arg1 + ": " + msg.obj, 3);
                // Only the A6 weight event is decoded here; every other event is only logged.
                if (msg.arg1 == 2 && msg.arg2 == PacketProfile.DEVICE_A6_WEIGHT_DATA.getCommndValue()) {
                    onWeightData((HandlerMessage) msg.obj);
                }
            }
        };
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Who hears the measurements of the devices. */
    public void setReceiveDataCallback(ReceiveDataCallback receiveDataCallback) {
        this.receiveDataCallback = receiveDataCallback;
    }

    /** Connects the device with its data worker; its measurements reach the receive callback. */
    public void startDataReceive(LsDeviceInfo deviceInfo) {
        // The device is stored before its worker starts, so hasDevice and findDeviceByMac already
        // see it.
        addDevice(deviceInfo);
        startDataSync(deviceInfo, dataCallback);
    }

    /** Closes the connections of the data workers. */
    public synchronized void stopDataReceive() {
        // Every worker is disconnected before the map is emptied. Afterwards getDevice returns
        // null and no connection counts as pending.
        for (BleDevice worker : workers.values()) {
            if (worker instanceof BaseDeviceConnection) {
                ((BaseDeviceConnection) worker).disconnect(DisconnectStatus.REQUEST);
            }
        }
        workers.clear();
        pendingConnection = null;
    }

    private void onWeightData(HandlerMessage message) {
        // Null data becomes the text "null". At 4 characters it is too short, so the decoder
        // returns null.
        WeightData_A3 weight = A6WeightDecoder.decode(message.getLsDevice(), String.valueOf(message.getData()));
        // An undecodable message, or one with no callback set, is dropped without notice.
        if (weight != null && receiveDataCallback != null) {
            receiveDataCallback.onReceiveWeightData(message.getLsDevice(), weight);
        }
    }

    public synchronized void addDevice(LsDeviceInfo deviceInfo) {
        // A device without a MAC is ignored. The same MAC replaces the stored info but keeps its
        // place in the insertion order.
        if (deviceInfo != null && deviceInfo.getMacAddress() != null) {
            deviceMap.put(deviceInfo.getMacAddress(), deviceInfo);
        }
    }

    public synchronized Map<String, LsDeviceInfo> getDeviceMap() {
        // This is the live map, not a copy. Callers that iterate it should hold this manager's
        // lock.
        return deviceMap;
    }

    public synchronized boolean hasDevice(String macAddress) {
        return deviceMap.containsKey(macAddress);
    }

    synchronized LsDeviceInfo findDeviceByMac(String macAddress) {
        return deviceMap.get(macAddress);
    }

    /** The worker of the device, or null. */
    public synchronized BleDevice getDevice(String macAddress) {
        return workers.get(macAddress);
    }

    public BleDevice getDeviceWorker(String macAddress) {
        return getDevice(macAddress);
    }

    BleDevice getProtocolHandler(String key) {
        return getDevice(key);
    }

    public synchronized boolean hasCallService(String macAddress) {
        return callServiceDevices.contains(macAddress);
    }

    synchronized boolean isSynced(String broadcastId) {
        return syncedBroadcastIds.contains(broadcastId);
    }

    synchronized void markSynced(String broadcastId) {
        syncedBroadcastIds.add(broadcastId);
    }

    /** Creates the device's data worker and connects it with the sync flow. */
    synchronized void startDataSync(LsDeviceInfo deviceInfo, DeviceDataListener callback) {
        BleDevice worker = ProtocolWorkerFactory.getInstance().createDataWorker(context, deviceInfo);
        // A null worker fails this test too: the failure is logged and nothing is stored or
        // connected.
        if (!(worker instanceof BaseDeviceConnection)) {
            printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), "failed to create data worker for protocol " + deviceInfo.getProtocolType(), LogType.Warning_Message, null, true));
            return;
        }
        BaseDeviceConnection connection = (BaseDeviceConnection) worker;
        connection.setCallback(callback);
        // One worker per MAC. A replaced worker is disconnected so two connections to one device
        // never run side by side.
        BleDevice previous = workers.put(deviceInfo.getMacAddress(), worker);
        if (previous instanceof BaseDeviceConnection && previous != worker) {
            ((BaseDeviceConnection) previous).disconnect(DisconnectStatus.REQUEST);
        }
        // Set before connectDevice so the device counts as pending while the connect runs.
        pendingConnection = deviceInfo;
        connection.connectDevice(deviceInfo.getMacAddress(), TaskQueueFactory.buildSyncQueue(deviceInfo), com.calrovia.ble.core.ConnectState.SYNCING);
    }

    /** Scanning starts again, at once or after the restart delay. */
    void restartScanInterval(boolean delayed) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanManager.getInstance().restartScan();
            }
        }, delayed ? RESTART_SCAN_DELAY : 0);
    }

    /** Switches the realtime heart-rate sync of a connected pedometer. */
    public void setRealtimeHeartRateSyncState(String macAddress, boolean enable, OnSettingListener listener) {
        BleDevice worker = getDevice(macAddress);
        // A missing worker fails this test too and is reported to the listener as failure 7.
        if (worker instanceof DeviceSyncWorker) {
            ((DeviceSyncWorker) worker).syncRealtimeHeartRate(enable, listener);
        } else if (listener != null) {
            listener.onFailure(7);
        }
    }

    /** Re-enables data syncing on the workers of the keys (after a service change). */
    void onServicesChanged(GattServiceType serviceType, List keys) {
        // Posted so the task runs on the main thread.
        messageHandler.post(new ServiceSyncTask(this, serviceType, keys));
    }

    void logMessage(String message) {
        printLogMessage(getGeneralLogInfo(null, message, LogType.Operating_Msg, null, false));
    }
}
