/*
 * Runs a BLE pairing session that registers, binds or unbinds a device by stepping through a queue
 * of FlowState steps. connectDevice creates the A6PacketAssembler and starts the base connection.
 * executeFlow then handles each step in one of three ways: it writes an encoded A6 command, it
 * reads a characteristic, or it asks the listener for app data and pauses until inputDeviceId,
 * inputPairConfirm or inputUnbindState resumes it. handleWriteComplete moves the flow on after
 * each write, using package-private result fields that are read and cleared here. Non-ACK packets
 * are sent one at a time through pendingPackets under a lock, while ACKs go out at once. The
 * outcome reaches the listener at most once through notifyPairResult; finishWithStatus and
 * cleanupConnection then clear queues and timers, and reconnectDevice gives up after two
 * reconnects.
 */
package com.calrovia.ble.connection.callback;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.queue.CommandItem;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BindUserState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.PairedResultsCode;
import com.calrovia.ble.bean.constant.UnbindResultsStatus;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.connection.state.QueuedCommand;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.parse.A6PacketAssembler;
import com.calrovia.ble.parse.GattCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class PairingSession extends BaseDeviceConnection {

    // Supplied by the app through inputDeviceId. It is not cleared when indications are set up
    // again, so after a reconnect REQUEST_DEVICE_ID skips the listener call when this or
    // registerState is set.
    private String deviceId = null;
    private DeviceRegisterState registerState = null;
    // Gates RECEIVE_REGISTER_RESULT in executeFlow. It is only reset here, in
    // SET_INDICATE_FOR_CHARACTERISTICS.
    private boolean registered = false;
    // Must be true before handleWriteComplete moves from RECEIVE_AUTH to WRITE_AUTH_RESPONSE, and
    // before RECEIVE_AUTH sends an ACK.
    boolean authStarted;
    String authCode = "";
    // True when the flow queue holds WRITE_BIND_NOTICE. It decides the auth command's last
    // argument and whether results go to onPairResult or onUnbindResult.
    private boolean bindMode = false;
    // Set together with confirmNumber by inputPairConfirm. REQUEST_BIND_STATE calls the listener
    // only while both are still null.
    private PairedConfirmState confirmState;
    private Integer confirmNumber;
    // Read by handleWriteComplete, where 1 advances or reports success and 2 fails; any other
    // value waits. Null means the write finished before the device's result, so nothing advances.
    // All three are cleared on SET_INDICATE_FOR_CHARACTERISTICS.
    Integer registerResult;
    Integer bindResult;
    Integer unbindResult;
    // A copy of the queue passed to connectDevice, kept so that reconnect can start over with the
    // same steps.
    private Queue serviceQueue;
    // Private and assigned only in notifyPairResult, so the first non-DEFAULT status sticks and
    // any later result for this instance is dropped.
    private ConnectionError pairResult = ConnectionError.DEFAULT;
    // Set once READ_FEATURE_INFO runs, so a later pass through READ_DEVICE_INFO (for example after
    // a reconnect) skips the read.
    private boolean deviceInfoCached = false;
    DeviceFeature deviceFeature;

    // The callbacks and tasks are built with this session, so they can drive its flow and timers.
    private ConnectionCallback connectCallback = new ConnectCallbackImpl(this);
    A6PacketAssembler commandEncoder;
    private GattCallback writeCallback = new PedometerProtocolHandler(this);
    Runnable timeoutTask = new PairingTimeoutTask(this);
    Runnable resendTask = new PacketResendTask(this);
    // Counts reconnect attempts. It is raised in reconnect, checked against 2 in reconnectDevice,
    // and reset to 0 in cleanupConnection.
    int reconnectCount;

    // After base initialization the session starts with no reconnects, no flow queue and no
    // pending task. connectDevice must run before any flow step, because commandEncoder is only
    // created there.
    public PairingSession(String address, LsDeviceInfo deviceInfo, Context appContext) {
        super(address);
        super.initialize(address, deviceInfo, appContext);
        this.reconnectCount = 0;
        this.flowQueue = null;
        this.pendingTask = null;
    }
    
    @Override
    protected void onIdle() {
        
    }

    @Override
    public String getAddress() {
        return address;
    }

    // Re-derives bindMode from the current flowQueue. It is called after the base connect call,
    // because hasBindNoticeFlow iterates flowQueue, which the constructor leaves null.
    private void resetPairingState() {
        this.ackPending = false;
        this.ackPending = false;
        this.bindMode = hasBindNoticeFlow();
    }

    @Override
    protected void handleMessage(Message message) {

    }

    // Removes only the pairing timeout and reconnect callbacks. The resend task is handled
    // separately by cancelResend.
    private void cancelReconnectTimers() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(reconnectTask);
        }
    }

    final void cancelResend() {
        if (handler != null) {
            String message = "cancel resend";
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, true));
            handler.removeCallbacks(resendTask);
        }
    }

    // Called on a dropped link. With reconnectCount at 2 or more the session ends as FAIL and is
    // freed, and listeners get DISCONNECTED. Otherwise reconnectTask is posted 1000 ms later;
    // reconnect itself raises the count, so attempts stop after the second.
    protected final void reconnectDevice() {
        if (reconnectCount >= 2) {
            String message = "failed to reconnect device with count=" + reconnectCount;
            printLogMessage(getPrintLogInfo(message, 1));
            finishWithStatus(DisconnectStatus.CANCEL, ConnectionError.FAIL);
            this.connectState = ConnectState.FREE;
            if (getListener() != null) {
                this.getListener().onConnectStateChanged(getDeviceKey(), DeviceConnectState.DISCONNECTED, this);
            }
        } else {
            String message = "reconnect device with count=" + reconnectCount;
            printLogMessage(getPrintLogInfo(message, 1));
            handler.postDelayed(reconnectTask, 1000);
        }
    }

    // Runs after a write is confirmed. If findPacket still returns a packet, the queue is flushed
    // and the flow is not advanced. Otherwise the current result step decides whether to continue
    // or to stop.
    final void handleWriteComplete() {
        QueuedCommand packet = findPacket(false);
        if (packet != null) {
            flushQueue();
            return;
        }
        switch (currentFlow) {
            case RECEIVE_REGISTER_RESULT:
                if (this.registerResult != null) {
                    int result = this.registerResult;
                    switch (result) {
                        case 1:
                            executeFlow(nextFlow());
                            break;
                        // Register result 1 continues the flow, 2 ends the session as
                        // REGISTER_FAIL, and any other value leaves the flow waiting.
                        case 2:
                            finishWithStatus(DisconnectStatus.CANCEL, ConnectionError.REGISTER_FAIL);
                            break;
                        default:
                            break;
                    }
                } else {
                    String message = "write complete slower than ACK";
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, true));
                }
                break;
            case RECEIVE_BIND_RESULT: {
                if (this.bindResult != null) {
                    int result = this.bindResult;
                    switch (result) {
                        case 1:
                            // Unlike registration, bind and unbind results move on to the next
                            // step for every value once set. Only 1 and 2 report an outcome.
                            notifyPairResult(deviceInfo, ConnectionError.SUCCESS);
                            break;
                        case 2:
                            notifyPairResult(deviceInfo, ConnectionError.FAIL);
                            break;
                        default:
                            break;
                    }
                    // notifyPairResult has already freed connectState. So if the next step is
                    // WRITE_DISCONNECT, finishWithStatus closes the link without reporting a
                    // second result.
                    executeFlow(nextFlow());
                } else {
                    String message = "write complete slower than ACK";
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, true));
                }
                break;
            }
            case RECEIVE_UNBIND_RESULT:
                if (this.unbindResult != null) {
                    int result = this.unbindResult;
                    switch (result) {
                        case 1:
                            notifyPairResult(deviceInfo, ConnectionError.SUCCESS);
                            break;
                        case 2:
                            notifyPairResult(deviceInfo, ConnectionError.FAIL);
                            break;
                        default:
                            break;
                    }
                    executeFlow(nextFlow());
                } else {
                    String message = "write complete slower than ACK";
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, true));
                }
                break;
            case RECEIVE_AUTH:
                // The next flow is executed only if it is WRITE_AUTH_RESPONSE. Any other next step
                // is logged and the flow stalls.
                if (this.authStarted) {
                    currentFlow = nextFlow();
                    if (currentFlow == FlowState.WRITE_AUTH_RESPONSE)
                        executeFlow(currentFlow);
                    else {
                        String message = "receive auth flow err,currentWorkingflow:" + currentFlow;
                        printLogMessage(getPrintLogInfo(message, 2));
                    }
                } else {
                    String message = "write complete slower than ACK";
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, true));
                }
                break;
        }
    }

    private boolean hasBindNoticeFlow() {
        for (CommandItem item : flowQueue) {
            if (item.getFlowState() == FlowState.WRITE_BIND_NOTICE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, Queue connectQueue, boolean connectSuccess, ConnectState connectState) {

    }

    // Strips the colons from source, reads it as a 64-bit hex number, XORs it with major read as
    // hex, and pads the lower-case hex result to 12 characters with ByteUtils.padLeft. For
    // example, source 00:00:00:00:00:0F and major 1 give f XOR 1 = e before padding.
    String xorAddress(String major, String source) {
        long target = Long.parseLong(source.replace(":", ""), 16);
        long result = target ^ (Long.parseLong(major, 16));
        return ByteUtils.padLeft(Long.toHexString(result), 12);
    }

    // Dispatches one flow step. Write steps send an encoded A6 command and wait for
    // handleWriteComplete. Request steps set currentFlow to the following step, call the listener
    // and return, so the matching input method can resume with executeFlow(currentFlow). Skipped
    // steps recurse into nextFlow.
    void executeFlow(FlowState flow) {
        byte[] data;
        switch (flow) {
            case REQUEST_DEVICE_ID:
                // Only asks the app when neither value is known yet. currentFlow must become
                // WRITE_REGISTER here, because inputDeviceId accepts input only in that state.
                if (this.deviceId == null && registerState == null) {
                    currentFlow = nextFlow();
                    String message = "call back request deviceId,next flow " + currentFlow;
                    printLogMessage(getAdvancedLogInfo(address, message, LogType.Warning_Message, null, false));
                    getListener().requestDeviceId(deviceInfo.getMacAddress(), OperationCommand.CMD_DEVICE_ID);
                    return;
                } else
                    executeFlow(nextFlow());
                break;
            case WRITE_REGISTER:
                data = DeviceCommandBuilder.buildDeviceRegisterCommand(deviceId, this.registerState);
                writeA6Packet(commandEncoder.encodeData(data), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID);
                break;
            case RECEIVE_REGISTER_RESULT:
                // If registration has not been confirmed, this does nothing and waits for
                // handleWriteComplete to act on registerResult.
                if (registered) {
                    executeFlow(nextFlow());
                }
                break;
            case REQUEST_BIND_STATE:
                if (confirmState == null && confirmNumber == null) {
                    currentFlow = nextFlow();
                    String message = "call back request bind state,next flow " + currentFlow;
                    printLogMessage(getAdvancedLogInfo(address, message, LogType.Warning_Message, null, false));
                    getListener().requestBindState(deviceInfo.getMacAddress());
                    return;
                } else
                    executeFlow(nextFlow());
                break;
            case WRITE_BIND_NOTICE:
                data = DeviceCommandBuilder.buildPairedConfirmCommand(confirmState, confirmNumber);
                writeA6Packet(commandEncoder.encodeData(data), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID);
                break;
            case RECEIVE_BIND_RESULT:
                break;
            // Unlike device id and bind state, the unbind state is requested from the listener
            // every time. inputUnbindState then resumes only while currentFlow is
            // WRITE_UNBIND_NOTICE.
            case REQUEST_UNBIND_STATE: {
                currentFlow = nextFlow();
                String message = "call back request unbind state,next flow " + currentFlow;
                printLogMessage(getAdvancedLogInfo(address, message, LogType.Warning_Message, null, false));
                getListener().requestUnbindState(deviceInfo.getMacAddress());
                return;
            }
            case WRITE_UNBIND_NOTICE:
                // The unbind notice always carries BindUserState.USER1.
                data = DeviceCommandBuilder.buildBindUserStateCommand(BindUserState.USER1);
                writeA6Packet(commandEncoder.encodeData(data), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID);
                break;
            case RECEIVE_UNBIND_RESULT:
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                // Clears the per-connection handshake state before indications are enabled again.
                // App-supplied values and cached device data are kept for later passes.
                authStarted = false;
                ackPending = false;
                registered = false;
                registerResult = null;
                bindResult = null;
                unbindResult = null;
                super.resetState(null, deviceProfile.getIndicateCharacteristics());
                break;
            case READ_DEVICE_INFO:
                // There are three cases. A supported device that is not cached is read from the
                // device. A cached one is logged and skipped. An unsupported, uncached device is
                // skipped with no log.
                if (isDeviceSupported() && !deviceInfoCached) {
                    super.readCharacteristic(CharacteristicNames.READ_DEVICE_INFO_CHARACTERISTIC);
                    break;
                } else if (deviceInfoCached) {
                    String message = "R<<cache deviceInfo=" + deviceInfo;
                    printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), message, LogType.Warning_Message, null, false));
                    executeFlow(nextFlow());
                    break;
                }
                executeFlow(nextFlow());
                break;
            case READ_FEATURE_INFO:
                // Marks device info as cached before the feature query. Any later pass through
                // READ_DEVICE_INFO therefore skips reading it again.
                deviceInfoCached = true;
                if (isDeviceSupported() && deviceFeature == null) {
                    List items = new ArrayList();
                    items.add("A641");
                    super.queryFeatures(items);
                    break;
                } else if (deviceFeature != null) {
                    String message = "R<<cache feature=" + deviceFeature;
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, false));
                    executeFlow(nextFlow());
                    break;
                }
                executeFlow(nextFlow());
                break;
            case WRITE_AUTH_RESPONSE:
                // bindMode comes from whether the flow queue holds WRITE_BIND_NOTICE.
                // A deviceFeature that was not read allows either step. The last argument of the
                // auth command is 1 for bind and 2 for unbind.
                if (bindMode) {
                    // a feature that was not read (device info not read) does not forbid binding
                    if (deviceFeature == null || deviceFeature.isBind()) {
                        data = DeviceCommandBuilder.buildAuthCommand(true, this.authCode, 1);
                        writeA6Packet(commandEncoder.encodeData(data), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID);
                    } else {
                        finishWithStatus(DisconnectStatus.CLOSE, ConnectionError.FAIL);
                        return;
                    }
                } else {
                    if (deviceFeature == null || deviceFeature.isUnbind()) {
                        data = DeviceCommandBuilder.buildAuthCommand(true, this.authCode, 2);
                        writeA6Packet(commandEncoder.encodeData(data), BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_DATA_UUID);
                    } else {
                        finishWithStatus(DisconnectStatus.CLOSE, ConnectionError.FAIL);
                        return;
                    }
                }
                break;
            case RECEIVE_AUTH:
                // An ACK is written only while authentication has started and an ACK is still
                // owed.
                if (authStarted && ackPending)
                    sendAck(true);
                break;
            case WRITE_DISCONNECT:
                // This reports SUCCESS only if connectState is still PAIRING. After a bind or
                // unbind result has been sent, the state is FREE and this only cleans up.
                finishWithStatus(DisconnectStatus.CLOSE, ConnectionError.SUCCESS);
                break;
            default:
                // Any flow step not handled above ends the session as CANCEL with FAIL.
                finishWithStatus(DisconnectStatus.CANCEL, ConnectionError.FAIL);
                break;
        }
    }

    // Resends a stored packet with super.sendData. This bypasses the queuing override below, so
    // the packet is not added to pendingPackets a second time.
    void sendQueuedPacket(QueuedCommand packet) {
        if (packet == null) {
            return;
        }
        super.sendData(packet.getData(), packet.getServiceUuid(), packet.getCharUuid(),
                packet.getCount(), packet.getProfile(), packet.getType());
        flushQueue();
    }

    // Maps a status to the listener's code. In bind mode, SUCCESS gives 0, FAIL and
    // FAILED_USER_CANCEL give 4, TIMEOUT and REGISTER_FAIL give 9, FAILED_BLUETOOTH_CLOSE gives 5,
    // and any other status gives -2. In unbind mode, FAIL gives -1, TIMEOUT gives 8, and
    // REGISTER_FAIL falls to -2.
    private void notifyPairResult(LsDeviceInfo deviceInfo, ConnectionError status) {
        if (getListener() != null) {
            if (this.pairResult == ConnectionError.DEFAULT) {
                this.pairResult = status;
                if (bindMode) {
                    int code = -2;
                    switch (status) {
                        case SUCCESS:
                            code = 0;
                            break;
                        case FAIL:
                            code = 4;
                            break;
                        case TIMEOUT:
                            code = 9;
                            break;
                        case FAILED_USER_CANCEL:
                            code = 4;
                            break;
                        case FAILED_BLUETOOTH_CLOSE:
                            code = 5;
                            break;
                        case REGISTER_FAIL:
                            code = 9;
                            break;
                    }
                    String message = "call back paired results >> " + PairedResultsCode.getValue(code);
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Pair_Results, null,
                            ConnectionError.SUCCESS == status));
                    getListener().onPairResult(deviceInfo, code);
                } else {
                    int code = -2;
                    switch (status) {
                        case SUCCESS:
                            code = 0;
                            break;
                        case FAIL:
                            code = -1;
                            break;
                        case TIMEOUT:
                            code = 8;
                            break;
                        case FAILED_USER_CANCEL:
                            code = 4;
                            break;
                        case FAILED_BLUETOOTH_CLOSE:
                            code = 5;
                            break;
                    }
                    String message = "call back unbind results >> " + UnbindResultsStatus.getValue(code);
                    printLogMessage(getGeneralLogInfo(address, message, LogType.Pair_Results, null,
                            ConnectionError.SUCCESS == status));
                    getListener().onUnbindResult(deviceInfo, code);
                }
            }
        }
        // The session is freed even when there is no listener or a result was already reported.
        this.connectState = ConnectState.FREE;
    }

    @SuppressLint({"NewApi"})
    void finishWithStatus(DisconnectStatus reason, ConnectionError connectionStatus) {
        if (ConnectState.PAIRING == connectState) {
            String message = "failed to pair device,status error >>" + getStatusDescription();
            printLogMessage(getPrintLogInfo(message, 1));
            notifyPairResult(deviceInfo, connectionStatus);
        }
        cleanupConnection(reason);
    }

    @SuppressLint({"InlinedApi"})
    private void writeA6Packet(byte[] data, UUID serviceUuid, UUID characterUuid) {
        // Goes through the overridden sendData, so the packet joins pendingPackets, with count 1
        // and UNKNOWN profile and type.
        sendData(data, serviceUuid, characterUuid, 1, PacketProfile.UNKNOWN, CommandType.UNKNOWN);
        flushQueue();
    }

    // Every state updates the stored state, but only CONNECTED_SUCCESS, DISCONNECTED and
    // CONNECTED_FAILED are forwarded to the listener.
    void notifyConnectState(DeviceConnectState state) {
        updateConnectState(state);
        if ((DeviceConnectState.CONNECTED_SUCCESS == state || DeviceConnectState.DISCONNECTED == state || DeviceConnectState.CONNECTED_FAILED == state) && getListener() != null) {
            this.getListener().onConnectStateChanged(getDeviceKey(), state, this);
        }
    }

    private void cleanupConnection(DisconnectStatus reason) {
        super.clearQueues();
        cancelResend();
        cancelReconnectTimers();
        this.reconnectCount = 0;
        // A REQUEST reason means the app itself asked to stop, as cancelPairing does, so no
        // disconnect notice is sent.
        if (DisconnectStatus.REQUEST != reason) {
            this.notifyDisconnect(reason);
        }
    }

    void sendAck(boolean success) {
        // ACKs target DEVICE_A6_WRITE_ACK_UUID, which sendData writes at once instead of queuing
        // behind data packets.
        byte[] data = commandEncoder.buildAck(success);
        writeA6Packet(data, BleUuids.DEVICE_SERVICE_UUID_A6, BleUuids.DEVICE_A6_WRITE_ACK_UUID);
    }

    @Override
    public void cancelPairing() {
        // A cancel while pairing reports FAILED_USER_CANCEL, which is code 4 in both bind and
        // unbind mode. After that the link is disconnected and its resources closed.
        finishWithStatus(DisconnectStatus.REQUEST, ConnectionError.FAILED_USER_CANCEL);
        super.clearQueues();
        this.cancelReconnectTimers();
        this.disconnectDevice();
        super.closeResources();
    }

    @Override
    protected void reconnect() {
        // check bluetooth status
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
            String message = "failed to reconnect device,bluetooth status error..";
            printLogMessage(getSupperLogInfo(address, message, LogType.Reconnect_Message, null, false));
            // With Bluetooth off, the session ends as FAILED_BLUETOOTH_CLOSE, which is reported as
            // code 5.
            finishWithStatus(DisconnectStatus.CANCEL, ConnectionError.FAILED_BLUETOOTH_CLOSE);
            return;
        }
        // connectDevice rejects any state other than FREE, so the state is reset before connecting
        // again with the saved serviceQueue.
        connectState = ConnectState.FREE;
        reconnectCount++;
        String message = "reconnect device with count=" + reconnectCount;
        printLogMessage(getSupperLogInfo(address, message, LogType.Reconnect_Message, null, true));
        this.connectDevice(address, this.serviceQueue, ConnectState.PAIRING);
    }

    @Override
    public void connectDevice(String macAddress, Queue queue, ConnectState workState) {
        // Only one connect may be in progress. Any call while the state is not FREE is logged and
        // ignored.
        if (ConnectState.FREE != connectState) {
            String message = "failed to send connect device request,status error=" + connectState;
            printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), message, LogType.Warning_Message, null, false));
            return;
        }
        // The address must pass BluetoothAdapter.checkBluetoothAddress, which expects six
        // upper-case hex pairs separated by colons, and the queue must be non-null. A fresh
        // encoder is made for each connection.
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && queue != null) {
            commandEncoder = new A6PacketAssembler(macAddress, writeCallback);
            super.connectDevice(macAddress, queue, connectCallback, workState);
            serviceQueue = new LinkedList(queue);
            resetPairingState();
            return;
        }
        String message = "failed to send connect device request with address=" + macAddress;
        printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), message, LogType.Warning_Message, null, false));
    }

    @Override
    protected void onCharacterWritten(BleResponse response) {
    }

    @Override
    protected void onCharacterNotify(BleResponse response) {

    }

    @Override
    protected void onReadTimeout(BleResponse response) {
        String message = "failed to read character,times out....";
        printLogMessage(getSupperLogInfo(address, message, LogType.Read_Character, null, false));
        // With Bluetooth off, the timeout is only logged and no cleanup runs. In all other cases
        // the link is torn down without a pair result callback.
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {//check bluetooth service
            message = "unhandle read character request,bluetooth status error..";
            printLogMessage(getSupperLogInfo(address, message, LogType.Warning_Message, null, false));
            return;
        }
        cleanupConnection(DisconnectStatus.CANCEL);
    }

    @Override
    public void onCommandPacket(CommandPacket packet) {

    }

    @Override
    public void setHandler(DeviceDataListener handler) {
        this.listener = handler;
    }

    @Override
    public int getReconnectCount() {
        return this.reconnectCount;
    }

    public void inputDeviceId(String deviceId, DeviceRegisterState registerState) {
        // The device id is accepted only while the flow waits at WRITE_REGISTER. Input in any
        // other state is logged and dropped.
        if (FlowState.WRITE_REGISTER == currentFlow) {
            String message = "device pair,app input deviceId success";
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, "", true));
            this.deviceId = deviceId;
            this.registerState = registerState;
            executeFlow(currentFlow);
        } else {
            String message = "input deviceId err, flow err..." + currentFlow;
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, false));
        }
    }

    public void inputPairConfirm(int pincode, PairedConfirmState controlState) {
        // The confirm input is applied only at WRITE_BIND_NOTICE, where executeFlow builds the
        // paired-confirm command from these two values.
        if (FlowState.WRITE_BIND_NOTICE == currentFlow) {
            String message = "device pair,app input confirm, state=" + controlState;
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, "", true));
            this.confirmState = controlState;
            this.confirmNumber = pincode;
            executeFlow(currentFlow);
        } else {
            String message = "input pairing state err, flow err..." + currentFlow;
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, false));
        }
    }

    public void inputUnbindState(boolean success) {
        if (FlowState.WRITE_UNBIND_NOTICE == currentFlow) {
            executeFlow(currentFlow);
        } else {
            String message = "input unbind state err, flow err..." + currentFlow;
            printLogMessage(getGeneralLogInfo(address, message, LogType.Warning_Message, null, false));
        }
    }

    DataPacket connectionHelper;
    // Holds packets that have not been fully sent. Its head is the packet being written, because a
    // new packet is written at once only when this queue is empty.
    Queue pendingPackets = new LinkedList();

    // ACK packets are written at once; other packets are queued and sent one at a time
    @Override
    protected void sendData(byte[] data, UUID serviceUuid, UUID characterUuid, int count, PacketProfile profile, CommandType type) {
        // The lock makes checking for an empty queue and adding to it one step, so two callers
        // cannot both see an empty queue and write at the same time.
        synchronized (this) {
            QueuedCommand packet = new QueuedCommand(data, serviceUuid, characterUuid, count, profile, type);
            if (characterUuid.equals(BleUuids.DEVICE_A6_WRITE_ACK_UUID)) {
                super.sendData(data, serviceUuid, characterUuid, count, profile, type);
            } else {
                if (pendingPackets.size() == 0) {
                    // The first packet is written now and still added, so later packets wait
                    // behind it until the queue is flushed.
                    super.sendData(data, serviceUuid, characterUuid, count, profile, type);
                }
                pendingPackets.add(packet);
            }
        }
    }

    @Override
    public DeviceConnectState currentConnectState() {
        return deviceConnectState;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

}
