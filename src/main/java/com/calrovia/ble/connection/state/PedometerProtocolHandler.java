/*
 * Handles parsed packets from the GATT layer and drives the shared pedometer protocol object
 * through its flow. Each callback checks the packet's CRC, records the packet or its sequence on
 * the protocol, and reports the outcome with setReceiveResult. Measurement and user-info packets
 * go to the protocol's handler as messages tagged by arg1 (1 and 4). Acks remove the acknowledged
 * command and send the next one from the command queue. A null packet on the login, setting,
 * user-info or init callbacks cancels the connection through disconnectAndReset.
 */
package com.calrovia.ble.connection.state;

import android.os.Message;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.ProgressCalculator;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.ResultCode;
import com.calrovia.ble.protocol.flow.FlowState;

import java.util.Collection;

/**
 * 计步仪协议解析实现
 * 
 */

class PedometerProtocolHandler extends GattCallback {

	/**
	 * Every callback reads and writes this shared object's flowState, commandQueue and
	 * lastSequence, so its behaviour depends on the protocol's current flow state.
	 */
	final PedometerProtocol protoclPedometer;

	PedometerProtocolHandler(PedometerProtocol protocol) {
		this.protoclPedometer = protocol;
	}

	@Override
	public void onPacketReceived(String macAddress, DataPacket packet) {
		if (packet != null) {
			BleLogger.log(this, "receive data package=" + packet.toString(), 3);
			// The sequence is recorded before the CRC check, so a corrupt packet still updates
			// lastSequence.
			protoclPedometer.lastSequence = packet.getSequence();
			if (packet.isCrcValid()) {
				// Only the first valid measurement packet moves the flow past START_MEASURE_DATA;
				// later packets leave the state unchanged.
				if (protoclPedometer.flowState == FlowState.START_MEASURE_DATA) {
					protoclPedometer.changeFlowState(protoclPedometer.nextFlowState());
				}
				protoclPedometer.setReceiveResult(true);
				Message message = protoclPedometer.handler.obtainMessage();
				// arg1 = 1 marks a measurement packet for the handler, while onUserInfoRequest
				// uses 4.
				message.arg1 = 1;
				message.obj = packet;
				protoclPedometer.handler.sendMessage(message);
			} else {
				BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);
				protoclPedometer.setReceiveResult(false);
			}
		}
	}

	@Override
	public void onUntreatedPacket(String macAddress, Collection<DataPacket> packet) {
		if (packet != null) {
			BleLogger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + packet.toString(), 3);
		}
	}

	@Override
	public void onLoginRequest(String macAddress, DataPacket packet) {
		if (packet == null) {
			BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
			// A null login request cannot be parsed, so the connection is cancelled rather than
			// left waiting.
			protoclPedometer.disconnectAndReset(DisconnectStatus.CANCEL);
		} else {
			protoclPedometer.lastPacket = packet;
			protoclPedometer.lastSequence = protoclPedometer.lastPacket.getSequence();
			if (!packet.isCrcValid()) {
				BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
				protoclPedometer.setReceiveResult(false);
			} else {
				BleLogger.log(this, "receive login request package=" + packet.toString(), 3);
				// The payload is a hex string, so characters 4 to 16 are twelve hex digits, which
				// is six bytes after the first two bytes.
				protoclPedometer.deviceIdHex = packet.getPayload().substring(4, 16);
				String deviceId = protoclPedometer.generateDeviceId(protoclPedometer.deviceIdHex, protoclPedometer.logTag);
				protoclPedometer.deviceInfo.setDeviceId(deviceId);
				// The device counts as authenticated in any flow state, but the receive result is
				// only reported while in RECEIVE_AUTH.
				protoclPedometer.authenticated = true;
				if (protoclPedometer.flowState == FlowState.RECEIVE_AUTH) {
					protoclPedometer.setReceiveResult(true);
				}
			}
		}
	}

	@Override
	public void onAckReceived(String macAddress, DataPacket packet) {
		// The retry timer is stopped first, even when the ack is then rejected because the flow is
		// still in RECEIVE_INIT.
		protoclPedometer.stopTimer();
		String logMessage = "";
		if (protoclPedometer.flowState == FlowState.RECEIVE_INIT) {
			logMessage = "Error,receive flow , can not receive ack...";
			BleLogger.log(this, logMessage + protoclPedometer.flowState, 1);
			return;
		}
		BleLogger.log(this, "receive ack request package=" + packet.toString(), 3);
		String ackPacketPayloadPacketLength = packet.getPayload();
		int ackState = ByteUtils.toInt(ByteUtils.hexToBytes(ByteUtils.cutHexString(ackPacketPayloadPacketLength, 8)));
		if (ResultCode.SUCCESS.getValue() == ackState) {
			// A successful ack to the auth response completes the connection, and the queue and
			// flow are still advanced below.
			if (protoclPedometer.flowState == FlowState.WRITE_AUTH_RESPONSE) {
				protoclPedometer.disconnectAndReset(DeviceConnectState.CONNECTED_SUCCESS);
			}
			protoclPedometer.commandQueue.poll();
			// poll drops the acknowledged command and peek sends the next one without removing it.
			// That command stays at the head until its own ack arrives, which is what a resend
			// relies on.
			protoclPedometer.sendCommand(protoclPedometer.commandQueue.peek());
			// The flow advances on each successful ack except while waiting for data, which only a
			// measurement packet ends.
			if (protoclPedometer.flowState != FlowState.WAITING_TO_RECEIVE_DATA) {
				protoclPedometer.changeFlowState(protoclPedometer.nextFlowState());
			}
		} else {
			if (ResultCode.FAIL.getValue() == ackState) {
				// On FAIL the head command has not been removed, so the same command is sent
				// again; any other code is only logged.
				protoclPedometer.sendCommand(protoclPedometer.commandQueue.peek());
				logMessage = "Error,failed to ack packet...";
			} else {
				logMessage = "Error,ack packet state ..." + ackState;
			}
			BleLogger.log(this, logMessage, 1);
		}

	}

	@Override
	public void onSettingRequest(String macAddress, DataPacket packet) {
		if (packet == null) {
			BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
			protoclPedometer.disconnectAndReset(DisconnectStatus.CANCEL);
		} else {
			protoclPedometer.stopTimer();
			if (packet.isCrcValid()) {
				BleLogger.log(this, "receive setting request package=" + packet.toString(), 3);
				String payload = packet.getPayload();
				String settingType = payload.substring(4, 8);
				// Characters 4 to 8 hold a 16-bit setting code read as hex, for example "0003"
				// gives 3, which is then mapped to a PacketProfile.
				int settingCode = Integer.parseInt(settingType, 16);
				protoclPedometer.setReceiveResult(true);
				PacketProfile profile = ProgressCalculator.toPacketProfile(settingCode);
				String actionType = payload.substring(8, 10);
				int action = Integer.parseInt(actionType, 16);
				// Characters 8 to 10 hold a one-byte action: 0 sends the profile with the extra
				// argument 9 and 1 uses the two-argument form. Any other value sends nothing,
				// although the receive result was already reported as true.
				switch (action) {
				case 0:
					protoclPedometer.getDataSender().sendProfile(macAddress, profile, 9);
					break;
				case 1:
					protoclPedometer.getDataSender().sendProfile(macAddress, profile);
					break;
				}
			} else {
				BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
				protoclPedometer.setReceiveResult(false);
			}
		}
	}

	@Override
	public void onUserInfoRequest(String macAddress, DataPacket packet) {
		if (packet == null) {
			BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
			protoclPedometer.disconnectAndReset(DisconnectStatus.CANCEL);
		} else if (packet.isCrcValid()) {
			BleLogger.log(this, "receive user info request package=" + packet.toString(), 3);
			protoclPedometer.setReceiveResult(true);
			Message message = protoclPedometer.handler.obtainMessage();
			message.arg1 = 4;
			message.obj = packet;
			protoclPedometer.handler.sendMessage(message);
		} else {
			BleLogger.log(this, "Error,failed to receive user info or settings packet...reason crc error", 1);
			protoclPedometer.setReceiveResult(false);
		}
	}

	@Override
	public void onInitRequest(String macAddress, DataPacket packet) {
		if (packet == null) {
			BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
			protoclPedometer.disconnectAndReset(DisconnectStatus.CANCEL);
		} else {
			protoclPedometer.lastPacket = packet;
			// The packet and its sequence are stored before the CRC check, as in onLoginRequest.
			protoclPedometer.lastSequence = protoclPedometer.lastPacket.getSequence();
			protoclPedometer.stopTimer();
			if (packet.isCrcValid()) {
				BleLogger.log(this, "receive init request package=" + packet.toString(), 3);
				protoclPedometer.initValue = ProgressCalculator.parseInitValue(ByteUtils.hexToBytes(packet.getPayload()));
				// An init request arriving in WRITE_AUTH_RESPONSE stands in for the ack: the queue
				// is advanced and flowState is assigned directly rather than through
				// changeFlowState.
				if (protoclPedometer.flowState == FlowState.WRITE_AUTH_RESPONSE) {
					protoclPedometer.commandQueue.poll();
					protoclPedometer.sendCommand(protoclPedometer.commandQueue.peek());
					protoclPedometer.flowState = protoclPedometer.nextFlowState();
				}
				protoclPedometer.setReceiveResult(true);
			} else {
				BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
				protoclPedometer.setReceiveResult(false);
			}
		}
	}

}
