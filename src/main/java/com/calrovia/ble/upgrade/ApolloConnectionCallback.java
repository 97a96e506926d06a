/*
 * Turns GATT connection events into steps of the Apollo upgrade flow held by ApolloUpgrader.
 * Service discovery decides the protocol. An unknown protocol cancels. A device already in
 * UPGRADING whose next step is upgrade mode starts that step directly. Otherwise an "A501" command
 * list is written and serviceReady is set. After that, characteristic status changes and A5 write
 * confirmations advance currentState through nextState and processFlowState. DFU-service traffic
 * goes to handleDfuData and handleWriteResult. The flags notifyReady, loginVerified, serviceReady
 * and characteristicReady are shared with ApolloAuthCallback.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.util.AddressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ApolloConnectionCallback extends ConnectionCallback {

    ApolloConnectionCallback(ApolloUpgrader upgrader) {
        owner = upgrader;
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState state) {
        owner.setConnectState(state);
        // A disconnect the upgrader asked for is finished with a REQUEST reset and a resource
        // release; an unrequested one goes to handleDisconnect only while a connection reference
        // is still held.
        if (DeviceConnectState.DISCONNECTED == state) {
            if (owner.isDisconnecting()) {
                owner.resetConnection(DisconnectStatus.REQUEST);
                owner.releaseResources();
            } else if (owner.connectionRef != null) {
                owner.handleDisconnect();
            }
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList services) {
        // Cleared before the protocol is parsed, so discovery counts as finished even when an
        // unknown protocol then cancels the connection.
        owner.discoveryPending = false;
        final String deviceAddress = AddressHelper.formatServices(services.getServices());
        owner.protocolType = CharacteristicNames.getInstance().parseProtocolType(services.getServices());
        if (owner.protocolType == ProtocolType.UNKNOWN) {
            String errorInfo = "failed to parse device's proto from " + deviceAddress;
            owner.printLogMessage(owner.getGeneralLogInfo(owner.logTag, errorInfo, LogType.Warning_Message, null, true));
            owner.resetConnection(DisconnectStatus.CANCEL);
            return;
        }
        String logInfo = "device's proto=" + owner.protocolType + "; services=" + deviceAddress;
        owner.printLogMessage(owner.getSupperLogInfo(owner.logTag, logInfo, LogType.Data_Parse, null, true));
        owner.setConnectState(DeviceConnectState.CONNECTED_SUCCESS);
        // When the status is already UPGRADING, the notify and login flags are forced true and the
        // upgrade-mode step runs at once, skipping the auth exchange; any other next step is
        // logged as a flow error and cancels.
        if (owner.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
            FlowState upgradeState = owner.nextState();
            if (upgradeState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                owner.notifyReady = true;
                owner.loginVerified = true;
                owner.processFlowState(upgradeState);
            } else {
                String errorInfo = "failed to enable upgrade service,work flow error >> " + upgradeState;
                owner.printLogMessage(owner.getGeneralLogInfo(owner.logTag, errorInfo, LogType.Program_Exception, null, true));
                owner.resetConnection(DisconnectStatus.CANCEL);
            }
        } else {
            // serviceReady lets the next DISABLE_DONE status advance the flow.
            owner.serviceReady = true;
            List<String> command = new ArrayList<String>();
            command.add("A501");
            owner.writeCommandList(command, owner.serviceInfo.getGatt());
        }
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus characteristicStatus, boolean stateOK, UUID serviceId, UUID characteristicId) {
        // serviceReady is cleared before advancing, so a repeated DISABLE_DONE does nothing.
        if (CharacteristicStatus.DISABLE_DONE == characteristicStatus && owner.serviceReady) {
            owner.serviceReady = false;
            FlowState state = owner.nextState();
            owner.processFlowState(state);
        } else if (CharacteristicStatus.ENABLE_DONE == characteristicStatus) {
            owner.notifyReady = true;
            // When the upgrade protocol is already selected, ENABLE_DONE only sets notifyReady.
            if (ProtocolType.APOLLO_UPGRADE != owner.protocolType) {
                // If ENABLE_DONE arrives at the upgrade-mode step, the protocol is switched to the
                // upgrade protocol and the step after it runs.
                if (owner.currentState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    owner.protocolType = ProtocolType.APOLLO_UPGRADE;
                    owner.processFlowState(owner.nextState());
                    return;
                }
                if (!owner.notifyReady || !owner.loginVerified) {
                    return;
                }
                // After moving past the indicate step, this handler runs the new state only if it
                // is the upgrade-mode step; any other state is left for the other callbacks to
                // drive.
                if (owner.currentState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    owner.currentState = owner.nextState();
                }
                if (owner.currentState != FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    return;
                }
                owner.processFlowState(owner.currentState);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceId, UUID characteristicId, byte[] data) {
        if (serviceId != null && characteristicId != null && data != null) {
            // A5 notifications are parsed by the protocol handler with the "AA01" tag, DFU-service
            // data goes to handleDfuData, and data from other services or with a null argument is
            // dropped.
            if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
                owner.protocolHandler.parseData(characteristicId, data, "AA01");
            } else {
                if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
                    owner.handleDfuData(serviceId, characteristicId, data);
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceId, UUID characteristicId, byte[] data) {

    }

    @Override
    public void onCharacteristicWritten(UUID serviceId, UUID characteristicId, byte[] sendData, CommandType commandType) {
        if (serviceId != null && characteristicId != null) {
            // A confirmed A5 write marks the link connected and sets characteristicReady. Like the
            // measure handler, it steps from the auth-response state and runs the upgrade-mode
            // step.
            if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
                owner.setConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                owner.characteristicReady = true;
                if (owner.currentState == FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    owner.currentState = owner.nextState();
                }
                if (owner.currentState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    owner.processFlowState(owner.currentState);
                }
            } else {
                // Confirmed DFU writes report the sent bytes to handleWriteResult.
                if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
                    owner.handleWriteResult(sendData, characteristicId);
                }
            }
        }
    }

    @Override
    public void onAck(String data) {

    }

    final ApolloUpgrader owner;
}
