/*
 * Starts pairing for devices and routes each outcome back to the app. pairDevice creates a
 * protocol worker and registers a callback, a command queue and the worker under the device's MAC
 * address. It then marks the device pending and connects it in pairing mode with a pairing task
 * queue. Worker reports arrive in WorkerEvents and go to a PairingResultRelay built on this
 * manager. Messages on the main-thread handler are dispatched by arg1: 20 delivers a pairing-mode
 * command and 22 delivers the final result, unregisters the device and returns status to FREE when
 * nothing is pending.
 */
package com.calrovia.ble.pairing.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.PairCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.command.ProtocolWorkerFactory;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.device.queue.DeviceCommandQueue;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.pairing.PairingEventCallback;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.queue.TaskQueueFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pairs devices: starts the pairing worker of a device, turns its reports into pairing events
 * ({@link PairingResultRelay}) and delivers those on {@link #handler} to the app's
 * {@link PairCallback} of the device.
 */
public class PairingManager extends BaseSettingProfiles {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one manager and its
     * maps.
     */
    private static PairingManager instance;

    /**
     * Bound to the main looper, so dispatch and every PairCallback call it makes run on the UI
     * thread.
     */
    final Handler handler;
    /** Addresses of the devices being paired. */
    final Set<String> pendingDevices = new HashSet<>();

    /**
     * All three maps are keyed by MAC address; a second pairDevice for the same address replaces
     * its callback, queue and worker.
     */
    private final Map<String, PairCallback> callbacks = new HashMap<>();
    private final Map<String, DeviceCommandQueue> commandQueues = new HashMap<>();
    private final Map<String, BleDevice> workers = new HashMap<>();
    /**
     * Built with this manager; every WorkerEvents instance forwards its reports to this one
     * object.
     */
    private final PairingEventCallback relay = new PairingResultRelay(this);
    /**
     * In this class only setStatus writes it after construction; dispatch sets it back to FREE.
     */
    private ManagerStatus status = ManagerStatus.FREE;

    private PairingManager() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message on the handler goes through dispatch, which picks the event by
                // arg1.
                dispatch(msg);
            }
        };
    }

    public static synchronized PairingManager getInstance() {
        if (instance == null) {
            instance = new PairingManager();
        }
        return instance;
    }

    /**
     * Static and package-visible, so other classes in the package can change the status; each
     * change is logged as a Pair_Results entry with its reason.
     */
    static void setStatus(PairingManager manager, ManagerStatus status, String reason) {
        manager.status = status;
        manager.printLogMessage(manager.getGeneralLogInfo(null, "pairing manager status=" + status + " (" + reason + ")", LogType.Pair_Results, null, false));
    }

    public ManagerStatus getStatus() {
        return status;
    }

    /**
     * Returns null for an address with no callback, including one whose result was already
     * delivered.
     */
    synchronized PairCallback getCallback(String macAddress) {
        return callbacks.get(macAddress);
    }

    synchronized void clearCallback(String macAddress) {
        callbacks.remove(macAddress);
    }

    /**
     * Returns null until pairDevice has run for the address.
     */
    synchronized DeviceCommandQueue getDevice(String macAddress) {
        return commandQueues.get(macAddress);
    }

    /** The pairing worker of the device, or null. */
    public synchronized BleDevice getWorker(String macAddress) {
        return workers.get(macAddress);
    }

    /** Starts pairing the device; the callback hears the prompts and the result. */
    public synchronized boolean pairDevice(Context context, final LsDeviceInfo deviceInfo, PairCallback callback) {
        // Only a BaseDeviceConnection can be driven here; any other worker, including null, makes
        // the call return false before anything is registered.
        BleDevice worker = ProtocolWorkerFactory.getInstance().createHistoryWorker(context, deviceInfo);
        if (!(worker instanceof BaseDeviceConnection)) {
            printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), "failed to pair device,unsupported protocol " + deviceInfo.getProtocolType(), LogType.Pair_Results, null, true));
            return false;
        }
        // Everything is registered before connectDevice, so events the worker raises while
        // connecting find the callback and the pending entry.
        String mac = deviceInfo.getMacAddress();
        callbacks.put(mac, callback);
        commandQueues.put(mac, new DeviceCommandQueue());
        // put returns the worker this address had before; if it was a different connection, it is
        // disconnected with REQUEST status.
        BleDevice previous = workers.put(mac, worker);
        if (previous instanceof BaseDeviceConnection && previous != worker) {
            ((BaseDeviceConnection) previous).disconnect(DisconnectStatus.REQUEST);
        }
        pendingDevices.add(mac);
        BaseDeviceConnection connection = (BaseDeviceConnection) worker;
        // Each connection gets its own WorkerEvents, but every one of them reports into the shared
        // relay.
        connection.setCallback(new WorkerEvents());
        connection.connectDevice(mac, TaskQueueFactory.buildPairingQueue(deviceInfo), ConnectState.PAIRING);
        // True only means the connection was started; the pairing result comes later through the
        // callback.
        return true;
    }

    /** What the pairing workers report, as pairing events. */
    private class WorkerEvents extends DeviceDataListener {
        @Override
        public void onPairResults(LsDeviceInfo device, int pairStatus) {
            // pairStatus passes through unchanged: 1 for success, 0 for failure.
            relay.onDeviceStateChanged(device, pairStatus);
        }

        @Override
        public void requestDeviceId(String macAddress, OperationCommand command) {
            relay.onPairingModeCommand(macAddress, command);
        }

        @Override
        public void requestBindState(String macAddress) {
            // A bind-state request has no command of its own, so it is reported as
            // CMD_PAIRED_CONFIRM.
            relay.onPairingModeCommand(macAddress, OperationCommand.CMD_PAIRED_CONFIRM);
        }

        @Override
        public void onDeviceUserListUpdate(String macAddress, java.util.List userList) {
            relay.onDataListReceived(macAddress, userList);
        }
    }

    /**
     * Runs on the main thread for each handler message; arg1 selects the event, and any other
     * value is only logged.
     */
    private void dispatch(Message msg) {
        // Event 20 carries a Bundle with deviceMac and pairingMode; the mode integer is matched
        // against OperationCommand values by getValue.
        if (msg.arg1 == 20) {
            Bundle data = msg.getData();
            String mac = data.getString("deviceMac");
            int mode = data.getInt("pairingMode");
            PairCallback callback = getCallback(mac);
            // Without a callback, because the result already arrived or the device was never
            // paired here, the prompt is dropped.
            if (callback == null) {
                return;
            }
            // Every constant whose value equals the mode is delivered, so an unknown mode produces
            // no call and duplicate values would produce several.
            for (OperationCommand command : OperationCommand.values()) {
                if (command.getValue() == mode) {
                    callback.onDeviceOperationCommandUpdate(mac, command, null);
                }
            }
        } else if (msg.arg1 == 22 && msg.obj instanceof LsDeviceInfo) {
            // Event 22 is the final result: obj is the device and arg2 its pair status; if obj is
            // not an LsDeviceInfo, the message falls through to the log branch.
            LsDeviceInfo device = (LsDeviceInfo) msg.obj;
            PairCallback callback = getCallback(device.getMacAddress());
            if (callback != null) {
                callback.onPairResults(device, msg.arg2);
            }
            // The callback is cleared even when it was null, so later prompts for this address are
            // dropped until it is paired again.
            clearCallback(device.getMacAddress());
            // Taken on the manager's monitor, the same lock the synchronized methods hold, so
            // pairDevice cannot change the set and map in the middle of this step.
            synchronized (this) {
                pendingDevices.remove(device.getMacAddress());
                workers.remove(device.getMacAddress());
                // Status returns to FREE only after the last pending device reports; with two
                // devices pairing, the first result leaves the status unchanged.
                if (pendingDevices.isEmpty()) {
                    setStatus(this, ManagerStatus.FREE, "on paired results");
                }
            }
        } else {
            // Events other than 20 and 22 go only to the log, with their number and object.
            printLogMessage(getGeneralLogInfo(null, "pairing event " + msg.arg1 + ": " + msg.obj, LogType.Pair_Results, null, false));
        }
    }
}
