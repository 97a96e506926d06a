package com.calrovia.ble.connection.state;

import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Worker of the A5 pairing handshake: after the indications of the A5 service are on, the device
 * sends its auth (login) request, the phone answers, the device sends init, and the commands of
 * the flow queue go out one at a time, each resent ({@link ResendCommandTask}) until the device
 * acknowledges it. The device's A5 frames are parsed by a {@link GattClient} and handled by
 * {@link PedometerProtocolHandler}; every frame received is answered with an ACK frame
 * ({@link #setReceiveResult}).
 */
public class PedometerProtocol extends BaseDeviceConnection {
    /** A command is written again when no ACK came within this time. */
    static final long RESEND_DELAY = 3000L;

    /** Commands waiting for the device's ACK; the head is the one in flight. */
    final Queue<byte[]> commandQueue = new LinkedList<>();
    boolean authenticated;
    String deviceIdHex;
    String initValue;
    DataPacket lastPacket;
    int lastSequence;

    private final GattClient framer;
    private final Runnable resendTask = new ResendCommandTask(this);
    private final DataSender dataSender = new DataSender();

    /** Reports setting results of the device to the worker's listener. */
    class DataSender {
        void sendProfile(String macAddress, PacketProfile profile) {
            if (getDataListener() != null) {
                getDataListener().onPushSuccess(macAddress, profile);
            }
        }

        void sendProfile(String macAddress, PacketProfile profile, int errorCode) {
            if (getDataListener() != null) {
                getDataListener().onPushFailure(macAddress, profile, errorCode);
            }
        }
    }

    public PedometerProtocol(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        super(macAddress);
        initialize(macAddress, deviceInfo, context);
        framer = new GattClient(macAddress, new PedometerProtocolHandler(this));
    }

    @Override
    public void connectDevice(String macAddress, Queue queue, ConnectState state) {
        // Cleared on every connect, so commands and auth state from an earlier connection are not
        // resent.
        commandQueue.clear();
        authenticated = false;
        connect(macAddress, queue, new A5ConnectionCallback(), state);
    }

    /** GATT events of the A5 connection. */
    private class A5ConnectionCallback extends ConnectionCallback {
        @Override
        public void onServicesDiscovered(ServiceList services) {
            changeFlowState(nextFlowState());
        }

        @Override
        public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
            // Only ENABLE_DONE while the flow waits at SET_INDICATE_FOR_CHARACTERISTICS moves it
            // on; other statuses are ignored.
            if (status == CharacteristicStatus.ENABLE_DONE && flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                changeFlowState(nextFlowState());
            }
        }

        @Override
        public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            if (BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(serviceUuid)) {
                // A5_FLAG selects A5 framing. Frames of other services are dropped.
                framer.dispatchResponse(characteristicUuid, data, GattClient.A5_FLAG);
            }
        }

        @Override
        public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
            if (state == DeviceConnectState.DISCONNECTED || state == DeviceConnectState.CONNECTED_FAILED) {
                // The timer stops so no resend is written after the link is gone. The pair result
                // 0 is sent only if the connection was still PAIRING.
                stopTimer();
                if (getDataListener() != null && connectState == ConnectState.PAIRING) {
                    getDataListener().onPairResults(deviceInfo, 0);
                }
            }
        }
    }

    /** Runs a step of the flow: indications on, a command to write, or waiting for the device. */
    void changeFlowState(FlowState state) {
        // flowState is set even to null; a null state ends the flow with no action.
        flowState = state;
        if (state == null) {
            return;
        }
        if (state == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
            enableIndicate(null, gattProfile == null ? null : gattProfile.getServices());
        } else if (currentCommandData != null) {
            commandQueue.add(currentCommandData);
            // A size of 1 means the queue was empty, so this command goes out now. Others wait
            // until the head is acknowledged.
            if (commandQueue.size() == 1) {
                sendCommand(commandQueue.peek());
            }
        } else if (state == FlowState.WAITING_FOR_DISCONNECT) {
            // Reached only when the step has no command data to write.
            disconnectAndReset(DeviceConnectState.CONNECTED_SUCCESS);
        }
    }

    /** Writes an A5 frame of the command and starts the resend timer. */
    void sendCommand(byte[] command) {
        if (command == null) {
            return;
        }
        // The frame is numbered with lastSequence, e.g. 26 becomes "001A".
        byte[] frame = framer.buildPacket(packetNumber(lastSequence), command, GattClient.A5_FLAG);
        sendPacket(frame, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2,
                PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_DATA_CONFIRM);
        // The old timer is removed first, so only one resend is pending, and each write restarts
        // the 3 s window.
        handler.removeCallbacks(resendTask);
        handler.postDelayed(resendTask, RESEND_DELAY);
    }

    void stopTimer() {
        handler.removeCallbacks(resendTask);
    }

    /** Answers the frame last received: an empty ACK frame for success, a NAK (0x0001) otherwise. */
    void setReceiveResult(boolean success) {
        // Three bytes: two zero bytes, then 0 for success or 1 for failure.
        byte[] ack = new byte[]{0, 0, (byte) (success ? 0 : 1)};
        // The answer carries the same packet number, lastSequence, as the frame it answers.
        sendPacket(framer.buildPacket(packetNumber(lastSequence), ack, GattClient.A5_FLAG),
                BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2,
                PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_AUTH);
    }

    /** The device id: the device's 6 id bytes as upper-case hex. */
    String generateDeviceId(String deviceIdHex, String tag) {
        if (deviceIdHex == null) {
            // A missing id is logged as a warning, and callers get null.
            printLogMessage(getGeneralLogInfo(tag, "failed to generate device id", LogType.Warning_Message, null, true));
            return null;
        }
        // For example, "a1b2c3d4e5f6" becomes "A1B2C3D4E5F6".
        return deviceIdHex.toUpperCase();
    }

    DataSender getDataSender() {
        return dataSender;
    }

    /**
     * This overload reports no pair result to the listener; it only stops, clears and disconnects.
     */
    void disconnectAndReset(DisconnectStatus status) {
        stopTimer();
        commandQueue.clear();
        disconnect(status);
    }

    /** The handshake ended in the state: CONNECTED_SUCCESS means the device is paired. */
    void disconnectAndReset(DeviceConnectState state) {
        stopTimer();
        updateConnectState(state);
        if (getDataListener() != null) {
            // 1 only for CONNECTED_SUCCESS; every other end state reports 0.
            getDataListener().onPairResults(deviceInfo, state == DeviceConnectState.CONNECTED_SUCCESS ? 1 : 0);
        }
        commandQueue.clear();
        // The handshake's own end always disconnects with REQUEST.
        disconnect(DisconnectStatus.REQUEST);
    }

    @Override
    protected void handleMessage(Message message) {
        // Only arg1 1 and 4 carry a DataPacket; other messages are ignored.
        if (message.arg1 == 1 || message.arg1 == 4) {
            DataPacket packet = (DataPacket) message.obj;
            if (getDataListener() != null) {
                // The command is parsed as hex, "4B" giving 75. A non-hex command throws
                // NumberFormatException.
                getDataListener().onMeasureData(deviceInfo, packet.getData(), PacketProfile.getPacketCmd(Integer.parseInt(packet.getCommand(), 16)));
            }
        }
    }

    /** The packet number of a frame: the sequence as 4 hex chars. */
    private static String packetNumber(int sequence) {
        // Only the low 16 bits are kept: 65537 gives "0001".
        return String.format("%04X", sequence & 0xffff);
    }
}
