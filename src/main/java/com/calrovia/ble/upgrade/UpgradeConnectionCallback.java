/*
 * Drives the DeviceUpgrader DFU flow from GATT events. Service discovery sets the protocol. An
 * unknown protocol cancels and the upgrade protocol advances the flow at once. Any other protocol
 * gets a "FEC8" command and sets pendingUpgrade, so the next DISABLE_DONE status advances.
 * DFU-service notifications are sorted by their first two bytes and either advance or rerun
 * currentState through onStateChanged. WeChat-service data goes to the gatt client and WeChat
 * writes to handleWechatData, while DFU writes go to handleWriteResult.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class UpgradeConnectionCallback extends ConnectionCallback {

    UpgradeConnectionCallback(DeviceUpgrader upgrader) {
        owner = upgrader;
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState state) {
        owner.setConnectState(state);
        // A disconnect the upgrader asked for is finished with a REQUEST reset and a resource
        // release; an unrequested one goes to handleDisconnect only while a connection reference
        // is held.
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
        final String deviceAddress = AddressHelper.formatServices(services.getServices());
        owner.protocolType = CharacteristicNames.getInstance().parseProtocolType(services.getServices());
        if (owner.protocolType == ProtocolType.UNKNOWN) {
            String errorInfo = "faield to parse device's proto from " + deviceAddress;
            owner.printLogMessage(owner.getGeneralLogInfo(owner.logTag, errorInfo, LogType.Warning_Message, null, true));
            owner.resetConnection(DisconnectStatus.CANCEL);
            return;
        }
        String logInfo = "device's protocol=" + owner.protocolType + "; services " + deviceAddress;
        owner.printLogMessage(owner.getGeneralLogInfo(owner.logTag, logInfo, LogType.Data_Parse, null, true));
        owner.setConnectState(DeviceConnectState.CONNECTED_SUCCESS);
        if (ProtocolType.UPGRADE == owner.protocolType) {
            // A device that already shows the upgrade protocol needs no mode switch, so
            // pendingUpgrade stays false and the flow moves straight to the next state.
            owner.pendingUpgrade = false;
            owner.onStateChanged(owner.nextState());
            return;
        }
        owner.pendingUpgrade = true;
        List<String> command = new ArrayList<String>();
        command.add("FEC8");
        owner.writeCommandList(command, PacketFactory.getDefaultCommandType());
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus characteristicStatus, boolean stateOK, UUID serviceId, UUID characteristicId) {
        // pendingUpgrade is cleared before advancing, so only the first DISABLE_DONE after the
        // "FEC8" write moves the flow.
        if (CharacteristicStatus.DISABLE_DONE == characteristicStatus && owner.pendingUpgrade) {
            owner.pendingUpgrade = false;
            owner.onStateChanged(owner.nextState());
        } else if (CharacteristicStatus.ENABLE_DONE == characteristicStatus) {
            owner.confirmPending = true;
            // On the upgrade protocol the flow continues once it reaches the start-DFU step. On
            // other protocols it also needs loggedIn and waits for the upgrade-mode step. In both
            // cases a state still at the indicate step is first advanced by one.
            if (owner.protocolType == ProtocolType.UPGRADE) {
                if (!owner.confirmPending) return;
                if (owner.currentState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    owner.currentState = owner.nextState();
                }
                if (owner.currentState != FlowState.WRITE_START_DFU_COMMAND) return;
            } else {
                if (!owner.confirmPending || !owner.loggedIn) return;
                if (owner.currentState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    owner.currentState = owner.nextState();
                }
                if (owner.currentState != FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) return;
            }
            owner.onStateChanged(owner.currentState);
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceId, UUID characteristicId, byte[] data) {
        if (serviceId != null && characteristicId != null) {
            if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
                owner.gattClient.handleData(characteristicId, data);
            } else {
                if (serviceId.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
                    String rawData = ByteUtils.toHexString(data);
                    final String logInfo = "Receive Dfu command Data:" + rawData;
                    BleLogger.log(this, logInfo, 1);
                    // Bytes 16,1 and 16,4 advance to the next state. Bytes 16,3 set initDone and
                    // rerun the current state only if it is the validate-firmware step. A first
                    // byte of 17 sets waitingAck, zeroes sentPacketCount and reruns the file-data
                    // step while hexFrames is not empty. Any other bytes are only logged.
                    if (data[0] == 16) {
                        if (data[1] == 1) {
                            owner.onStateChanged(owner.nextState());
                            return;
                        }
                        if (data[1] == 3) {
                            owner.initDone = true;
                            if (owner.currentState == FlowState.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                                owner.onStateChanged(owner.currentState);
                            }
                        } else if (data[1] == 4) {
                            owner.onStateChanged(owner.nextState());
                        }
                    } else if (data[0] == 17) {
                        owner.waitingAck = true;
                        owner.sentPacketCount = 0;
                        if (owner.currentState == FlowState.WRITE_FILE_DATA_TO_DEVICE && owner.hexFrames.size() > 0) {
                            owner.onStateChanged(owner.currentState);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceId, UUID targetId, byte[] data) {

    }

    @Override
    public void onCharacteristicWritten(UUID serviceId, UUID characteristicId, byte[] sendData, CommandType sendType) {
        if (serviceId != null && characteristicId != null) {
            // A WeChat write continues the WeChat exchange only while findWechatService(false)
            // still returns a service.
            if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
                if (owner.findWechatService(false) != null) {
                    owner.handleWechatData();
                }
            } else if (serviceId.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
                owner.handleWriteResult(sendData, characteristicId);
            }
        }
    }

    @Override
    public void onAck(String data) {
    }

    final DeviceUpgrader owner;
}
