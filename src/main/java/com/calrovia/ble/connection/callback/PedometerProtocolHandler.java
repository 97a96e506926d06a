/*
 * Handles GATT callbacks for a pedometer pairing session by turning incoming data packets, login
 * requests and acks into updates on the shared PairingSession and into flow steps. Data and login
 * callbacks record the packet index in lastPacketSeq and cancel any pending resend before checking
 * validity, and a CRC failure is answered with a negative ack. Register, bind and unbind results
 * are decoded from the packet data and stored on the session, and the current FlowState decides
 * whether the flow advances. Acks drive the outgoing queue: success dequeues the head and sends
 * the next command, and failure resends the head.
 */
package com.calrovia.ble.connection.callback;

import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.connection.state.QueuedCommand;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.ResultCode;

import java.util.Collection;

/**
 * Keeps no state of its own; everything it reads or writes lives on session.
 */
class PedometerProtocolHandler extends GattCallback {
    final PairingSession session;

    PedometerProtocolHandler(final PairingSession session) {
        this.session = session;
    }


    @Override
    public void onDataReceived(String deviceid, DataPacket packet) {
        if (packet == null) {
            return;
        }
        BleLogger.log(this, "receive data package=" + packet.toString(), 3);
        // The sequence is recorded and the resend cancelled even for packets that fail the CRC
        // check below.
        this.session.lastPacketSeq = packet.getIndex();
        String cmd = packet.getCommand();
        this.session.cancelResend();
        if (packet.isValid()) {
            // 获取当前的命令操作
            int currentCommand = Integer.parseInt(cmd, 16);
            if (currentCommand == PacketProfile.DEVICE_REGISTE_RESULT.getCommndValue()) {

                this.session.sendAck(true);//发送ack包

                // Only RECEIVE_REGISTER_RESULT stores the result. In WRITE_REGISTER the flow
                // advances but the value is discarded, and any other state only logs a warning.
                if (this.session.currentFlow != FlowState.RECEIVE_REGISTER_RESULT) {
                    if (this.session.currentFlow == FlowState.WRITE_REGISTER) {
                        this.session.currentFlow = this.session.nextFlowState();//进行下一步操作
                        return;
                    } else {
                        String errMsg = "Error! failed to receive registe data err! reason currentWorkingflow err," + String.valueOf(this.session.currentFlow);
                        this.session.printLogMessage(this.session.getGeneralLogInfo(this.session.device.getMacAddress(), errMsg, LogType.Warning_Message, null, true));
                        return;
                    }

                }
                // The result code is the substring from getSubString with offset 8, converted from
                // hex to bytes and then to an int.
                String pkgRes = ByteUtils.getSubString(packet.getData(), 8);
                this.session.registerResult = ByteUtils.bytesToInt(ByteUtils.hexStringToBytes(pkgRes));
                return;
            } else if (currentCommand == PacketProfile.DEVICE_A6_BIND_RESULT.getCommndValue()) {//绑定状态
                String pkgRes = ByteUtils.getSubString(packet.getData(), 8);
                this.session.bindResult = ByteUtils.bytesToInt(ByteUtils.hexStringToBytes(pkgRes));
                // The bind result is stored whatever the flow is. The flow advances only from
                // WRITE_BIND_NOTICE, and the ack follows the flow update.
                if (this.session.currentFlow == FlowState.WRITE_BIND_NOTICE) {
                    this.session.currentFlow = this.session.nextFlowState();
                }
                this.session.sendAck(true);
                return;
            } else if (currentCommand == PacketProfile.DEVICE_A6_UNBIND_RESULT.getCommndValue()) {
                String pkgRes = ByteUtils.getSubString(packet.getData(), 8);
                this.session.unbindResult = ByteUtils.bytesToInt(ByteUtils.hexStringToBytes(pkgRes));
                // Mirrors the bind branch: the result is always stored, and the flow advances only
                // from WRITE_UNBIND_NOTICE.
                if (this.session.currentFlow == FlowState.WRITE_UNBIND_NOTICE) {
                    this.session.currentFlow = this.session.nextFlowState();
                }
                this.session.sendAck(true);
                return;
            }
        } else {
            // Valid packets with any other command fall out of the branches above without an ack
            // or a flow change.
            BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);
            this.session.sendAck(false);
            return;
        }

    }

    @Override
    public void onUntreatedPackets(String mac, Collection packets) {
        // Untreated packets are logged only when the collection is non-null.
        String info = "PedometerProtocolHandler Warning....receive untreated packet";
        if (packets != null) {
            info += packets.toString();
            BleLogger.log(this, info, 3);
        }
    }


    @Override
    public void onLoginRequest(String deviceid, DataPacket packet) {
        if (packet == null) {
            // Here packet is always null, so the log shows "null", and the session ends with
            // CANCEL and FAIL.
            BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
            this.session.finishWithStatus(DisconnectStatus.CANCEL, ConnectionError.FAIL);
            return;
        }
        this.session.connectionHelper = packet;
        this.session.lastPacketSeq = this.session.connectionHelper.getIndex();
        this.session.cancelResend();
        if (!packet.isValid()) {
            BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            this.session.sendAck(false);
            return;
        } else {
            String debugMsg = "receive login request package=" + packet.toString();
            BleLogger.log(this, debugMsg, 3);
        }
        // Characters 4 to 15 of the data string give the 12-character auth code; data shorter than
        // 16 characters throws StringIndexOutOfBoundsException.
        this.session.authCode = packet.getData().substring(4, 16);
        // 更新设备信息
        String deviceId = this.session.xorAddress(this.session.authCode, this.session.addressKey);
        this.session.device.setDeviceId(deviceId);

        // In RECEIVE_AUTH the request is acknowledged. In RECEIVE_REGISTER_RESULT the next flow
        // step runs directly without an ack, and other states do nothing more.
        this.session.authStarted = true;

        if (this.session.currentFlow == FlowState.RECEIVE_AUTH) {
            this.session.sendAck(true);
        } else if (this.session.currentFlow == FlowState.RECEIVE_REGISTER_RESULT) {
            this.session.executeFlow(this.session.nextFlowState());
        }
    }

    @Override
    public void onAckReceived(String deviceid, DataPacket packet) {
        this.session.cancelResend();
        // 读取ack
        if (this.session.currentFlow == FlowState.RECEIVE_REGISTER_RESULT || this.session.currentFlow == FlowState.RECEIVE_BIND_RESULT || this.session.currentFlow == FlowState.RECEIVE_UNBIND_RESULT) {
            // In these receive states an ack is logged and dropped, with the resend already
            // cancelled above.
            BleLogger.log(this, "Error,receive flow , can not receive ack...", 1);
            return;
        }
        String ackHex = ByteUtils.getSubString(packet.getData(), 8);
        // ack的结果
        int bytesToInt = ByteUtils.bytesToInt(ByteUtils.hexStringToBytes(ackHex));
        if (ResultCode.SUCCESS.getValue() == bytesToInt) {
            // The order matters: the head is removed, the new head (null if the queue is empty) is
            // sent, then the flow advances.
            this.session.pendingPackets.poll();//出队当前命令包
            this.session.sendQueuedPacket((QueuedCommand) this.session.pendingPackets.peek());//继续发送下一包
            this.session.executeFlow(this.session.nextFlowState());//执行下一个命令流程
        } else if (ResultCode.FAIL.getValue() == bytesToInt) {
            // 重传
            this.session.sendQueuedPacket((QueuedCommand) this.session.pendingPackets.peek());
            // On FAIL the head stays queued and is sent again.
            BleLogger.log(this, "Error,failed to ack packet...resend command", 1);
        } else {
            // Unknown codes are only logged, and nothing is resent because the resend was
            // cancelled at entry.
            BleLogger.log(this, "Error,ack packet state ..." + bytesToInt, 1);
        }
    }


}
