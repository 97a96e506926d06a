/*
 * Handles the two packet events the Apollo upgrader uses during authentication. A measure packet
 * marks the device connected and may step the flow from the auth-response state to the
 * upgrade-mode state. A login packet either gets a phone-info reply when its CRC fails, or is
 * recorded as verified so the flow can advance. All state lives on the shared ApolloUpgrader,
 * whose fields these handlers read and update.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;

class ApolloAuthCallback extends GattCallback {

    ApolloAuthCallback(ApolloUpgrader upgrader) {
        owner = upgrader;
    }

    @Override
    public void onMeasureReceived(String address, DataPacket dataPacket) {
        // A null packet is ignored.
        if (dataPacket != null) {
            // Once the protocol has switched to the upgrade protocol, another measure packet is
            // only logged as a repeat and changes no state.
            if (owner.protocolType == ProtocolType.APOLLO_UPGRADE) {
                String logInfo = "warning,repeat receive measure data from device....." + dataPacket.toString();
                AppLogger.getInstance().logMessage(owner.deviceTag, LogType.Upgrade_Message, true,logInfo, null);
                BleLogger.log(this, logInfo, 2);
            } else {
                owner.deviceId = dataPacket.getDeviceId();
                owner.setConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                if (owner.currentState == FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    owner.currentState = owner.nextState();
                }
                // The upgrade-mode step runs here only if an A5 write has already been confirmed,
                // which sets characteristicReady; otherwise the A5 write callback in
                // ApolloConnectionCallback starts it.
                if (owner.currentState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE && owner.characteristicReady) {
                    owner.processFlowState(owner.currentState);
                }
            }
        }
    }

    @Override
    public void onLoginPacketReceived(String address, DataPacket loginPacket) {
        // A missing login packet cancels the connection.
        if (loginPacket == null) {
            owner.printLogMessage(owner.getGeneralLogInfo(owner.logTag, "failed to upgrade device,login package exception.....", LogType.Upgrade_Message, null, true));
            owner.resetConnection(DisconnectStatus.CANCEL);
        } else {
            owner.loginPacket = loginPacket;
            owner.deviceId = owner.loginPacket.getDeviceId();
            if (!loginPacket.isCrcValid()) {
                String error = "Error,failed to receive auth request packet...reason crc error";
                BleLogger.log(this, error, 1);
                // On a CRC failure a phone-info command is built with the packet's value and
                // written back, and the method returns without setting loginVerified or advancing
                // the flow.
                byte[] param = DeviceCommandBuilder.buildPhoneInfoCommand("00", owner.deviceId);
                String value = loginPacket.getValue();
                byte[] packet = owner.protocolHandler.buildPacket(value, param, owner.deviceId);
                owner.writeDfuPacket(packet, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2);
                return;
            }
            owner.loginVerified = true;
            // Until notifications are enabled only loginVerified is recorded, and the ENABLE_DONE
            // handler in ApolloConnectionCallback checks that flag.
            if (owner.notifyReady) {
                if (owner.currentState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    owner.currentState = owner.nextState();
                }
                if (owner.currentState == FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    owner.processFlowState(owner.currentState);
                } else {
                    owner.resetConnection(DisconnectStatus.CANCEL);
                }
            }
        }
    }

    final ApolloUpgrader owner;
}
