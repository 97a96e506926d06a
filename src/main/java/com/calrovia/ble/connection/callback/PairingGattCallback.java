/*
 * Drives a PairingDeviceConnection's flow from its connection events. Service discovery starts the
 * flow, reads advance it, each finished write advances one step, and each reply is handled before
 * the next request. Push data is dispatched on its first byte: some kinds are saved on the
 * connection, one goes to the listener, and two report command results. An unexpected drop during
 * PAIRING triggers tryReconnect.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.DataParser;

import java.util.UUID;

class PairingGattCallback extends ConnectionCallback
{
    /**
     * Set once in the constructor; the callbacks below read and write its fields directly.
     */
    final PairingDeviceConnection pairing;

    PairingGattCallback(PairingDeviceConnection pairingdeviceconnection)
    {
        super();
        pairing = pairingdeviceconnection;
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid)
    {
        // Unlike reads, a finished enable does not step the flow here. It sets indicateEnabled and
        // hands the status to onCharacteristicStatus, whatever the flow state.
        if (CharacteristicStatus.READ_DONE == status)
            pairing.executeStep(pairing.getNextFlowState());
        else
        if (CharacteristicStatus.ENABLE_DONE == status)
        {
            pairing.indicateEnabled = true;
            pairing.onCharacteristicStatus(status);
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList serviceList)
    {
        // The service list must not be empty. A null protocol type cancels the connection instead
        // of starting the flow.
        pairing.serviceUuid = (UUID)serviceList.getServices().get(0);
        pairing.protocolType = CharacteristicNames.getInstance().getProtocolType(serviceList.getServices());
        if (pairing.protocolType != null)
        {
            pairing.deviceInfo.setProtocolType(pairing.protocolType.toString());
            pairing.updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            BleLogger.log(this, (new StringBuilder()).append("current discovered service-").append(pairing.serviceUuid).append(" ;protocol type-").append(pairing.protocolType).toString(), 3);
            pairing.executeStep(pairing.getNextFlowState());
            return;
        } else
        {
            BleLogger.log(this, (new StringBuilder()).append("Error,failed to get device protocol...").append(serviceList.getServices().toString()).toString(), 1);
            pairing.handleDisconnect(DisconnectStatus.CANCEL);
            return;
        }
    }

    @Override
    public void onConnectStart(String s)
    {
        // restart the 70 s connection timeout
        if (pairing.handler != null && pairing.reconnectCount == 0)
        {
            pairing.handler.removeCallbacks(pairing.timeoutRunnable);
            pairing.handler.postDelayed(pairing.timeoutRunnable, 70000L);
        }
    }

    @Override
    public void onConnectionStateChanged(String s, DeviceConnectState deviceconnectstate)
    {
        pairing.updateConnectState(deviceconnectstate);
        if (DeviceConnectState.DISCONNECTED == deviceconnectstate)
        {
            if (pairing.isDisconnectRequested())
            {
                pairing.handleDisconnect(DisconnectStatus.REQUEST);
                // A requested disconnect is reported as REQUEST and resets the connection.
                // Otherwise a held GATT client is released before the drop is judged.
                pairing.resetConnection();
            } else
            if (pairing.gattClient != null)
            {
                pairing.releaseGatt();
                if (ConnectState.PAIRING == pairing.connectState)
                {
                    // In PAIRING, a drop during PROCESSING_PAIRED_RESULTS or
                    // WAITING_FOR_DISCONNECT re-runs that step. Any other drop is logged as
                    // Abnormal_Disconnect and a reconnect is tried. Drops in other connect states
                    // only release the client.
                    if (FlowState.PROCESSING_PAIRED_RESULTS == pairing.currentFlowState || FlowState.WAITING_FOR_DISCONNECT == pairing.currentFlowState)
                    {
                        pairing.executeStep(pairing.currentFlowState);
                        return;
                    }
                    AppLogger.getInstance().report(pairing.macAddress, LogType.Abnormal_Disconnect, true, pairing.getStatusInfo(), null);
                    pairing.tryReconnect();
                }
            }
        }
    }

    @Override
    public void onPushDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data)
    {
        // data needs at least one byte, and two for -62 and -61. A -96 push is logged and kept
        // with savePasswordBytes, and a -95 push is kept with saveRandomNumber.
        if (data[0] == -96)
        {
            BleLogger.log(this, (new StringBuilder()).append("receive push data(0xa0) password—").append(ByteUtils.toHexString(data)).toString(), 3);
            pairing.savePasswordBytes(data);
        } else
        if (data[0] == -95)
        {
            BleLogger.log(this, (new StringBuilder()).append("receive push data(0xa1) random—").append(ByteUtils.toHexString(data)).toString(), 3);
            pairing.saveRandomNumber(data);
            return;
        } else
        {
            if (data[0] == -125)
            {
                BleLogger.log(this, (new StringBuilder()).append("receive push data(0x83) user list—").append(ByteUtils.toHexString(data)).toString(), 3);
                // Each -125 push adds to the connection's user list, which UserListCallbackTask
                // later delivers.
                pairing.addUserInfo(data);
                return;
            }
            if (data[0] == -64)
            {
                BleLogger.log(this, (new StringBuilder()).append("receive push data(0xc0) user info—").append(ByteUtils.toHexString(data)).toString(), 3);
                WeightUserInfo weightUserInfo = DataParser.parseWeightUserInfo(data);
                // Without a listener, the parsed user info is dropped.
                if (pairing.getDeviceListener() != null)
                {
                    pairing.getDeviceListener().onReceiveUserInfo(pairing.deviceInfo, weightUserInfo, PacketProfile.A3_PRODUCT_USER_INFO);
                    return;
                }
            } else
            {
                if (data[0] == -62)
                {
                    // Pending callbacks are removed before the result is reported. A second byte
                    // of 1 reports 1, and any other value reports 0.
                    pairing.removeCallbacks();
                    if (data[1] == 1)
                    {
                        pairing.onClearUserRecordsResult(1);
                        return;
                    } else
                    {
                        pairing.onClearUserRecordsResult(0);
                        return;
                    }
                }
                if (data[0] == -61)
                {
                    // Same handling as above, with the result passed to onDeviceUnitResult. First
                    // bytes not matched by any branch are ignored.
                    pairing.removeCallbacks();
                    if (data[1] == 1)
                    {
                        pairing.onDeviceUnitResult(1);
                        return;
                    } else
                    {
                        pairing.onDeviceUnitResult(0);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDataWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType)
    {
        // Each confirmed write moves the flow one step; the written data is not inspected.
        pairing.advanceStep();
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data)
    {
        // The reply is processed before handleNextRequest, so the next request sees its effects.
        pairing.handleReceivedData(serviceUuid, characteristicUuid, data);
        pairing.handleNextRequest();
    }
}
