/*
 * Receives packets already parsed for a pedometer connection and acts on the DeviceSyncWorker,
 * updating its session key, last packet and flow state. Data packets with a valid CRC are passed
 * to the worker and then queued on its handler, while CRC failures are answered at once with a
 * "00" reply built through the packet transport. Login requests store the packet and session key
 * and mark WeChat authorization as done. When indications are already enabled, a login request
 * also moves the flow on to the auth-response write. WeChat packets are forwarded to the worker
 * unchanged.
 */
package com.calrovia.ble.connection.state;

import android.os.Message;

import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.util.ByteUtils;

import java.util.Collection;

/**
 * Handles the packets parsed for a pedometer connection.
 * {@link #onPacketReceived(String, DataPacket)}: callback and confirm data packets
 * {@link #onUntreatedPacket(String, Collection)}: print message
 * {@link #onLoginRequest(String, DataPacket)}: login request message
 * {@link #onWechatPacket(String, DataPacket)}: wechat message
 */
class SyncPacketCallback extends GattCallback {
    /**
     * Worker whose session key, packet transport, handler and flow fields these callbacks read and
     * update.
     */
    final DeviceSyncWorker connection;

    SyncPacketCallback(DeviceSyncWorker connection) {

        this.connection = connection;
    }

    @Override
    public void onPacketReceived(String deviceId, DataPacket dataPackage) {
        if (dataPackage != null) {
            BleLogger.log(this, "receive data package=" + dataPackage.toString(), 3);
            // The session key is taken from every received packet, even one that fails the CRC
            // check, and the error reply below is built with it.
            connection.sessionKey = dataPackage.getSessionKey();
            String commandId = dataPackage.getCommand();
            String deviceId2 = dataPackage.getDeviceId();
            if (!dataPackage.isCrcValid()) {
                BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);

                // A CRC failure is answered with a device token command carrying "00" and the
                // packet's command id. The transport wraps it for the packet's device id, it is
                // sent as an A5 data confirmation, and the packet is not passed on.
                byte[] reponseTokenBytes = DeviceCommandBuilder.buildDeviceTokenCommand("00", commandId);
                byte[] reponseTokenPackets = connection.packetTransport.buildResponse(deviceId2, reponseTokenBytes, connection.sessionKey);
                connection.sendPacketData(reponseTokenPackets, false, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_DATA_CONFIRM);
            } else {

                // callback data
                connection.callbackDataPackage(dataPackage);
                // response data to sendqueue
                Message msg = connection.handler.obtainMessage();
                // arg1 = 1 marks a data packet for the worker's handler. The packet travels in obj
                // and is handled on the handler's thread after the direct callback above has run.
                msg.arg1 = 1;
                msg.obj = dataPackage;
                connection.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onUntreatedPacket(String deviceId, Collection packets) {
        if (packets != null) {
            BleLogger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + packets.toString(), 3);
        }
    }

    @Override
    public void onLoginRequest(String deviceId, DataPacket dataPackage) {
        if (dataPackage == null) {
            BleLogger.log(this, "Error ,failed to parse login request package=" + dataPackage, 3);
            connection.disconnectAndReset(DisconnectStatus.CANCEL);
            return;
        }

        // The packet and its session key are stored before the CRC check, so even a failed request
        // updates the key used for the error reply.
        connection.lastPacket = dataPackage;
        connection.sessionKey = connection.lastPacket.getSessionKey();
        if (dataPackage.isCrcValid()) {
            BleLogger.log(this, "receive login request package=" + dataPackage.toString(), 3);
            connection.wechatAuthDone = true;
            // The flow advances only when indications are enabled and the flow is still at
            // SET_INDICATE_FOR_CHARACTERISTICS. The next state must then be WRITE_AUTH_RESPONSE;
            // any other state disconnects with CANCEL. If either condition fails, only the
            // authorization flag is set.
            if (connection.indicateEnabled && connection.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                connection.flowState = connection.nextFlowState();
                if (connection.flowState == FlowState.WRITE_AUTH_RESPONSE) {
                    connection.handleProtocolStep(connection.flowState);
                } else {
                    connection.disconnectAndReset(DisconnectStatus.CANCEL);
                }
            }

        } else {
            BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);

            // response data about crc error
            byte[] reponseTokenBytes = DeviceCommandBuilder.buildSecretCommand("00", ByteUtils.hexToBytes(connection.sessionKey));
            String deviceId2 = dataPackage.getDeviceId();
            // The error reply is a secret command made of "00" and the hex-decoded session key. It
            // is wrapped for the packet's device id and sent as an A5 auth response.
            byte[] reponseTokenPackets = connection.packetTransport.buildResponse(deviceId2, reponseTokenBytes, connection.sessionKey);
            connection.sendPacketData(reponseTokenPackets, false, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_AUTH);

        }
    }

    @Override
    public void onWechatPacket(String deviceId, DataPacket dataPackage) {
        // A null WeChat packet is ignored without logging or any change of state.
        if (dataPackage == null) {
            return;
        }
        connection.handleWechatPacket(dataPackage);
    }

}
