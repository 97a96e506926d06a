/*
 * Delivers the user list collected on a PairingDeviceConnection to its listener, then starts a
 * fresh list.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.event.LogType;

import java.util.ArrayList;

class UserListCallbackTask
    implements Runnable
{
    final PairingDeviceConnection pairing;

    UserListCallbackTask(PairingDeviceConnection pairingdeviceconnection)
    {
        pairing = pairingdeviceconnection;
    }

    @Override
    public void run()
    {
        // A null or empty list only logs a warning, and the listener is not called.
        if (pairing.userList == null || pairing.userList.size() == 0)
        {
            pairing.printLogMessage(pairing.getGeneralLogInfo(pairing.macAddress, (new StringBuilder()).append("failed to callback device user list,is null.").append(pairing.userList).toString(), LogType.Warning_Message, null, true));
            return;
        } else
        {
            // The listener receives a copy, so replacing userList afterwards leaves what it got
            // unchanged. The fresh empty list means a later run with no new entries only logs.
            ArrayList arraylist = new ArrayList(pairing.userList);
            pairing.printLogMessage(pairing.getGeneralLogInfo(pairing.macAddress, (new StringBuilder()).append("callback device user list:").append(pairing.userList.toString()).toString(), LogType.Warning_Message, null, true));
            pairing.getDeviceListener().onReceiveDeviceUserList(pairing.macAddress, arraylist);
            pairing.userList = new ArrayList();
            return;
        }
    }
}
