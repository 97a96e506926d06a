/*
 * Runs the A6 scale session: A6Connection turns indications on, reports CONNECTED_SUCCESS once
 * they are enabled, then feeds each A6 notification into the shared assembler, which calls back
 * into A6Messages with decoded packets. Each device message is answered on the ACK characteristic
 * with its validity, and auth and init requests also get a reply on the data characteristic. Both
 * inner classes share the assembler and the base connection's write path.
 */
package com.calrovia.ble.command.worker.sync;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightInitForA6;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.A6PacketAssembler;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;

import java.util.Queue;
import java.util.UUID;

/**
 * Data worker of A6 devices (weight scales): enables the A6 notifications, answers the device's
 * auth and init requests, acknowledges every message and hands the measurements to the listener.
 * Frames are cut and joined by {@link A6PacketAssembler}.
 */
public class SyncWorker extends BaseDeviceConnection {
    /**
     * Shared by both directions: it joins incoming notification chunks into packets and frames
     * outgoing messages and acks.
     */
    private final A6PacketAssembler assembler;

    public SyncWorker(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        super(macAddress);
        initialize(macAddress, deviceInfo, context);
        // The assembler reports each decoded packet to A6Messages, which is how device requests
        // reach the handlers below.
        assembler = new A6PacketAssembler(macAddress, new A6Messages());
    }

    @Override
    public void connectDevice(String macAddress, Queue queue, ConnectState state) {
        connect(macAddress, queue, new A6Connection(), state);
    }

    private void writeMessage(byte[] message) {
        // Framed by the assembler and written to the A6 data characteristic, unlike acks, which
        // use their own characteristic.
        sendPacket(assembler.encodeData(message), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID, 2,
                PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_DATA_CONFIRM);
    }

    private void writeAck(boolean success) {
        // The flag only changes the ack's content; an ack is written either way, so the device
        // gets an answer even for an invalid packet.
        sendPacket(assembler.buildAck(success), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_ACK_UUID, 2,
                PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.UNKNOWN);
    }

    /** GATT events of the A6 connection. */
    private class A6Connection extends ConnectionCallback {
        @Override
        public void onServicesDiscovered(ServiceList services) {
            // Indications are enabled on every service of the cached gatt profile, not only on the
            // list passed in.
            enableIndicate(null, gattProfile.getServices());
        }

        @Override
        public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
            // Only a successful enable counts; a failure reports nothing and leaves the state as
            // it was.
            if (status == CharacteristicStatus.ENABLE_DONE && success) {
                updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                if (getDataListener() != null) {
                    getDataListener().onConnectStateChange(macAddress, DeviceConnectState.CONNECTED_SUCCESS, SyncWorker.this);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            // Notifications from other services are dropped, so only A6 traffic reaches the
            // assembler.
            if (BleUuids.DEVICE_SERVICE_UUID_A6.equals(serviceUuid)) {
                assembler.receivePacket(characteristicUuid, data);
            }
        }

        @Override
        public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
            // Both a drop and a failed connect close the connection; other states pass without
            // action.
            if (state == DeviceConnectState.DISCONNECTED || state == DeviceConnectState.CONNECTED_FAILED) {
                disconnect(DisconnectStatus.CLOSE);
            }
        }
    }

    /** Messages of the device. */
    private class A6Messages extends GattCallback {
        @Override
        public void onLoginRequest(String macAddress, DataPacket packet) {
            writeAck(packet.isValid());
            // the auth code the device sent comes back in the answer
            String code = packet.getData().length() >= 16 ? packet.getData().substring(4, 16) : "";
            // The code is the substring from index 4 up to 16, twelve characters; data shorter
            // than 16 characters gives an empty code, and the answer is still sent.
            writeMessage(DeviceCommandBuilder.buildAuthCommand(false, code, 0));
        }

        @Override
        public void onInitRequest(String macAddress, DataPacket packet) {
            writeAck(packet.isValid());
            WeightInitForA6 init = new WeightInitForA6();
            init.setSettingUtc(true);
            // Seconds since the epoch: a clock of 5,000 ms gives 5.
            init.setUtc((int) (System.currentTimeMillis() / 1000));
            writeMessage(DeviceCommandBuilder.buildInitCommandForA6(init));
        }

        @Override
        public void onAckData(String macAddress, DataPacket packet) {
            // The device's ack of a written message completes the pending step of the base
            // connection.
            completeStep();
        }

        @Override
        public void onMeasureData(String macAddress, DataPacket packet) {
            // An invalid measurement is acknowledged negatively and not passed on.
            writeAck(packet.isValid());
            if (packet.isValid() && getDataListener() != null) {
                getDataListener().onMeasureData(deviceInfo, packet.getData(), PacketProfile.DEVICE_A6_WEIGHT_DATA);
            }
        }

        @Override
        public void onSettingResponse(String macAddress, DataPacket packet) {
            // Setting responses, like user info below, only need an acknowledgement; their data is
            // not handed on.
            writeAck(packet.isValid());
        }

        @Override
        public void onUserInfo(String macAddress, DataPacket packet) {
            writeAck(packet.isValid());
        }
    }
}
