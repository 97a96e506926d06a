/*
 * Runs one BLE device session as a chain of FlowState steps. connect() resets the per-session
 * fields and asks the base class to connect. executeState performs the action for each step,
 * usually writing a command to the device's download characteristic and waiting for a response.
 * advanceFlow, onCharacteristicStatus and onRandomNumberReceived pick when to move to the state
 * returned by nextFlowState(), using the shared fields flowState, connectState, awaitingAck and
 * dataReceived. Results and connection changes go to the DeviceDataListener, and the start-measure
 * result reaches OnStartMeasuringListener through the handler.
 */
package com.calrovia.ble.connection.state;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.OnStartMeasuringListener;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.PacketProcessor;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class BleDeviceConnection extends BaseDeviceConnection {

    // Passed to connectDevice in connect() and built with this connection, so base-class
    // connection events come back here.
    private ConnectionCallback connectCallback = new ConnectCallback(this);

    // Given to each PacketProcessor created in initSession, so parsed packets report back to this
    // connection.
    private final GattCallback gattCallback = new MessageCallback(this);

    /**
     * reconnect count
     */
    private int reconnectCount;

    /**
     * packetProcessor
     */
    private PacketProcessor packetProcessor;

    // Read in executeState and onCharacteristicStatus to choose the blood-pressure, kitchen,
    // generic fat and A3_3 paths; nothing in this class assigns it.
    ProtocolType protocolType;

    /***
     * service use uuid
     */
    UUID serviceUuid;

    /**
     * have receive random number
     */
    private boolean dataReceived;

    /**
     * byte value for random number
     */
    private byte[] randomNumber;

    /**
     * bind user number
     */
    private int bindUserNumber;

    /**
     * 监听设备发送的测量数据
     */
    private OnStartMeasuringListener measuringListener;

    /**
     * 是否处于监听测量状态
     */
    private boolean listeningMeasure;

    // commandBuilder and commandSender start null, so the write states in executeState that call
    // commandSender.getCommandData() need commandSender set before the flow reaches them.
    public BleDeviceConnection(String macAddress, LsDeviceInfo deviceInfo, Context appContext) {
        super(macAddress);
        super.initDevice(macAddress, deviceInfo, appContext);
        this.reconnectCount = 0;
        this.commandBuilder = null;
        this.commandSender = null;
        this.listeningMeasure = false;
    }

    /**
     * 初始化
     */
    private void initSession() {
        // Runs from connect() before each attempt, so every session starts with no pending ack, no
        // random number yet, a zeroed four-byte buffer and bind user number 0.
        this.awaitingAck = false;
        this.awaitingAck = false;
        randomNumber = new byte[4];
        bindUserNumber = 0;
        dataReceived = false;
        // A fresh processor per session; handleMessage feeds measurement notifications into it.
        packetProcessor = new PacketProcessor(deviceInfo, gattCallback);
    }

    // Writes nothing to the device and only tells the listener which stored product settings
    // apply, chosen by the device type string: "04" uses the pedometer user info, while "02" and
    // "01" use the weight user info and then the vibration voice; any other type, such as "03",
    // reports nothing.
    private void sendUserInfoIfNeeded() {
        LsDeviceInfo deviceInfo = this.deviceInfo;
        DeviceDataListener listener = getDataListener();
        if (listener == null) {
            return;
        }
        String deviceType = deviceInfo.getDeviceType();
        // Returns before this point when no listener is set, so lookups happen only when someone
        // can be told.
        if (deviceType.equals("04")) {
            //计步
            PedometerUserInfo pedometerUserInfo = CommandDispatcher.getInstance().getPedometerUserInfo(deviceInfo, ConnectState.SYNCING);
            if (pedometerUserInfo == null) {
                return;
            }
            listener.onProductUserInfoWritten(deviceInfo, pedometerUserInfo.getDeviceId(), ProductUserInfoType.PEDOMETER_USER_INFO);
        } else if (deviceType.equals("02") || deviceType.equals("01")) {
            //体脂
            WeightUserInfo weightUserInfo = CommandDispatcher.getInstance().getWeightUserInfo(deviceInfo.getMacAddress());
            if (weightUserInfo != null) {
                listener.onProductUserInfoWritten(deviceInfo, weightUserInfo.getDeviceId(), ProductUserInfoType.WEIGHT_USER_INFO);
            }

            //震动马达声音强度
            if (weightUserInfo == null || CommandDispatcher.getInstance().getVibrationVoice(deviceInfo.getMacAddress()) == null) {
                return;
            }
            // Nothing is reported when only the vibration voice setting exists without weight user
            // info.
            listener.onProductUserInfoWritten(deviceInfo, weightUserInfo.getDeviceId(), ProductUserInfoType.VIBRATION_VOICE);
        }
    }

    // Moves on from the current flowState after a step finishes, and reports to the listener for
    // the user-info, vibration and alarm steps. Most branches run the next state at once, but the
    // XOR, blood-pressure UTC and disconnect branches only store the next state, so nothing more
    // is sent until a later event.
    final void advanceFlow() {
        FlowState nextStatus = null;

        if (flowState == FlowState.WRITE_XOR_RESULTS) {
            nextStatus = nextFlowState();
            // When the next state is WRITE_BIND_USER_NUMBER it is only stored; the substring takes
            // characters 4 to 7 of the UUID text, so "0000abcd-0000-1000-8000-00805f9b34fb" logs
            // "abcd".
            if (nextStatus == FlowState.WRITE_BIND_USER_NUMBER) {
                BleLogger.log(this, "Pro(A3)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8), 3);
                flowState = nextStatus;
            } else {
                BleLogger.log(this, "Pro(A2)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8), 3);
                executeState(nextStatus);
            }
        } else if (flowState == FlowState.WRITE_USER_INFO) {
            sendUserInfoIfNeeded();
            //advance next
            nextStatus = nextFlowState();
            executeState(nextStatus);
        } else if (flowState == FlowState.WRITE_VIBRATION_VOICE) {
            sendUserInfoIfNeeded();
            //advance next
            nextStatus = nextFlowState();
            executeState(nextStatus);
        } else if (flowState == FlowState.WRITE_ALARM_CLOCK) {
            //计步
            PedometerAlarmClock alarmClock = CommandDispatcher.getInstance().getPedometerAlarmClock(deviceInfo, ConnectState.SYNCING);
            DeviceDataListener receiver = getDataListener();
            if (receiver != null && alarmClock != null) {
                receiver.onProductUserInfoWritten(deviceInfo, alarmClock.getDeviceId(), ProductUserInfoType.PEDOMETER_ALARM_CLOCK);
            }
            //advance next
            nextStatus = nextFlowState();
            executeState(nextStatus);
        } else if (flowState == FlowState.WRITE_UTC_TIME) {
            //不往下执行了
            if (deviceInfo.getProtocolType().equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
                nextStatus = nextFlowState();
                flowState = nextStatus;
                return;
            }

            nextStatus = nextFlowState();
            executeState(nextStatus);
        } else if (flowState == FlowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
            //notify the measuring listener
            Message message = handler.obtainMessage();
            message.arg1 = 1;
            message.obj = true;
            handler.sendMessage(message);

            //advance next
            nextStatus = nextFlowState();
            executeState(nextStatus);
        } else if (flowState == FlowState.WRITE_DISCONNECT) {
            // Stores the state after the disconnect write without running it, so the write chain
            // stops here.
            nextStatus = nextFlowState();
            flowState = nextStatus;
        } else {
            nextStatus = nextFlowState();
            executeState(nextStatus);
        }
    }


    // Performs the action for one state. Most write states send commandSender.getCommandData()
    // through writeCommand. States with nothing to do call executeState(nextFlowState()) again, so
    // several can be passed in one call. Unlisted states end the session with
    // DisconnectStatus.CANCEL.
    void executeState(FlowState state) {
        byte[] nbytes = null;
        switch (state) {
            case READ_DEVICE_INFO:
                // When the device info is not needed, the read is skipped and the next state runs
                // at once.
                if (needsDeviceInfo()) {
                    super.requestCharacteristic(CharacteristicNames.READ_DEVICE_INFO_CHARACTERISTIC);
                } else {
                    //advance next when the device info not send.
                    executeState(nextFlowState());
                }
                break;
            case WRITE_BROADCAST_ID_ON_SYNC:
                nbytes = null;
                // The device ID command is built only when the broadcast ID is non-empty.
                if (deviceInfo.getBroadcastID() != null && deviceInfo.getBroadcastID().length() > 0) {
                    nbytes = DeviceCommandBuilder.buildDeviceIdCommand(deviceInfo.getBroadcastID());
                }
                writeCommand(nbytes);
                break;
            case SET_NOTIFY_FOR_CHARACTERISTICS:
            case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE:
                // awaitingAck starts false for this step; the sync-mode advance in
                // onCharacteristicStatus and onRandomNumberReceived needs it true together with
                // dataReceived.
                awaitingAck = false;
                super.sendRequest(null, gattProfile.getNotifyCharacteristics());
                break;
            // Nothing is sent for this step; the number itself arrives through
            // onRandomNumberReceived.
            case RECEIVE_RANDOM_NUMBER:
                executeState(nextFlowState());
                break;
            case WRITE_XOR_RESULTS:
                // Without a password there is nothing to combine with the random number, so the
                // session ends with CANCEL instead of writing.
                if (deviceInfo.getPassword() == null || randomNumber == null) {
                    //failed to receive random number. disconnect
                    handleDisconnect(DisconnectStatus.CANCEL);
                } else {
                    // Combines the password with the four bytes that onRandomNumberReceived saved.
                    nbytes = DeviceCommandBuilder.buildSecretCommand(deviceInfo.getPassword(), randomNumber);
                    writeCommand(nbytes);
                }
                break;
            case WRITE_UTC_TIME:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_USER_INFO:
                nbytes = commandSender.getCommandData();
                //绑定用户
                if (ConnectState.PAIRING == connectState) {
                    if (nbytes != null && nbytes.length > 3 && bindUserNumber != 0) {
                        nbytes[2] = (byte) bindUserNumber;
                    }
                }
                writeCommand(nbytes);
                break;
            case WRITE_VIBRATION_VOICE:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_ALARM_CLOCK:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_START_MEASURE_COMMAND_TO_DEVICE:
                // The single-byte command is sent only for A3_3 devices after setMeasuringListener
                // set listeningMeasure; otherwise the step is skipped.
                if (ProtocolType.A3_3 == protocolType && listeningMeasure) {
                    writeCommand(new byte[]{0x58});
                } else {
                    executeState(nextFlowState());
                }
                break;
            case WRITE_DISCONNECT:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_USER_MESSAGE_TO_PEDOMETER:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_CURRENT_STATE_TO_PEDOMETER:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_TARGET_STATE_TO_PEDOMETER:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
                nbytes = commandSender.getCommandData();
                writeCommand(nbytes);
                break;
            // Writes nothing: tells the listener about the pedometer settings and continues.
            case WRITE_PEDOMETER_USER_INFO_DONE:
                sendUserInfoIfNeeded();
                executeState(nextFlowState());
                break;
            // The chain stops here without a next state; incoming measurement data is handled
            // through handleMessage.
            case WAITING_TO_RECEIVE_DATA:
                //waiting for data...
                BleLogger.log(this, "waiting to receive the measure data ...", 2);
                break;
            // Both states go back to FREE, which connect() requires before it accepts another
            // request.
            case PROCESSING_UPLOADED_RESULTS:
                BleLogger.log(this, "Done,data upload finish...", 1);
                //reset flow state
                flowState = FlowState.FREE;
                connectState = ConnectState.FREE;
                break;
            default:
                //under unsupported state, handle disconnect
                handleDisconnect(DisconnectStatus.CANCEL);
                break;
        }
    }

    /**
     * ack received
     */
    void onCharacteristicStatus(CharacteristicStatus characteristicStatus) {
        // The status value is not read. Blood-pressure devices park on the start-measure step when
        // it is next; kitchen and generic fat devices store the next state without running it; in
        // a sync, the flow advances only when the random number has already arrived and
        // awaitingAck is set.
        if (protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
            FlowState nextStatus = nextFlowState();
            if (nextStatus == FlowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                BleLogger.log(this, "waiting for start to measuring,service uuid-" + AddressHelper.formatUuid(serviceUuid), 3);
                flowState = nextStatus;
                return;
            }
        }
        // The next state is stored but not executed, so these protocols move on one step per ack.
        if (protocolType == ProtocolType.KITCHEN_PROTOCOL || protocolType == ProtocolType.GENERIC_FAT) {
            flowState = nextFlowState();
        } else if (connectState == ConnectState.SYNCING) {
            if (dataReceived && awaitingAck) {
                //only occur on syncing state. look as complete.
                awaitingAck = false;
                executeState(nextFlowState());
            }
        }
    }

    /**
     * save random number
     */
    void onRandomNumberReceived(byte[] randombytes) {
        // Skips byte 0 and keeps bytes 1 to 4, so the notification must be at least 5 bytes long:
        // [h, a, b, c, d] gives randomNumber [a, b, c, d].
        randomNumber[0] = randombytes[1];
        randomNumber[1] = randombytes[2];
        randomNumber[2] = randombytes[3];
        randomNumber[3] = randombytes[4];
        dataReceived = true;

        //only occur on syncing state. look as complete.
        if (ConnectState.SYNCING == connectState && flowState == FlowState.SET_NOTIFY_FOR_CHARACTERISTICS) {
            if (dataReceived && awaitingAck) {
                // Cleared as onCharacteristicStatus does, so a later ack cannot advance again.
                awaitingAck = false;
                executeState(nextFlowState());
            }
        }
    }


    /**
     * update connect state
     */
    void notifyConnectState(DeviceConnectState status) {
        updateConnectState(status);

        // Failures and disconnects during sync setup, while connecting or enabling notifications,
        // are kept from the listener. Otherwise only success, disconnect and failure are reported.
        if ((DeviceConnectState.CONNECTED_FAILED == status
                || DeviceConnectState.DISCONNECTED == status)
                && ConnectState.SYNCING == connectState
                && (flowState == FlowState.SET_NOTIFY_FOR_CHARACTERISTICS || flowState == FlowState.CONNECT_DEVICE)) {
            //ignore the state change while setting up a sync connection
        } else if (DeviceConnectState.CONNECTED_SUCCESS == status || DeviceConnectState.DISCONNECTED == status || DeviceConnectState.CONNECTED_FAILED == status) {
            DeviceDataListener receiver = getDataListener();
            if (receiver != null) {
                String macAddress = getDeviceId();
                // A non-empty broadcast ID is reported to the listener in place of the device ID.
                if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getBroadcastID())) {
                    macAddress = deviceInfo.getBroadcastID();
                }
                receiver.onConnectStateChanged(macAddress, status, this);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void writeCommand(byte[] body) {
        // Holding this object's lock keeps each send and its wait together when several threads
        // write.
        synchronized (this) {
            UUID serviceUUID = serviceUuid;
            UUID characteristic = BleUuids.DOWNLOAD_INFORMATION_OR_COMMAND_CHARACTERISTIC_UUID;
            // Every flow command goes to the download characteristic of the session's serviceUuid.
            sendPacket(body, serviceUUID, characteristic, 2, PacketProfile.UNKNOWN, CommandType.UNKNOWN);
            waitForResponse();
        }
    }

    @SuppressLint("NewApi")
    void handleDisconnect(DisconnectStatus status) {
        // Always resets the retry count. REQUEST marks a disconnect asked for by the caller, so
        // the listener is not sent a disconnect status.
        super.stopWork();
        reconnectCount = 0;
        if (DisconnectStatus.REQUEST != status) {
            notifyDisconnectStatus(status);
        }
    }

    /**
     * disconnect device
     */
    @Override
    public void disconnect() {
        // Stops work and closes GATT first, then uses REQUEST so the caller's own disconnect is
        // not reported back.
        super.stopWork();
        clearState();
        super.closeGatt();
        handleDisconnect(DisconnectStatus.REQUEST);
    }

    /**
     * reconnect device
     */
    @Override
    protected void reconnect() {
        // With Bluetooth off only a log is written. Otherwise at most three retries run: counts 1,
        // 2 and 3 reconnect, and the fourth call sees 3 and gives up.
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
            printLogMessage(this.getSupperLogInfo(macAddress, "failed to reconnect device,bluetooth status error..", LogType.Reconnect_Message, null, false));
        } else {
            if (reconnectCount >= 3) {
                String message = "no permission to reconnect=" + macAddress + "; count=" + reconnectCount;
                printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Reconnect_Message, null, true));

                // handleDisconnect resets reconnectCount to 0 before the listener hears that
                // reconnecting failed.
                handleDisconnect(DisconnectStatus.REQUEST);
                clearState();
                getDataListener().onReconnectFailed(deviceInfo, this);
            } else {
                this.resetConnection();
                // Set to FREE so the connect() call below passes its state check.
                this.connectState = ConnectState.FREE;
                reconnectCount++;
                String messaage = "reconnect device with count=" + reconnectCount;
                printLogMessage(this.getSupperLogInfo(macAddress, messaage, LogType.Reconnect_Message, null, true));
                // Each retry builds a fresh sync task queue and connects in SYNCING mode.
                Queue searchedServiceQueue = TaskQueueFactory.buildSyncQueue(deviceInfo);
                connect(macAddress, searchedServiceQueue, ConnectState.SYNCING);
            }
        }
    }

    @Override
    public void cancelConnection() {
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
            printLogMessage(this.getSupperLogInfo(macAddress, "unhandle connection request,bluetooth status error..", LogType.Reconnect_Message, null, false));
            return;
        }

        // A connection that already succeeded is left alone; use disconnect() for that.
        if (DeviceConnectState.CONNECTED_SUCCESS == deviceState) {
            String message = "no permission to cancel device connection,state=" + deviceState;
            printLogMessage(this.getAdvancedLogInfo(macAddress, message, LogType.Warning_Message, null, true));
            return;
        }
        this.disconnectGatt();
        this.releaseResources();
        this.connectState = ConnectState.FREE;
        // disconnectTask runs on the handler 5000 ms after the GATT is dropped.
        handler.postDelayed(this.disconnectTask, 5000L);
    }

    /**
     * get mac address
     */
    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, Queue serviceQueue, boolean hasLog, ConnectState connectState) {
    }

    @Override
    protected void onResponseCompleted(BleResponse response) {

    }

    @Override
    public void onCommandPacket(CommandPacket data) {

    }

    @Override
    protected void handleMessage(Message message) {
        // Messages without a payload are ignored; arg1 1 carries a start-measure result and arg1 2
        // carries measurement data.
        if (message == null || message.obj == null) {
            return;
        }
        if (1 == message.arg1) {
            boolean result = (Boolean) message.obj;
            OnStartMeasuringListener listener = measuringListener;
            if (listener != null) {
                // The listener is called once, then cleared, and listeningMeasure goes false, so a
                // later start-measure step is skipped until setMeasuringListener is called again.
                listeningMeasure = false;
                listener.onStartMeasuringResults(macAddress, result);
                measuringListener = null;
            }
        } else if (2 == message.arg1) {
            //handle the measure data from device
            HandlerMessage deliveryMessage = (HandlerMessage) message.obj;
            // The payload must be a HandlerMessage whose data is a byte array, parsed for the
            // characteristic it came from.
            byte[] measureData = (byte[]) deliveryMessage.getData();
            UUID characteristic = deliveryMessage.getCharacteristicName();
            packetProcessor.parseData(measureData, characteristic);
        }
    }

    /**
     * 监听是否开始测量
     */
    public void setMeasuringListener(OnStartMeasuringListener measuringListener) {
        this.measuringListener = null;
        // Makes a later WRITE_START_MEASURE_COMMAND_TO_DEVICE step send its command on A3_3
        // devices.
        listeningMeasure = true;
        this.measuringListener = measuringListener;
    }

    @Override
    public void connect(String address, Queue queue, ConnectState connectStatus) {
        // A request is refused, with only a warning log, unless the connection is FREE, the
        // address is a valid Bluetooth address and a task queue is given.
        if (ConnectState.FREE != this.connectState) {
            String status = "failed to send connect device request,status error=" + this.connectState;
            printLogMessage(this.getGeneralLogInfo(deviceInfo.getMacAddress(), status, LogType.Warning_Message, null, false));
        } else if (!BluetoothAdapter.checkBluetoothAddress(address) || queue == null) {
            String status = "failed to send connect device request with address=" + address;
            printLogMessage(this.getGeneralLogInfo(deviceInfo.getMacAddress(), status, LogType.Warning_Message, null, false));
        } else {
            initSession();
            BluetoothDevice bleDevice = BluetoothAdapterHelper.getInstance().getRemoteDevice(address);
            // Bonding is requested before connecting, only for devices that support binding.
            if (bleDevice != null && deviceInfo != null && deviceInfo.isSupportedBinding()) {
                BluetoothAdapterHelper.getInstance().bondDevice(bleDevice);
            }
            super.connectDevice(address, queue, connectCallback, connectStatus);
        }
    }

    /**
     * get connect state
     */
    @Override
    public DeviceConnectState getConnectState() {
        // Returns the device-level state from the base class, not the connectState flow field.
        return deviceState;
    }

    @Override
    public void setDataListener(DeviceDataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        // No upgrade status is kept here, so callers always get null.
        return null;
    }

    @Override
    protected void onResponseReady(BleResponse response) {

    }

    @Override
    protected void onResponseFailed(BleResponse response) {

    }

}
