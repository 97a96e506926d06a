/*
 * Translates GATT events for a pedometer connection into actions on the DeviceSyncWorker it wraps,
 * reading and setting that worker's fields directly. Service discovery detects the protocol and
 * creates the packet transport from the worker's device info and packet callback. It then picks an
 * A5 or WeChat step queue and either starts the flow for a device already known to DeviceManager
 * or sends WeChat messages for one that is not. Notifications are routed by service UUID to the
 * packet transport, the heart-rate callback or call and message handling. Writes and reads advance
 * the flow, and on each protocol the write of the auth response acts as a flow transition rather
 * than a plain step completion. While an upgrade is in progress, change, write and read events are
 * only logged, apart from the push-data callback on writes.
 */
package com.calrovia.ble.connection.state;

import android.os.Message;

import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bean.constant.TimePeriod;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.command.ProtocolWorkerFactory;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.message.PacketSplitter;
import com.calrovia.ble.message.parser.MessageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * This callback represents events about ble device, like connection change, service discovery
 * event, data communication such as read or write.
 */
class PedometerGattCallback extends ConnectionCallback {
    /**
     * Worker holding the connection state that every callback here reads and updates; this class
     * keeps no state of its own.
     */
    final DeviceSyncWorker connection;

    PedometerGattCallback(DeviceSyncWorker connection) {
        this.connection = connection;
    }

    @Override
    public void onCharacteristicStatus(final CharacteristicStatus stateContext, boolean status, final UUID serviceUUID, final UUID streamUUID) {
        // DISABLE_DONE and ENABLE_DONE go to the worker's handlers, and READ_DONE completes the
        // current step. ENABLE_CHARACTERISTIC counts only for the call service, and the null check
        // keeps the comparison from throwing. All other statuses are ignored.
        if (CharacteristicStatus.DISABLE_DONE == stateContext) {
            connection.handleCharacteristicChange(stateContext, serviceUUID, streamUUID);
        } else if (CharacteristicStatus.ENABLE_DONE == stateContext) {
            connection.handleNotifyCharacteristic(stateContext, serviceUUID, streamUUID);
        } else if (CharacteristicStatus.READ_DONE == stateContext) {
            connection.completeStep();
        } else if (CharacteristicStatus.ENABLE_CHARACTERISTIC == stateContext && serviceUUID != null && serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
            connection.ancsEnabled = true;
            // Before WeChat authorization, on a CALL_SERVICE connection, enabling the call service
            // marks the connection as CONNECTED_SUCCESS and waiting for data. Once authorized, or
            // for any other service type, only the availability of the call service is reported,
            // and only when a callback is set.
            if (!connection.wechatAuthDone && connection.serviceType == GattServiceType.CALL_SERVICE) {
                // it's call service ,It should change the state
                connection.handleConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                connection.flowState = FlowState.WAITING_TO_RECEIVE_DATA;

            } else {
                if (connection.getCallback() != null) {
                    connection.getCallback().onServiceState(connection.macAddress, CallerServiceState.AVAILABLE);
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList updateEvent) {
        // update device protocol
        connection.protocolType = CharacteristicNames.getInstance().detectProtocol(updateEvent.getServices());
        // An UNKNOWN protocol aborts discovery: the services are logged (as "null" when absent)
        // and the worker disconnects and resets with CANCEL.
        if (connection.protocolType == ProtocolType.UNKNOWN) {
            String details = updateEvent.getServices() == null ? "null" : updateEvent.getServices().toString();
            String desc = "failed to parse device protocol,service=" + details;
            connection.printLogMessage(connection.getGeneralLogInfo(connection.macAddress, desc, LogType.Warning_Message, null, true));
            connection.disconnectAndReset(DisconnectStatus.CANCEL);
            return;
        }
        // The protocol name goes into deviceInfo before the factory call, which is given that same
        // deviceInfo together with the worker's packet callback.
        connection.deviceInfo.setProtocolType(connection.protocolType.toString());

        connection.packetTransport = ProtocolWorkerFactory.getInstance().createProtocolWorker(connection.deviceInfo, connection.packetCallback);
        // When a WeChat protocol was requested but the device reports A5, the service type is set
        // to ALL in place of whatever was configured.
        if (ProtocolType.A5 == connection.protocolType) {
            if (ProtocolType.WECHAT_CALL_PEDOMETER == connection.requestedProtocol || ProtocolType.WECHAT_PEDOMETER == connection.requestedProtocol) {
                connection.serviceType = GattServiceType.ALL;
                BleLogger.log(this, "Warning,reset enable gatt service type  >>>>" + connection.serviceType, 3);
            }
        }

        // every protocol other than A5 uses the wechat process queue
        connection.stepQueue = TaskQueueFactory.buildQueueForProtocol(ProtocolType.A5 == connection.protocolType ? ProtocolType.A5 : ProtocolType.WECHAT_PEDOMETER);
        BleLogger.log(this, "Warning,reset the protocol process queue  >>>>", 3);
        // Only the discovered characteristics that match the detected protocol are kept as the
        // enable list, and the list is stored on the worker's service list.
        Queue stepList = AddressHelper.filterCharacteristics(updateEvent.getEnableCharacteristics(), connection.protocolType);
        connection.serviceList.setEnableCharacteristics(stepList);

        String message = "protocol=" + connection.protocolType + "; characteristics{" + AddressHelper.describeCharacteristics(stepList) + "}; type=" + connection.serviceType;
        connection.printLogMessage(connection.getGeneralLogInfo(connection.macAddress, message, LogType.Data_Parse, null, true));

        // A device already registered in DeviceManager continues with the next flow state. For any
        // other address, WeChat messages are sent with the list "A501", "FEC8" and an UNKNOWN
        // command type, and no flow step runs here.
        if (DeviceManager.getInstance().hasDevice(connection.macAddress)) {
            FlowState nextStep = connection.nextFlowState();
            connection.handleProtocolStep(nextStep);
        } else {
            List<String> blacklist = new ArrayList<String>();
            blacklist.add("A501");
            blacklist.add("FEC8");
            connection.sendWechatMessages(blacklist, CommandType.UNKNOWN);
        }
    }

    @Override
    public void onTimeout(String extraInfo) {
        connection.handleTimeout();
    }

    @Override
	public void onConnectStateChanged(String macAddr, DeviceConnectState connectState) {
        // Every state change is forwarded. On DISCONNECTED a reconnect is always retried, and the
        // reconnect counter is reset first when the connect period has reached PERIOD_MAX.
        connection.handleConnectState(connectState);
        if (DeviceConnectState.DISCONNECTED == connectState) {
            if (connection.getConnectPeriod() == TimePeriod.PERIOD_MAX) {
            	connection.resetReconnectCount();
            }
            connection.retryReconnect();
        }
    }

    @Override
    public void onCharacteristicChanged(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {
        // During an upgrade, notifications are logged as unexpected and not dispatched anywhere.
        if (DeviceUpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String desc = "undefine characteristic change event,status error >> " + connection.upgradeStatus;
            connection.printLogMessage(connection.getSupperLogInfo(connection.macAddress, desc, LogType.Upgrade_Message, null, true));
        } else {
            // Dispatch is by service. A5 data goes to the packet transport with "AA01" and WeChat
            // data with null as the third argument. Heart-rate data reaches the callback as hex
            // only while sync is START and is logged as an error otherwise. Notifications on
            // services not listed here are dropped.
            if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            	connection.packetTransport.dispatchResponse(characteristicUUID, data, "AA01");
            } else if (serviceUUID.equals(BleUuids.STANDARD_HEART_RATE_SERVICE_UUID)) {
                // callback realtime heart rate data
                if (RealtimeHeartRateDataSyncState.START == connection.heartRateSyncState) {
                    connection.getCallback().onHeartRateData(connection.deviceInfo, ByteUtils.toHexString(data), serviceUUID, characteristicUUID);
                } else {
                    connection.printLogMessage(connection.getGeneralLogInfo(connection.deviceAddress, "failed to callback realtime heart rate data...", LogType.Program_Exception, null, true));
                }

            } else if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
                connection.packetTransport.dispatchResponse(characteristicUUID, data, null);
            } else if (serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
                // Byte 2 selects the call-service packet kind: 0xA0 gets a built reply to the call
                // command, 0x04 is parsed and passed to the push listener, and 0xA1 is split with
                // each part sent back as a response. Other values are ignored, and data needs at
                // least three bytes.
                if ((data[2] & 0xFF) == 0xA0) {
                    connection.printLogMessage(connection.getGeneralLogInfo(connection.macAddress, "request hang up now....", LogType.Warning_Message, null, true));
                    // send response to device
                    byte[] responseData = DeviceCommandBuilder.handlerPhoneCommand(data, connection.context);
                    connection.sendPacketData(responseData, true, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_CALL_MESSAGE);
                } else if ((data[2] & 0xFF) == 0x04) {// message notification
                	connection.getPushListener().onMessage(connection.macAddress, MessageParser.parseMessage(data));
                } else if ((data[2] & 0xFF) == 0xA1) {// message reply
                	byte[][] responses = PacketSplitter.getInstance().splitMessages(data);
                    for (int j = 0; j < responses.length; j++) {
                        connection.sendPacketData(responses[j], true, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_CALL_MESSAGE);
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicWritten(UUID serviceUUID, UUID characteristicUUID, byte[] data, CommandType commandType) {
    	// callback push data
    	if(CommandType.RESPONSE_PUSH_COMMAND == commandType){
    		connection.getPushListener().onPushData(connection.macAddress, data, serviceUUID, characteristicUUID, connection.sessionKey);
    	}
        // if device is upgrading now ,the data no need to handle
        if (DeviceUpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String desc = "undefine characteristic write event,status error >> " + connection.upgradeStatus;
            connection.printLogMessage(connection.getSupperLogInfo(connection.macAddress, desc, LogType.Upgrade_Message, null, true));
        } else {
            if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
                // On A5, the write made in WRITE_AUTH_RESPONSE is what marks the connection
                // CONNECTED_SUCCESS, and the flow moves straight to its next state. Any other A5
                // write only completes the current step.
                if (connection.flowState == FlowState.WRITE_AUTH_RESPONSE) {
                    connection.handleConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                    connection.handleProtocolStep(connection.nextFlowState());
                } else {
                    connection.completeStep();
                }

            } else if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
                // On WeChat, any write outside WRITE_AUTH_RESPONSE_FOR_WECHAT just completes the
                // step. Within that state, a pending response whose packet is a WeChat auth
                // response also just completes the step.
                if (connection.flowState != FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    connection.completeStep();
                    return;
                }
                BleResponse response = connection.getPendingResponse(false);
                if (response != null && response.getDataPacket() != null && CommandType.RESPONSE_WECHAT_AUTH == response.getDataPacket().getCommand()) {
                    connection.completeStep();
                    return;
                }
                // Otherwise the flow state is advanced but run only when WeChat init is done and
                // the new state is WRITE_INIT_RESPONSE_FOR_WECHAT. In every other case the new
                // state is stored without executing a step.
                connection.flowState = connection.nextFlowState();
                if (connection.wechatInitDone) {
                    if (connection.flowState == FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                        connection.handleProtocolStep(connection.flowState);
                    }
                }
            } else if (serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
                connection.completeStep();
            }
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        if (DeviceUpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String desc = "undefine characteristic read event,status error >> " + connection.upgradeStatus;
            connection.printLogMessage(connection.getSupperLogInfo(connection.macAddress, desc, LogType.Upgrade_Message, null, true));
            return;
        }
        // Call-service read data is posted to the worker's handler with arg1 = 3, so it is
        // processed on the handler's thread. The value 3 tells it apart from the arg1 = 1 data
        // packets posted by the packet callback.
        if (BleUuids.PEDOMETER_ANCS_SERVICE_UUID.equals(serviceUUID)) {
            // ANCS Service response handler
            Message msg = connection.handler.obtainMessage();
            msg.arg1 = 3;
            msg.obj = data;
            connection.handler.sendMessage(msg);
        }
        // Every read outside an upgrade completes the current step, whichever service it came
        // from.
        connection.completeStep();

    }

}
