/*
 * Connection changes are reported, and a failure or drop leads to handleDisconnect; discovery
 * records the protocol type and first service UUID before the first flow state runs.
 */
package com.calrovia.ble.connection.state;

import android.os.Message;

import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.protocol.connection.ConnectionCallback;

import java.util.UUID;

/**
 * GATT events of a {@link BleDeviceConnection}: the flow starts once the services are known,
 * acks and random numbers move it on, and measurement notifications go to the worker's handler
 * (message 2) to be decoded.
 */
class ConnectCallback extends ConnectionCallback {
    final BleDeviceConnection owner;

    ConnectCallback(BleDeviceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
        // The state is reported before cleanup, so listeners hear of the drop before the
        // disconnect is handled.
        owner.notifyConnectState(state);
        if (state == DeviceConnectState.CONNECTED_FAILED || state == DeviceConnectState.DISCONNECTED) {
            owner.handleDisconnect(DisconnectStatus.CLOSE);
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList services) {
        owner.protocolType = CharacteristicNames.getInstance().getProtocolType(services.getServices());
        if (!services.getServices().isEmpty()) {
            // Only the first discovered service is kept; an empty list leaves the previous
            // serviceUuid as it was.
            owner.serviceUuid = (UUID) services.getServices().get(0);
        }
        // Success is reported here, after discovery, rather than when the link first comes up.
        owner.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
        owner.executeState(owner.nextFlowState());
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // Failed statuses are ignored, so the flow waits instead of advancing.
        if (success) {
            owner.onCharacteristicStatus(status);
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (BleUuids.DOWNLOAD_INFORMATION_OR_COMMAND_CHARACTERISTIC_UUID.equals(characteristicUuid)) {
            // the device's random number for the pairing XOR
            owner.onRandomNumberReceived(data);
            return;
        }
        HandlerMessage delivery = new HandlerMessage();
        delivery.setData(data);
        delivery.setServiceName(serviceUuid);
        delivery.setCharacteristicName(characteristicUuid);
        // Decoding moves onto the handler's thread; arg1 set to 2 is how the handler tells this
        // delivery apart.
        Message msg = owner.handler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = delivery;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onCharacteristicWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, com.calrovia.ble.command.packet.CommandType commandType) {
        // Any completed write, whatever its service or command type, advances the flow.
        owner.advanceFlow();
    }
}
