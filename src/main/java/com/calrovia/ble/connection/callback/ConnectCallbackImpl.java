/*
 * Drives a PairingSession's flow from GATT events: after discovery it takes the first flow past
 * connecting, after indications are enabled it advances once nothing is pending, and A6
 * notifications and writes are routed into the session's encoder and write handling. The session's
 * currentFlow and flowQueue are read and changed here, so they are state shared with the session.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;

import java.util.UUID;

/**
 * GATT events of a {@link PairingSession}: the pairing flow starts once the services are known
 * and moves on when the indications are on; the device's A6 frames go to the session's
 * assembler; every completed write is reported to the session.
 */
class ConnectCallbackImpl extends ConnectionCallback {
    final PairingSession session;

    ConnectCallbackImpl(PairingSession session) {
        this.session = session;
    }

    @Override
    public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
        session.notifyConnectState(state);
    }

    @Override
    public void onServicesDiscovered(ServiceList services) {
        // CONNECT_DEVICE is skipped because the link is already up; only one step is skipped, and
        // a null result still sets currentFlow to null.
        FlowState flow = session.nextFlow();
        if (flow == FlowState.CONNECT_DEVICE) {
            flow = session.nextFlow();
        }
        session.currentFlow = flow;
        if (flow != null) {
            session.executeFlow(flow);
        }
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // Several characteristics may be enabled in turn; the flow advances only on the one that
        // leaves no pending GATT operations, and only while the indicate step is current.
        if (status == CharacteristicStatus.ENABLE_DONE && success
                && session.currentFlow == FlowState.SET_INDICATE_FOR_CHARACTERISTICS && session.flowQueue != null
                && session.pendingGattOperations() == 0) {
            session.currentFlow = session.nextFlow();
            if (session.currentFlow != null) {
                session.executeFlow(session.currentFlow);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Notifications arriving before the encoder exists are dropped.
        if (BleUuids.DEVICE_SERVICE_UUID_A6.equals(serviceUuid) && session.commandEncoder != null) {
            session.commandEncoder.receivePacket(characteristicUuid, data);
        }
    }

    @Override
    public void onCharacteristicWritten(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
        if (BleUuids.DEVICE_SERVICE_UUID_A6.equals(serviceUuid)) {
            session.handleWriteComplete();
        }
    }
}
