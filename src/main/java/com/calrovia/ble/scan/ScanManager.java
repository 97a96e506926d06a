package com.calrovia.ble.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.event.LogType;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's one LE scan. Results arrive through {@link ScanResultListener} on
 * {@link #scanHandler} (message 3), failures as message 4 and restarts ({@link ScanRestartTask})
 * as message 1. Each device is reported to the callback once until its cache entry is cleared.
 */
public class ScanManager extends BaseSettingProfiles {
    /** Scanning restarts this long after a failure. */
    static final long RESTART_DELAY = 10000L;

    /** Receives what the scan finds. */
    public interface ScanCallback {
        void onDeviceFound(LsDeviceInfo deviceInfo, int rssi, byte[] scanRecord);

        /** An upgrade scan ended without finding the device. */
        void onScanTimeout();
    }

    private static ScanManager instance;

    final Handler scanHandler;
    ScanCallback scanCallback;
    ScanMode scanMode;
    /** How long an upgrade scan looks for its device, in ms (0: no limit). */
    long upgradeScanTimeout;

    private final ScanResultListener resultListener = new ScanResultListener(this);
    private final Map<String, LsDeviceInfo> deviceCache = new HashMap<>();
    private final Runnable upgradeTimeoutTask = new UpgradeScanTimeoutTask(this);
    private final Runnable restartTask = new ScanRestartTask(this);
    private boolean scanning;

    private ScanManager() {
        scanHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages run on the main looper, so restarts, results and the device callback
                // all happen on the main thread.
                if (msg.arg1 == 1) {
                    restartScan();
                } else if (msg.arg1 == 3) {
                    onResults((BleScanResults) msg.obj);
                } else if (msg.arg1 == 4) {
                    printLogMessage(getSupperLogInfo(null, "scan failed,restart later", LogType.Scan_Message, null, true));
                    // Clearing scanning lets restartScan's check pass when the delayed restart
                    // fires.
                    scanning = false;
                    // Drops a pending restart first, so repeated failures keep only one restart
                    // queued.
                    scanHandler.removeCallbacks(restartTask);
                    scanHandler.postDelayed(restartTask, RESTART_DELAY);
                }
            }
        };
    }

    /**
     * Created lazily under the class lock. The handler binds to the main looper whatever thread
     * calls first.
     */
    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    /** Starts scanning in the mode; an upgrade scan gives up after timeout ms. */
    public synchronized boolean startScan(ScanMode mode, long timeout, ScanCallback callback) {
        this.scanMode = mode;
        this.scanCallback = callback;
        this.upgradeScanTimeout = timeout;
        // Scanning records whether the adapter accepted the start. On false, nothing here
        // schedules a retry.
        scanning = BluetoothAdapterHelper.getInstance().startLeScan(resultListener);
        // Clears any timeout from an earlier start, so at most one upgrade timeout is pending.
        scanHandler.removeCallbacks(upgradeTimeoutTask);
        // The timeout is armed only for a started upgrade scan with a positive timeout. A timeout
        // of 0 scans without limit.
        if (scanning && mode == ScanMode.SCAN_FOR_UPGRADE && timeout > 0) {
            scanHandler.postDelayed(upgradeTimeoutTask, timeout);
        }
        printLogMessage(getGeneralLogInfo(null, "start scan,mode=" + mode + "; started=" + scanning, LogType.Start_Scan, null, true));
        return scanning;
    }

    /** Starts again with the last mode and callback. */
    public void restartScan() {
        // Does nothing before startScan has set a callback, or while a scan runs.
        if (scanCallback != null && !scanning) {
            startScan(scanMode, upgradeScanTimeout, scanCallback);
        }
    }

    public synchronized void stopScan() {
        BluetoothAdapterHelper.getInstance().stopLeScan();
        // Cancels the timeout and any pending restart, so neither can resume the scan after a
        // stop.
        scanHandler.removeCallbacks(upgradeTimeoutTask);
        scanHandler.removeCallbacks(restartTask);
        scanning = false;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /** The device will be reported again when next seen. */
    public synchronized void clearDeviceCache(String macAddress) {
        deviceCache.remove(macAddress);
    }

    /** Every device will be reported again when next seen. */
    public synchronized void clearDeviceCache() {
        deviceCache.clear();
    }

    public synchronized void removeDevice(String macAddress) {
        clearDeviceCache(macAddress);
    }

    private void onResults(BleScanResults results) {
        // Results without a device, or arriving before a callback is set, are dropped without
        // caching.
        if (results.getDevice() == null || scanCallback == null) {
            return;
        }
        String mac = results.getDevice().getAddress();
        LsDeviceInfo deviceInfo;
        // The check and insert happen under the lock, so only one of two racing results for a MAC
        // gets reported.
        synchronized (this) {
            if (deviceCache.containsKey(mac)) {
                return;
            }
            // Only the first sighting is reported, with that sighting's rssi and record. Later
            // ones are ignored until the cache entry is cleared.
            deviceInfo = new LsDeviceInfo();
            deviceInfo.setMacAddress(mac);
            deviceCache.put(mac, deviceInfo);
        }
        // Called outside the lock, so a slow callback does not block other synchronized calls.
        scanCallback.onDeviceFound(deviceInfo, results.getRssi(), results.getScanRecord());
    }
}
