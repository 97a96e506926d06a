/*
 * Drives a Bluetooth LE firmware upgrade of one device as a state machine over GATT writes. Each
 * connect call checks the upgrade file, hands it to a FileTransmitter, sets the upgrade status
 * from the requested connect state and opens the base connection. handleFlowState writes the
 * packet for the current flow state. advanceWorkflow runs on each device reply and picks the next
 * state: start command, image size, init data, file frames one by one, validation, then activate
 * and reset. Status changes reach the upgrade listener through updateUpgradeStatus, and progress
 * goes through the handler. Disconnects are either retried after a delay or turned into a final
 * status.
 */
package com.calrovia.ble.upgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.file.FileTransmitter;
import com.calrovia.ble.core.file.TransferCallback;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.ProgressCalculator;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备升级
 *
 */
@SuppressLint("InlinedApi")
public class DeviceUpgradeConnection extends BaseDeviceConnection {
    /**
     * 升级文件
     */
    private File upgradeFile;
    /**
     * 升级状态
     */
    private DeviceUpgradeStatus upgradeStatus;
    /**
     * 升级文件监听
     */
    private TransferCallback fileListener;
    /**
     * 蓝牙连接监听
     */
    private GattCallback gattListener;
    /**
     * 文件处理
     */
    private FileTransmitter fileTransmitter;
    /**
     * 协议类型
     */
    ProtocolType protocolType;
    /**
     * Replaced on every connect call with a client built from the new MAC address and
     * gattListener.
     */
    GattClient bleGattClient;
    /**
     * 设备连接监听
     */
    private ConnectionCallback connectionListener;
    /**
     * 设备型号
     */
    private String modelName;
    /**
     * Set by setUpgradeParams. Only its low byte is used, as the second byte of the start DFU
     * command.
     */
    private int dfuParam;
    /**
     * 待处理队列
     */
    private Queue pendingQueue;

    /**
     * Each callback is built with this connection as its argument. The FileTransmitter is created
     * last because it takes fileListener. setUpgradeParams must be called before the start DFU and
     * image size states run, since they read dfuParam and modelName.
     */
    public DeviceUpgradeConnection(Context context, String tag, Queue queue, File file) {
        super(tag);
        super.init(context, tag, queue);
        fileListener = new ApolloUpgradeFileListener(this);
        gattListener = new ApolloWechatMeasureCallback(this);
        connectionListener = new UpgradeCallback(this);
        upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        reconnectCount = 0;
        timeoutTask = null;
        lastError = null;
        upgradeFile = file;
        fileTransmitter = new FileTransmitter(fileListener);
    }


    /**
     * Counts 0 through 4 pass and reconnect() adds one per attempt, so five delayed reconnects can
     * run in a row. disconnectWith resets the count to zero. A retry also needs the adapter on and
     * one of the two connecting statuses.
     */
    private boolean isReconnectAllowed() {
        return BluetoothAdapterHelper.getInstance().isEnabled() && (DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus || DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus)
                && reconnectCount <= 4;
    }


    /***
     * 连接断开,差错恢复处理
     */
    final void handleDisconnect() {
        // Removing any queued task first keeps at most one reconnect pending when several
        // disconnects arrive close together.
        handler.removeCallbacks(reconnectTask);
        if (isReconnectAllowed()) {
            // reconnect() later reads upgradeStatus to choose which connect state to request.
            handler.postDelayed(reconnectTask, 5000L);
            return;
        }
        String key = getCommandKey();
        String logContent = getGeneralLogInfo(deviceName, key, LogType.Abnormal_Disconnect, null, true);
        printLogMessage(logContent);
        //更新为设备连接,结束升级操作
        if (DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus || DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus) {
            // A disconnect in ENTER_UPGRADE_MODE or UPGRADE_SUCCESS ends the session without a
            // failure. Success is reported to the listener again, the connection is set FREE, and
            // in ENTER_UPGRADE_MODE the listener is told the device entered upgrade mode.
            if (DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus) {
                updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_SUCCESS, 0);
            }
            // A later connect call returns early unless connectState is FREE.
            connectState = ConnectState.FREE;
            if (getUpgradeListener() != null && DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus) {
                getUpgradeListener().onEnterUpgradeMode(deviceName);
            }
            return;
        }
        //更新为升级失败
        int errorCode = 24;
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
            errorCode = 23;
            releaseResources();
        }
        updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, errorCode);
    }

    /**
     * Only rising percentages are posted. For example, a sequence of 10, 10, 11, 9 sends 10 and 11
     * only. The message's arg1 of 3 is what handleMessage matches before passing arg2 to
     * progressListener.
     */
    private void updateProgress(int imageSize, int frameCount, int frameNumber) {
        int percent = ProgressCalculator.calculate(frameCount, frameNumber);
        if (progress == percent) {
            return;
        }
        if (progress > percent) {
            return;
        }
        progress = percent;
        Message message = handler.obtainMessage();
        message.arg1 = 3;
        message.arg2 = progress;
        handler.sendMessage(message);
    }

    /**
     * Each case writes the packet for one state, mostly through writeDfuPacket. advanceWorkflow
     * moves flowState on when the device replies. A null state fails the upgrade with code -1 and
     * cancels the connection.
     */
    void handleFlowState(FlowState currentFlowState) {
        if (currentFlowState == null) {
            String errorContent = "failed to handle working flow,program exception....";
            printLogMessage(getGeneralLogInfo(deviceName, errorContent, LogType.Upgrade_Message, null, false));
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, -1);
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        switch (currentFlowState) {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                // Clearing these flags makes a new connection wait for a fresh login packet and
                // readiness before the flow moves past this state.
                loginReceived = false;
                notifyReady = false;
                hexReady = false;
                // A connection made in upgrade mode on the UPGRADE protocol passes no packets.
                // Every other case writes one fixed hex packet.
                if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus && ProtocolType.UPGRADE == protocolType) {
                    writePackets(null, packetFactory.defaultCommandType());
                } else {
                    List packetList = new ArrayList();
                    packetList.add("1531");
                    writePackets(packetList, packetFactory.defaultCommandType());
                }
                break;
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                // Setting ENTER_UPGRADE_MODE here makes a later disconnect count as entering
                // upgrade mode in handleDisconnect rather than as a failure.
                updateUpgradeStatus(DeviceUpgradeStatus.ENTER_UPGRADE_MODE, 0);
                loginReceived = false;
                scheduleNextStep();
                break;
            case WAITING_TO_RECEIVE_DATA:
                BleLogger.log(this, "waiting to receive the measure data ...", 2);
                break;

            case WRITE_START_DFU_COMMAND:
                // The cast keeps the low 8 bits, so a dfuParam of 260 is sent as 4. The packet is
                // 0x01 followed by that byte, written to the control point.
                byte dfuType = (byte) dfuParam;
                writeDfuPacket(new byte[]{0x01, dfuType}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                BleLogger.log(this, "upgrade Process >> write image size and check model to device.....", 3);
                String weatherModel = modelName;
                // Pads the model with spaces to at least 8 characters: "AB12" becomes "AB12" plus
                // four spaces. Longer names are sent whole. The loop reads modelName.length(), so
                // modelName must be set.
                for (int i = modelName.length(); i < 8; i++) {
                    weatherModel = weatherModel + " ";
                }
                byte[] modelBytes = weatherModel.getBytes();
                ByteBuffer bufferForSize = ByteBuffer.allocate(4);
                // Byte order must be set before asIntBuffer, because the view takes the buffer's
                // order when it is created. An imageSize of 1000 becomes E8 03 00 00.
                bufferForSize.order(ByteOrder.LITTLE_ENDIAN);
                bufferForSize.asIntBuffer().put(this.imageSize);
                byte[] sizeBytes = bufferForSize.array();
                // The packet is the 4 size bytes followed by the model bytes, for example 12 bytes
                // for an 8-character ASCII model. It goes to the DFU packet characteristic.
                byte[] totalBytes = new byte[sizeBytes.length + modelBytes.length];
                System.arraycopy(sizeBytes, 0, totalBytes, 0, sizeBytes.length);
                System.arraycopy(modelBytes, 0, totalBytes, sizeBytes.length, modelBytes.length);
                writeDfuPacket(totalBytes, BleUuids.DEVICE_DFU_PACKET_UUID, 2);
                break;
            case WRITE_INIT_DFU_COMMAND:
                BleLogger.log(this, "write init data to device.....", 3);
                // The packet is 0x08 followed by the first two little-endian bytes of 6, giving 08
                // 06 00 on the control point.
                byte[] initBytes = new byte[3];
                initBytes[0] = 0x08;
                ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int crc = 6;
                buffer.asIntBuffer().put(crc);
                System.arraycopy(buffer.array(), 0, initBytes, 1, 2);
                writeDfuPacket(initBytes, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                // Receive image (0x03), validate (0x04) and activate and reset (0x05) are each a
                // single control-point byte.
                writeDfuPacket(new byte[]{0x03}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // frameAckPending is cleared before every frame, so the sixth-frame pause in
                // advanceWorkflow goes on only if the flag is set again before that reply.
                BleLogger.reset();
                frameAckPending = false;
                // Counted before the removal below, so the first frame is number 0. With
                // frameCount 200 and 150 frames left, the frame number is 50.
                int frameNumber = frameCount - this.hexFrames.size();
                String value = "hex file frame count:" + frameCount + "; current frame number:" + frameNumber;
                BleLogger.log(this, value, 3);
                updateProgress(imageSize, frameCount, frameNumber);
                // Takes the head frame, so hexFrames must hold at least one frame. Write type 1
                // makes writeDfuPacket use command 1 instead of 2.
                byte[] contentBytes = (byte[]) this.hexFrames.remove(0);
                writeDfuPacket(contentBytes, BleUuids.DEVICE_DFU_PACKET_UUID, 1);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                writeDfuPacket(new byte[]{0x04}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                writeDfuPacket(new byte[]{0x05}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                break;
            // Any state not listed above cancels the connection.
            default:
                disconnectWith(DisconnectStatus.CANCEL);
        }
    }

    /**
     * UPGRADE_FAILURE is terminal: once set, later calls neither change the status nor notify. For
     * example, after cancelUpgrade reports 26, a later code 24 from handleDisconnect is dropped.
     * Setting the same status again still notifies the listener.
     */
    void updateUpgradeStatus(DeviceUpgradeStatus status, int errorCode) {
        if (DeviceUpgradeStatus.UPGRADE_FAILURE != upgradeStatus) {
            upgradeStatus = status;
            if (getUpgradeListener() != null)
                getUpgradeListener().onUpgradeStatusChanged(this, deviceName, status, errorCode);
        }
    }


    /**
     * Null or empty lists do nothing. Each element is converted with toString, stripped of square
     * brackets, and sent in list order with write type 2 on the WeChat write characteristic. For
     * example, "[0A 0B]" becomes "0A 0B".
     */
    private void writeWechatPackets(List packets, CommandType commandType) {
        if (packets == null || packets.size() <= 0) {
            return;
        }
        UUID gattService = BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
        UUID gattCharacter = BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
        for (int i = 0; i < packets.size(); i++) {
            String packetHex = packets.get(i).toString();
            packetHex = packetHex.replace("[", "");
            packetHex = packetHex.replace("]", "");
            sendCommand(packetHex, gattService, gattCharacter, 2, PacketProfile.PACKET_RESPONSE_COMMAND,
                    commandType);
        }
    }

    /**
     * 数据接收,推进工作流程
     */
    void advanceWorkflow(byte[] data, UUID characteristic) {
        // Each branch handles one reply for the current flowState and returns, so one reply moves
        // the flow at most one step. Only the activate and reset branch reads data.
        if (flowState == FlowState.WRITE_START_DFU_COMMAND) {
            flowState = getNextFlowState();
            // After the start command's reply, the next state must be the image size command, or
            // the connection is cancelled. If frames or imageSize are not ready, flowState is left
            // at WRITE_IMAGE_SIZE_COMMAND and nothing is written.
            if (flowState == FlowState.WRITE_IMAGE_SIZE_COMMAND) {
                if (hexFrames == null || hexFrames.size() <= 0 || imageSize <= 0) {
                    BleLogger.log(this, "Waiting for hex file processor.....,", 3);
                    return;
                }
                handleFlowState(flowState);
                return;
            }
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        // flowState moves on either way, but the next write happens here only if hexReady is set.
        if (flowState == FlowState.WRITE_IMAGE_SIZE_COMMAND) {
            flowState = getNextFlowState();
            if (hexReady) {
                handleFlowState(flowState);
                return;
            }
            //等待文件数据处理完成
            return;
        }
        // Here and in the next branch, the next state is passed straight to handleFlowState
        // instead of being stored in flowState first. Clearing finishedFlag makes the end of the
        // data phase wait for it to be set again.
        if (flowState == FlowState.WRITE_INIT_DFU_COMMAND) {
            finishedFlag = false;
            handleFlowState(getNextFlowState());
            return;
        }
        // Reported as UPGRADING once the device accepts the receive image command.
        if (flowState == FlowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND) {
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADING, 0);
            handleFlowState(getNextFlowState());
            return;
        }
        if (flowState == FlowState.WRITE_FILE_DATA_TO_DEVICE) {
            // frameIndex counts file-data replies. Replies 1 to 5, 7 to 11 and so on send the next
            // frame at once. On every sixth reply the next frame is sent only if frameAckPending
            // is set; otherwise nothing is written.
            if (hexFrames.size() > 0) {
                // 每6帧等待设备回复
                frameIndex++;
                if (frameIndex <= 0 || frameIndex % 6 != 0) {
                    handleFlowState(flowState);
                    return;
                }
                if (frameAckPending) {
                    handleFlowState(flowState);
                    return;
                }
                return;
            }
            // When no frames remain, flowState moves to the next state, but that write is issued
            // here only if finishedFlag is set.
            BleLogger.flush();
            flowState = getNextFlowState();
            if (finishedFlag) {
                handleFlowState(flowState);
                return;
            }
            return;
        }

        if (flowState == FlowState.WRITE_ACTIVATE_AND_RESET_COMMAND) {
            // A reply whose first byte is not 0x05 makes it resend the activate command. A null
            // reply is treated as accepted.
            if (data != null && 0x05 != data[0]) {
                String log = getSupperLogInfo(macAddress, "resend activate and reset command...", LogType.Program_Exception, null, true);
                printLogMessage(log);
                handleFlowState(flowState);
                return;
            }

            this.flowState = getNextFlowState();
            // Assigned directly, skipping the listener and the failure check. handleDisconnect
            // reports this success when the device drops the link.
            upgradeStatus = DeviceUpgradeStatus.UPGRADE_SUCCESS;
        }
    }

    @SuppressLint("InlinedApi")
    void writeDfuPacket(byte[] indicatePackets, UUID characteristic, int writeType) {
        // The whole send and scheduling step runs under this object's lock. Write type 1 gives
        // command 1, and any other value gives 2.
        synchronized (this) {
            int command = 2;
            if (1 == writeType) {
                command = 1;
            }
            UUID serviceUUID = null;
            UUID characteristicUUID = null;
            // The A5 and WeChat protocols ignore the characteristic argument and use the WeChat
            // write characteristic. UPGRADE uses the DFU service with the given characteristic.
            // Any other protocol passes null service and characteristic UUIDs.
            if (ProtocolType.A5 == protocolType || ProtocolType.WECHAT_PEDOMETER == protocolType || ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
                serviceUUID = BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
                characteristicUUID = BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
            } else if (ProtocolType.UPGRADE == protocolType) {
                serviceUUID = BleUuids.DEVICE_DFU_SERVICE_UUID;
                characteristicUUID = characteristic;
            }
            sendBytes(indicatePackets, serviceUUID, characteristicUUID, command, PacketProfile.UNKNOWN, CommandType.UNKNOWN);
            scheduleNextStep();
        }
    }

    @SuppressLint("NewApi")
    void disconnectWith(DisconnectStatus disconnectStatus) {
        // Resetting reconnectCount gives the next session a fresh retry budget. REQUEST skips
        // notifyDisconnect, and cancelUpgrade relies on this after reporting its own status.
        super.closeGatt();
        super.stopTimers();
        reconnectCount = 0;
        if (DisconnectStatus.REQUEST != disconnectStatus) {
            notifyDisconnect(disconnectStatus);
        }
    }

    void handleLoginPacket(String loginValue) {
        // After spaces are removed, characters 8 to 11 are read as a hex command id and 12 to 15
        // are kept as cmd, so the value needs at least 16 characters. For example, "2711" at that
        // position equals 10001.
        loginValue = loginValue.replace(" ", "");
        String command = loginValue.substring(8, 12);
        int commandId = Integer.valueOf(command, 16);
        String cmd = loginValue.substring(12, 16);
        List kPackets = new ArrayList();
        if (10001 == commandId) {
            List characteristicList = PacketBuilder.buildUpdateModePackets(cmd);
            if (characteristicList == null || characteristicList.size() == 0) {
                disconnectWith(DisconnectStatus.CANCEL);
                return;
            }
            writeWechatPackets(characteristicList, CommandType.UNKNOWN);
            loginReceived = true;
            //开启发送数据
            if (!notifyReady || flowState != FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                String error = "repeat receive the login packet.....";
                printLogMessage(getGeneralLogInfo(deviceName, error, LogType.Upgrade_Message, null, false));
                return;
            }
            flowState = getNextFlowState();
            if (flowState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                handleFlowState(flowState);
                return;
            } else {
                String error = "failed to write upgrade command,program exception....";
                error += getCommandKey();
                printLogMessage(getGeneralLogInfo(deviceName, error, LogType.Upgrade_Message, null, false));
                disconnectWith(DisconnectStatus.CANCEL);
                return;
            }
        } else {
            // Any other command id gets one fixed hex packet and leaves the flow state unchanged.
            String error = "not login packet,close characteristic.....";
            printLogMessage(getGeneralLogInfo(deviceName, error, LogType.Upgrade_Message, null, true));
            kPackets = new ArrayList();
            kPackets.add("FEC8");
            writeWechatPackets(kPackets, packetFactory.defaultCommandType());
            return;
        }
    }

    @Override
    protected String getCommandPath() {
        // Returns a path only for the six DFU control states, not for file data. For example,
        // "operating/x/command" becomes "x". Every other state gives null.
        if (flowState != FlowState.WRITE_START_DFU_COMMAND && flowState != FlowState.WRITE_IMAGE_SIZE_COMMAND
                && flowState != FlowState.WRITE_INIT_DFU_COMMAND && flowState != FlowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND
                && flowState != FlowState.WRITE_VALIDATE_FIRMWARE_COMMAND && flowState != FlowState.WRITE_ACTIVATE_AND_RESET_COMMAND) {
            return null;
        }
        String path = getCommandKey();
        path = path.replace("operating/", "");
        path = path.replace("/command", "");
        return path;
    }

    @Override
    public void cancelUpgrade() {
        // If the upgrade has not already succeeded, it reports failure with code 26, or 23 when
        // LsBleManager records Bluetooth as off or turning off. The disconnect uses REQUEST so no
        // second disconnect notice is sent.
        DeviceUpgradeStatus status = DeviceUpgradeStatus.UPGRADE_FAILURE;
        int errorCode = 26;
        String errorInfo = "cancel device upgrade process by user...";
        if (DeviceUpgradeStatus.UPGRADE_SUCCESS != upgradeStatus) {
            LsBleManager.getInstance();
            if (LsBleManager.currentBluetoothState == BluetoothAdapter.STATE_OFF
                    || LsBleManager.currentBluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
                status = DeviceUpgradeStatus.UPGRADE_FAILURE;
                errorCode = 23;
                errorInfo = "cancel device upgrade process by bluetooth off...";
            }
            updateUpgradeStatus(status, errorCode);
            printLogMessage(getGeneralLogInfo(deviceName, errorInfo, LogType.Upgrade_Message, null, true));
        }
        releaseResources();
        super.closeConnection();
        disconnectWith(DisconnectStatus.REQUEST);
    }

    @Override
    protected void reconnect() {
        // With the adapter off, it fails with 23 and cancels. Otherwise the connect state follows
        // the status, as in connect: CONNECT_UPGRADE_MODE_DEVICE asks for UPGRADING, and
        // CONNECT_DEVICE asks for ENTER_UPGRADE_MODE. Any other status fails with 24.
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
            String error = "no permission to reconnect upgrade device,ble status error...";
            printLogMessage(getGeneralLogInfo(deviceName, error, LogType.Upgrade_Message, null, true));
            int errorCode = 23;
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, errorCode);
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        String logContent = "";
        if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus) {
            prepareReconnect();
            reconnectCount++;
            logContent = "reconnect upgrade device[" + macAddress + "] ;count=" + reconnectCount;
            printLogMessage(getGeneralLogInfo(deviceName, logContent, LogType.Reconnect_Message, null, true));
            connectState = ConnectState.FREE;
            // pendingQueue holds the copy saved by the address-based connect overload.
            super.connect(macAddress, pendingQueue, connectionListener, ConnectState.UPGRADING);
            return;
        }
        if (DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus) {
            prepareReconnect();
            reconnectCount++;
            logContent = "reconnect upgrade device[" + macAddress + "] ;count=" + reconnectCount;
            printLogMessage(getGeneralLogInfo(deviceName, logContent, LogType.Reconnect_Message, null, true));
            connectState = ConnectState.FREE;
            super.connect(macAddress, pendingQueue, connectionListener, ConnectState.ENTER_UPGRADE_MODE);
            return;
        }
        logContent = "failed to reconnect upgrade device,status error=" + upgradeStatus;
        printLogMessage(getGeneralLogInfo(deviceName, logContent, LogType.Upgrade_Message, null, true));
        updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 24);
        disconnectWith(DisconnectStatus.CANCEL);
    }

    @Override
    protected void onConnectTimeout() {
        // With the adapter on, a timeout takes the same path as a disconnect, so it may be retried
        // by handleDisconnect.
        stopTimers();
        String logContent = "";
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
            logContent = "connect timeout,failed to upgrade device,ble status error...";
            printLogMessage(getGeneralLogInfo(deviceName, logContent, LogType.Upgrade_Message, null, true));
            int errorCode = 23;
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, errorCode);
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        cancelConnectTimeout();
        handleDisconnect();
    }

    @Override
    protected boolean isIgnoredPacket(UUID uuid, int character, byte[] data) {
        // Only two replies pass: DFU packet data with character 1, and control-point data whose
        // first byte is 0x11. A null uuid is ignored. Empty or null data gives command -1, which
        // never matches.
        if (uuid == null) {
            return true;
        }
        if (BleUuids.DEVICE_DFU_PACKET_UUID.equals(uuid) && 1 == character) {
            return false;
        }
        int command = -1;
        if (data != null && data.length >= 1) {
            command = ByteUtils.toUnsignedInt(data[0]);
        }
        if (BleUuids.DEVICE_DFU_CONTROL_POINT_UUID.equals(uuid) && 0x11 == command) {
            return false;
        }
        return true;
    }

    @Override
    protected void onWriteFailed(BleResponse response) {
    }

    @Override
    public void onNotificationReceived(CommandPacket response) {
    }

    @Override
    protected void onResponseReceived(BleResponse response) {
    }

    @Override
    protected void onWriteCompleted(BleResponse response) {
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only arg1 value 3, posted by updateProgress, is forwarded.
        if (msg != null && this.progressListener != null) {
            switch (msg.arg1) {
                case 3:
                    progressListener.onUpgradeProgress(deviceName, msg.arg2);
                    break;
            }
        }
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void connect(BluetoothDevice device, Queue packets, boolean rePairing, ConnectState connectState) {
        // Refused unless this connection is FREE. A missing file or a path that is not a regular
        // file fails with code 2.
        if (ConnectState.FREE != this.connectState) {
            String errorMessage = "no permission to connect device again,status error >>" + connectState + "; currentStatus:" + this.connectState;
            printLogMessage(getSupperLogInfo(deviceName, errorMessage, LogType.Upgrade_Message, null, true));
            return;
        }
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile()) {
            String errorMessage = "failed to upgrade device,file error...";
            printLogMessage(getSupperLogInfo(deviceName, errorMessage, LogType.Upgrade_Message, null, true));
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        // Frames from an earlier run are dropped before the file is prepared again. This overload
        // does not set pendingQueue.
        this.hexFrames = null;
        fileTransmitter.prepare(upgradeFile, deviceName);
        this.connectState = connectState;

        // ENTER_UPGRADE_MODE maps to CONNECT_DEVICE, and every other connect state maps to
        // CONNECT_UPGRADE_MODE_DEVICE. These are the two statuses isReconnectAllowed accepts.
        this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (ConnectState.ENTER_UPGRADE_MODE == connectState) {
            this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        }
        updateUpgradeStatus(upgradeStatus, 0);
        macAddress = device.getAddress();
        bleGattClient = new GattClient(macAddress, gattListener);

        super.connect(macAddress, packets, connectionListener, connectState);
    }

    public void setUpgradeParams(int dfuFlag, String modelName) {
        this.dfuParam = dfuFlag;
        this.modelName = modelName;
    }

    @Override
    public void connect(String address, Queue packets, ConnectState connectState) {
        if (ConnectState.FREE != this.connectState) {
            String errorMessage = "no permission to connect again,status error >>" + connectState + "; currentStatus:" + this.connectState;
            printLogMessage(getSupperLogInfo(deviceName, errorMessage, LogType.Upgrade_Message, null, true));
            return;
        }
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile()) {
            String errorMessage = "failed to upgrade device,file error...";
            printLogMessage(getSupperLogInfo(deviceName, errorMessage, LogType.Upgrade_Message, null, true));
            updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            disconnectWith(DisconnectStatus.CANCEL);
            return;
        }

        // A copy of the queue is kept for reconnect(), while the original is passed to the base
        // connect.
        this.pendingQueue = new LinkedList(packets);

        this.hexFrames = null;
        fileTransmitter.prepare(upgradeFile, deviceName);
        this.connectState = connectState;

        this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (ConnectState.ENTER_UPGRADE_MODE == connectState) {
            this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        }
        updateUpgradeStatus(upgradeStatus, 0);
        macAddress = address;
        bleGattClient = new GattClient(macAddress, gattListener);

        super.connect(address, packets, connectionListener, connectState);
    }

    @Override
    @SuppressLint("NewApi")
    public void releaseResources() {
        // Setting the field to null after release keeps a repeated call from releasing it twice.
        // Any later use of fileTransmitter, such as connect, needs it to be non-null.
        super.releaseResources();

        if (fileTransmitter != null) {
            fileTransmitter.release();
            fileTransmitter = null;
        }
    }

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * Gates the file data phase: advanceWorkflow writes the next state after the image size reply
     * only when this is true.
     */
    boolean hexReady = false;
    int frameCount;
    int imageSize;
    /**
     * Counts file-data replies. Every sixth one pauses sending unless frameAckPending is set.
     */
    int frameIndex;
    boolean loginReceived;
    boolean notifyReady;
    boolean frameAckPending;
    /**
     * Cleared on the init reply. The validate write after the last frame is issued only once this
     * is set.
     */
    boolean finishedFlag;
    boolean dataPending;
    /**
     * Frames waiting to be written, taken from the head one per data step. The data phase ends
     * when it is empty.
     */
    List hexFrames;
}
