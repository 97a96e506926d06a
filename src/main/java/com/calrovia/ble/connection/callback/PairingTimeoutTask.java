/*
 * Runs when a pairing timeout expires. It needs only BaseDeviceConnection members, so it accepts
 * any connection of that type.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;

class PairingTimeoutTask
    implements Runnable
{
    final BaseDeviceConnection pairing;

    PairingTimeoutTask(BaseDeviceConnection pairingdeviceconnection)
    {
        pairing = pairingdeviceconnection;
    }

    @Override
    public void run()
    {
        // With Bluetooth off, it only logs. Otherwise it cancels and disconnects with CANCEL,
        // without reporting a result to any listener.
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled())
        {
            pairing.printLogMessage(pairing.getSupperLogInfo(pairing.macAddress, "unhandle connection request,bluetooth status error..", LogType.Reconnect_Message, null, false));
            return;
        } else
        {
            pairing.cancelConnection();
            pairing.disconnect(DisconnectStatus.CANCEL);
            return;
        }
    }
}
