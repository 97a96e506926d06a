/*
 * Runs when a configuration connection's timeout expires, reporting failure and tearing the
 * connection down.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.event.LogType;

class ConfigTimeoutTask
    implements Runnable
{
    final ConfigConnection config;

    ConfigTimeoutTask(ConfigConnection configconnection)
    {
        config = configconnection;
    }

    @Override
    public void run()
    {
        // With Bluetooth off, it only logs and leaves the connection as it is. Otherwise it
        // reports CONFIG_FAILURE with code 21 first, then cancels the connection and disconnects
        // with CANCEL.
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled())
        {
            config.printLogMessage(config.getSupperLogInfo(config.macAddress, "unhandle connection request,bluetooth status error..", LogType.Reconnect_Message, null, false));
            return;
        } else
        {
            config.notifyConfigResult(config.deviceInfo, DeviceConfigState.CONFIG_FAILURE, 21);
            config.cancelConnection();
            config.handleDisconnect(DisconnectStatus.CANCEL);
            return;
        }
    }
}
