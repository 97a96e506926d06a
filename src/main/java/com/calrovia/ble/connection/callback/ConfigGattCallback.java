/*
 * Drives one ConfigConnection's command flow from its connection events. Service discovery sets
 * the service and protocol type and starts the flow, reads and enabled indicates advance it, each
 * finished write sends the next packet, and each reply is handled before the next request. A push
 * starting with -127 ends the flow with a result and a disconnect.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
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

import java.util.UUID;

class ConfigGattCallback extends ConnectionCallback
{
    /**
     * Set once in the constructor; every callback below reads and writes this connection's fields
     * directly.
     */
    final ConfigConnection config;

    ConfigGattCallback(ConfigConnection configconnection)
    {
        super();
        config = configconnection;
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid)
    {
        // A finished read always advances the flow. A finished enable records indicateEnabled but
        // only advances the flow when it is waiting at SET_INDICATE_FOR_CHARACTERISTICS. Other
        // statuses are ignored.
        if (CharacteristicStatus.READ_DONE == status)
            config.handleCommandState(config.getNextFlowState());
        else
        if (CharacteristicStatus.ENABLE_DONE == status)
        {
            config.indicateEnabled = true;
            if (FlowState.SET_INDICATE_FOR_CHARACTERISTICS == config.currentFlowState)
                config.handleCommandState(config.getNextFlowState());
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList serviceList)
    {
        // The first discovered service becomes the connection's service, so the list must not be
        // empty. A null protocol type cancels the connection instead of starting the flow.
        config.serviceUuid = (UUID)serviceList.getServices().get(0);
        config.protocolType = CharacteristicNames.getInstance().getProtocolType(serviceList.getServices());
        if (config.protocolType != null)
        {
            config.deviceInfo.setProtocolType(config.protocolType.toString());
            config.updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            BleLogger.log(this, (new StringBuilder()).append("current discovered service-").append(config.serviceUuid).append(" ;protocol type-").append(config.protocolType).toString(), 3);
            config.handleCommandState(config.getNextFlowState());
            return;
        } else
        {
            BleLogger.log(this, (new StringBuilder()).append("Error,failed to get device protocol...").append(serviceList.getServices().toString()).toString(), 1);
            config.handleDisconnect(DisconnectStatus.CANCEL);
            return;
        }
    }

    @Override
    public void onConnectStart(String s)
    {
        // restart the 70 s connection timeout
        if (config.handler != null)
        {
            // Removing the pending timeout before posting keeps a single countdown, measured from
            // the latest connect start.
            config.handler.removeCallbacks(config.timeoutRunnable);
            config.handler.postDelayed(config.timeoutRunnable, 70000L);
        }
    }

    @Override
    public void onConnectionStateChanged(String s, DeviceConnectState deviceconnectstate)
    {
        config.updateConnectState(deviceconnectstate);
        if (DeviceConnectState.DISCONNECTED == deviceconnectstate)
        {
            // A disconnect the app asked for is reported as REQUEST and resets the connection.
            // Otherwise a held GATT client is released.
            if (config.isDisconnectRequested())
            {
                config.handleDisconnect(DisconnectStatus.REQUEST);
                config.resetConnection();
            } else
            if (config.gattClient != null)
            {
                config.releaseGatt();
                if (ConnectState.CONFIG_WIFI_PASSWORD == config.connectState)
                {
                    // In CONFIG_WIFI_PASSWORD, a drop during WAITING_FOR_DISCONNECT re-runs that
                    // step. Any other drop is logged as Abnormal_Disconnect and the timers are
                    // cancelled, with no retry.
                    if (FlowState.WAITING_FOR_DISCONNECT == config.currentFlowState)
                    {
                        config.handleCommandState(config.currentFlowState);
                        return;
                    }
                    AppLogger.getInstance().report(config.macAddress, LogType.Abnormal_Disconnect, true, config.getStatusInfo(), null);
                    config.cancelTimers();
                }
            }
        }
    }

    @Override
    public void onPushDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data)
    {
        // data needs at least one byte, and two when it starts with -127. A -96 push is only
        // logged, and other first bytes are ignored.
        if (data[0] == -96)
        {
            BleLogger.log(this, (new StringBuilder()).append("receive push data(0xa0) password—").append(ByteUtils.toHexString(data)).toString(), 3);
        } else
        if (data[0] == -127)
        {
            // A second byte of 0 reports CONFIG_SUCCESS with code 0, and any other value reports
            // CONFIG_FAILURE with code 27. Both cases then disconnect with CANCEL.
            if (data[1] == 0)
                config.notifyConfigResult(config.deviceInfo, DeviceConfigState.CONFIG_SUCCESS, 0);
            else
                config.notifyConfigResult(config.deviceInfo, DeviceConfigState.CONFIG_FAILURE, 27);
            config.handleDisconnect(DisconnectStatus.CANCEL);
        }
    }

    @Override
    public void onDataWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType)
    {
        // Packets are chained: each one is sent only after the previous write is confirmed.
        config.writeNextWifiPacket();
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] data)
    {
        // The reply is processed before handleNextRequest, so the next request sees its effects.
        config.handleReceivedData(serviceUuid, characteristicUuid, data);
        config.handleNextRequest();
    }
}
