/*
 * Relays GATT events for a call-service connection into the ConnectWorker it wraps, reading and
 * setting that worker's fields directly. Service discovery detects the protocol, may rebuild the
 * step queue, stores the characteristics to enable and runs the next flow step. Enabling the
 * PEDOMETER_ANCS_SERVICE_UUID service then marks the connection connected and reports the call
 * service as available. Notifications on that service are sorted by their byte at index 2 into
 * call-command replies, message callbacks or split reply packets. Writes and device-info reads
 * advance or defer the worker's step queue, and a disconnect either ends the session when it was
 * requested or schedules a reconnect after five seconds.
 */
package com.calrovia.ble.connection.state;

import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.message.PacketSplitter;
import com.calrovia.ble.message.parser.MessageParser;

import java.util.Queue;
import java.util.UUID;

/**
 * Gatt Callback for call service
 */
class CallMessageGattCallback extends ConnectionCallback {
    /**
     * The worker that owns all connection state (flags, flow state, step queue, handler); this
     * callback keeps none of its own and updates the worker's fields directly.
     */
    final ConnectWorker connection;

    CallMessageGattCallback(ConnectWorker connection) {
        this.connection = connection;
    }

    @Override
    public void onCharacteristicStatus(final CharacteristicStatus stateType, boolean status, final UUID serviceUUID, final UUID streamUUID) {
        // Only ENABLE_DONE is acted on, and the boolean status is not consulted. indicateEnabled
        // is set for any service, but the connection is declared connected only when the enabled
        // characteristic belongs to the call service.
        if (CharacteristicStatus.ENABLE_DONE == stateType) {
            connection.indicateEnabled = true;
            if (serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
                connection.ancsEnabled = true;
                connection.flowState = FlowState.WAITING_TO_RECEIVE_DATA;
                connection.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);
                // The callback may be absent, in which case the availability report is skipped
                // while the state change above still takes effect.
                if (connection.getCallback() != null) {
                    connection.getCallback().onServiceState(connection.macAddress, CallerServiceState.AVAILABLE);
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(ServiceList updateEvent) {
        connection.resetProtocolState();

        connection.protocolType = CharacteristicNames.getInstance().detectProtocol(updateEvent.getServices());
        // A null or UNKNOWN result aborts discovery: the service list is logged (as "null" when
        // there is none) and the worker disconnects with CANCEL instead of starting a flow.
        if (connection.protocolType == null || connection.protocolType == ProtocolType.UNKNOWN) {
            String details = updateEvent.getServices() == null ? "null" : updateEvent.getServices().toString();
            String desc = "failed to parse device's protocol,services=" + details;
            connection.printLogMessage(connection.getGeneralLogInfo(connection.macAddress, desc, LogType.Warning_Message, null, true));
            connection.handleDisconnect(DisconnectStatus.CANCEL);
            return;
        }

        // When a WeChat protocol was requested but the device reports A5, the step queue is
        // rebuilt for the detected A5 protocol. Any other combination keeps the existing queue.
        if (ProtocolType.WECHAT_CALL_PEDOMETER == connection.requestedProtocol || ProtocolType.WECHAT_PEDOMETER == connection.requestedProtocol) {
        	if(ProtocolType.A5 == connection.protocolType){
            	connection.stepQueue = TaskQueueFactory.buildQueueForProtocol(connection.protocolType);
                BleLogger.log(this, "Warning,reset the protocol process queue  >>>>", 3);
        	}
        }

        // Only the discovered characteristics that match the detected protocol are kept, and the
        // result is stored on the worker's service list.
        Queue enableList = AddressHelper.filterCharacteristics(updateEvent.getEnableCharacteristics(), connection.protocolType);
        connection.serviceList.setEnableCharacteristics(enableList);

        String message = "protocol=" + connection.protocolType + "; enable list{" + AddressHelper.describeCharacteristics(enableList) + "}";
        connection.printLogMessage(connection.getGeneralLogInfo(connection.macAddress, message, LogType.Data_Parse, null, true));

        // Discovery finishes by handing control back to the worker, which picks the next flow
        // state and executes it.
        FlowState nextStep = connection.nextFlowState();
        connection.executeNextStep(nextStep);
    }

    @Override
    public void onTimeout(String extraInfo) {
        // extraInfo is ignored; recovery from the timeout is left entirely to the worker.
        connection.handleTimeout();
    }

    @Override
    public void onConnectStateChanged(String macAddr, DeviceConnectState connectState) {
         // Every state change is forwarded first; only DISCONNECTED gets extra handling below.
         connection.onConnectStateChanged(connectState);
        if (DeviceConnectState.DISCONNECTED == connectState) {
            // A requested disconnect is final: it is reported with REQUEST and the worker is
            // released, with no reconnect scheduled.
            if (connection.isDisconnectRequested()) {
                // it is requested by user, we shall report the status
                connection.handleDisconnect(DisconnectStatus.REQUEST);
                connection.release();
            } else {
                // An unexpected disconnect leads to a reconnect only while a GATT handle exists.
                // The GATT is disconnected, the abnormal disconnect is logged, the state is set to
                // FREE and the reconnect runnable is posted after 5 * 1000 ms, which is 5 seconds.
                // Without a handle nothing further happens.
                if (connection.bluetoothGatt != null) {
                    connection.disconnectGatt();
                    AppLogger.getInstance().log(connection.macAddress, LogType.Abnormal_Disconnect, true, connection.buildDisconnectInfo(), null);

                    connection.connectState = ConnectState.FREE;

                    connection.handler.postDelayed(connection.reconnectRunnable, 5 * 1000L);
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {
        // monitor the contact data package
        if (serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
            // Byte 2 selects the packet kind: 0xA0 is a call command answered with a reply built
            // from the packet and the worker's context, 0x04 is a message parsed for the push
            // listener, and 0xA1 carries replies to send back. Other values, and notifications
            // from other services, are ignored. data must hold at least three bytes or the index
            // throws.
            if ((data[2] & 0xFF) == 0xA0) {
                BleLogger.log(this, "Receive data << " + ByteUtils.toHexString(data) + " >> from\uff1a" + AddressHelper.uuidToString(characteristicUUID), 3);
                // send response to device

                byte[] responseBytes = DeviceCommandBuilder.handlerPhoneCommand(data, connection.context);
                connection.sendPushData(responseBytes, true, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_CALL_MESSAGE);
            } else if ((data[2] & 0xFF) == 0x04) {
                BleLogger.log(this, "data:" + ByteUtils.toHexString(data), 3);
                // callback message notification
                connection.getPushListener().onMessage(connection.macAddress, MessageParser.parseMessage(data));
            } else if ((data[2] & 0xFF) == 0xA1) { // response message
                // Each part produced by the splitter is sent as its own response packet, in split
                // order.
                byte[][] responses = PacketSplitter.getInstance().splitMessages(data);
                System.err.println("response:" + responses);
                for (int j = 0; j < responses.length; j++) {
                    System.err.println("response[" + j + "]:" + ByteUtils.toHexStringSpaced(responses[j]));
                    connection.sendPushData(responses[j], true, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_CALL_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onCharacteristicWritten(UUID serviceUUID, UUID characteristicUUID, byte[] data, CommandType commandType) {
        if (serviceUUID.equals(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)) {
            // While a response is pending, the write completes the current step. Otherwise a
            // CallReplyTask is posted to run 600 ms later, or, when there is no handler, the push
            // listener is told at once with PUSH_CALL_MESSAGE.
            if (connection.getPendingResponse(false) != null) {
                connection.completeStep();
            } else {
                if (connection.handler != null) {
                    connection.handler.postDelayed(new CallReplyTask(this), 600L);
                } else {
                    connection.getPushListener().onPushCall(connection.macAddress, PacketProfile.PUSH_CALL_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // Only device-information reads are handled: the data goes to the worker and the step that
        // issued the read is completed. Reads on any other service leave the current step open.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            connection.handleDeviceInfoData(serviceUUID, characteristicUUID, data);
            connection.completeStep();
        }
    }

}
