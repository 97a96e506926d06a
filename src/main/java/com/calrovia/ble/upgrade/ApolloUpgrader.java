/*
 * Upgrades a device over its DFU service by writing the image as a chain of frames. The
 * constructor sets up a file parser whose callback stores the frames and their count.
 * connectDevice starts loading the file, then connects with ApolloConnectionCallback, which feeds
 * flow steps into processFlowState. At the file step one frame is written, and each write result
 * while still in that step sends the next one. finish ends every path: it stores the status,
 * cancels the transfer, disconnects and reports to the data listener.
 */
package com.calrovia.ble.upgrade;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.file.FileTransmitter;
import com.calrovia.ble.core.file.TransferCallback;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.gatt.ConnectionManager;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.ProgressCalculator;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Upgrades an Apollo device: logs in over A5 ({@link ApolloAuthCallback}), switches the device
 * to its upgrade mode and writes the image frames to the Apollo DFU service, one frame per
 * confirmed write ({@link ApolloConnectionCallback} drives the steps).
 */
public class ApolloUpgrader extends BaseDeviceConnection {
    boolean characteristicReady;
    boolean discoveryPending;
    boolean loginVerified;
    boolean notifyReady;
    boolean serviceReady;
    String deviceId;
    DataPacket loginPacket;
    ProtocolType protocolType;
    GattClient protocolHandler;
    /** The connection whose gatt the commands go to. */
    ConnectionManager serviceInfo;

    private final File upgradeFile;
    /**
     * Parsed frames, consumed from the front by writeNextFrame; while null (not parsed yet) or
     * empty, the file step is skipped.
     */
    private List frames;
    /**
     * Total frame count from the parser, kept as the progress denominator because frames shrinks
     * as it is sent.
     */
    private int frameCount;
    private final FileTransmitter fileTransmitter;

    public ApolloUpgrader(Context context, String macAddress, Queue queue, File file) {
        super(macAddress);
        init(context, macAddress, queue);
        this.upgradeFile = file;
        this.upgradeStatus = DeviceUpgradeStatus.UPGRADING;
        this.protocolHandler = new GattClient(macAddress, new ApolloAuthCallback(this));
        this.fileTransmitter = new FileTransmitter(new TransferCallback() {
            @Override
            public void onUpgradeFileParsed(int imageSize, List parsed, int count, byte[] fileBytes, String errorCause) {
                // A failed parse resets with CANCEL, which resetConnection turns into an upgrade
                // failure.
                if (parsed == null || parsed.isEmpty()) {
                    printLogMessage(getGeneralLogInfo(logTag, "failed to parse upgrade file:" + errorCause, LogType.Upgrade_Message, null, true));
                    resetConnection(DisconnectStatus.CANCEL);
                    return;
                }
                frames = parsed;
                frameCount = count;
            }
        });
    }

    @Override
    public void connectDevice(String macAddress, Queue queue, ConnectState state) {
        // Loading starts before the connection. If the frames are still missing when the file step
        // runs, that step is passed over rather than awaited.
        fileTransmitter.loadFile(upgradeFile, macAddress);
        discoveryPending = true;
        connect(macAddress, queue, new ApolloConnectionCallback(this), state);
        // connect() sets gattClient, so both references must be taken after it.
        serviceInfo = gattClient;
        connectionRef = gattClient;
    }

    /** Runs one step of the upgrade flow. */
    void processFlowState(FlowState state) {
        currentState = state;
        // currentState is still set to null, so handleWriteResult stops sending frames once the
        // flow has no next step.
        if (state == null) {
            return;
        }
        switch (state) {
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                // Indications are enabled and the flow moves on at once, without waiting for a
                // result.
                enableIndicate(null, gattProfile == null ? null : gattProfile.getServices());
                processFlowState(nextState());
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // Only the first frame is sent here; later frames go from handleWriteResult as
                // each write completes.
                writeNextFrame();
                break;
            case WRITE_DISCONNECT:
                finish(DeviceUpgradeStatus.UPGRADE_SUCCESS, 0);
                break;
            default:
                processFlowState(nextState());
                break;
        }
    }

    private void writeNextFrame() {
        if (frames == null || frames.isEmpty()) {
            processFlowState(nextState());
            return;
        }
        // Removing the head makes the sent count frameCount minus what remains. For example, with
        // 200 frames the first call leaves 199 and reports 1 of 200.
        byte[] frame = (byte[]) frames.remove(0);
        writeDfuPacket(frame, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, 1);
        if (getDataListener() != null) {
            getDataListener().onUpgradeProgress(macAddress, ProgressCalculator.calculate(frameCount - frames.size(), frameCount));
        }
    }

    /** Writes a frame; the characteristic is the A5 write one or the DFU packet one by service. */
    void writeDfuPacket(byte[] data, UUID target, int writeType) {
        // Only the A5 write characteristic selects the A5 service. Any other target, including the
        // DFU service UUID that writeNextFrame passes, selects the DFU packet characteristic.
        UUID service = BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID.equals(target) ? BleUuids.PEDOMETER_SERVICE_UUID_A5 : BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID;
        UUID characteristic = BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID.equals(target) ? target : BleUuids.DEVICE_DFU_PACKET_UUID;
        sendPacket(data, service, characteristic, writeType, PacketProfile.UNKNOWN, CommandType.UNKNOWN);
    }

    /** Writes hex commands to the A5 service. */
    void writeCommandList(List<String> commands, BluetoothGatt gatt) {
        for (String command : commands) {
            // Commands are sent in list order, each with write type 2.
            sendPacket(command, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2,
                    PacketProfile.UNKNOWN, CommandType.UNKNOWN);
        }
    }

    /** A frame was written: the next one goes. */
    void handleWriteResult(byte[] data, UUID characteristicUuid) {
        // Write results in any other flow state, such as A5 command writes, do not advance the
        // frames.
        if (currentState == FlowState.WRITE_FILE_DATA_TO_DEVICE) {
            writeNextFrame();
        }
    }

    /** The DFU service answers with a status byte; anything but 1 ends the upgrade. */
    void handleDfuData(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Only the last byte counts, and empty data is ignored. For example, a reply ending in
        // 0x02 fails the upgrade with error code 2.
        if (data.length > 0 && data[data.length - 1] != 1) {
            printLogMessage(getGeneralLogInfo(logTag, "upgrade refused:" + ByteUtils.toHexString(data), LogType.Upgrade_Message, null, true));
            finish(DeviceUpgradeStatus.UPGRADE_FAILURE, data[data.length - 1] & 0xff);
        }
    }

    /** The device dropped the connection during the upgrade. */
    void handleDisconnect() {
        finish(DeviceUpgradeStatus.UPGRADE_FAILURE, 6);
    }

    void resetConnection(DisconnectStatus status) {
        // Only a requested disconnect ends quietly; any other status fails the upgrade.
        if (status != DisconnectStatus.REQUEST) {
            finish(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
        } else {
            disconnect(status);
        }
    }

    private void finish(DeviceUpgradeStatus status, int errorCode) {
        // The status is stored, the transfer cancelled and the connection dropped before the
        // listener hears the outcome.
        upgradeStatus = status;
        fileTransmitter.cancel();
        connectionRef = null;
        disconnect(DisconnectStatus.REQUEST);
        if (getDataListener() != null) {
            getDataListener().onUpgradeStatusChange(this, macAddress, status, errorCode);
        }
    }

    @Override
    public void updateConnectState(DeviceConnectState state) {
        super.updateConnectState(state);
        if (state == DeviceConnectState.CONNECTED_SUCCESS) {
            // Each successful connection starts with an unknown characteristic status.
            characteristicStatus = CharacteristicStatus.UNKNOWN;
        }
    }
}
