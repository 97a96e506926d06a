/*
 * Builds an upgrade worker for one device and file through ProtocolWorkerFactory and connects it
 * in the UPGRADING state. Its status and progress callbacks are passed on to the caller's
 * listener. If the factory returns anything other than a BaseDeviceConnection, the listener hears
 * a failure at once and nothing connects.
 */
package com.calrovia.ble.core.upgrade;

import android.content.Context;

import com.calrovia.ble.OnDeviceUpgradeListener;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.command.ProtocolWorkerFactory;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.handler.BleDevice;

import java.io.File;

/**
 * Starts firmware upgrades: picks the upgrade worker for the file and device and relays its
 * progress to the listener.
 */
public class UpgradeManager {
    private static UpgradeManager instance;
    /**
     * Whatever setContext last stored is handed to the factory. It is null until setContext is
     * called.
     */
    private Context context;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startUpgrade(final String macAddress, File file, final OnDeviceUpgradeListener listener) {
        BleDevice worker = ProtocolWorkerFactory.getInstance().createUpgradeWorker(context, macAddress, file);
        // This also catches a null worker, since instanceof is false for null. Either way the
        // listener gets UPGRADE_FAILURE with error code 4.
        if (!(worker instanceof BaseDeviceConnection)) {
            if (listener != null) {
                listener.onDeviceUpdradeStateChange(macAddress, DeviceUpgradeStatus.UPGRADE_FAILURE, 4);
            }
            return;
        }
        BaseDeviceConnection connection = (BaseDeviceConnection) worker;
        // The callback must be set before connectDevice so no status change from the connection is
        // missed. Status is reported with the address the worker supplies; progress passes on only
        // the percentage.
        connection.setCallback(new DeviceDataListener() {
            @Override
            public void onUpgradeStatusChange(BleDevice device, String mac, DeviceUpgradeStatus status, int errorCode) {
                if (listener != null) {
                    listener.onDeviceUpdradeStateChange(mac, status, errorCode);
                }
            }

            @Override
            public void onUpgradeProgress(String mac, int percent) {
                if (listener != null) {
                    listener.onDeviceUpgradeProcess(percent);
                }
            }
        });
        // The worker connects on its own flow queue.
        connection.connectDevice(macAddress, connection.flowQueue, ConnectState.UPGRADING);
    }
}
