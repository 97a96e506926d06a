/*
 * Runs a BLE pairing session as a step machine over the inherited currentStep, nextStep and
 * executeStep. connectDevice resets the pairing buffers and hands a task queue and the
 * connectListener, built with this instance, to the base connect. Package-private entry points
 * such as savePasswordBytes, saveRandomNumber, onCharacteristicStatus, advanceStep and bindUser
 * then move the flow. executeStep either writes one command to the command characteristic of
 * serviceUuid and stops, or recurses into the next step. Results go to the DeviceDataListener,
 * after which workingStatus returns to FREE. Delayed work runs on the inherited handler, and
 * reconnects stop after five tries.
 */
package com.calrovia.ble.connection.callback;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUnit;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.DataParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * A connection with device from the connect operation to finish measuring
 * operation. <br>
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class PairingDeviceConnection extends BaseDeviceConnection {

    // Collects DeviceUserInfo entries from addUserInfo until a full list is delivered; replaced
    // with a new list on every connect.
    List userInfoList;
    // Set by savePasswordBytes; together with notifyEnabled it gates the step after the notify
    // setup.
    private boolean passwordSaved;
    ProtocolType protocolType;
    // Four password bytes copied from bytes 1..4 of the password packet; turned into hex on
    // lsDeviceInfo at RECEIVE_PASSWORD.
    private byte[] passwordBytes;
    // Four bytes copied from bytes 1..4 of the random-number packet and combined with the password
    // at WRITE_XOR_RESULTS.
    private byte[] randomBytes;
    // Zero after reset and until bindUser stores a valid number; a nonzero value is written into
    // the user-info command and the paired device info.
    private int userNumber;
    private String userName;
    // Reset to -1 on connect; it is the value sent by WRITE_UNBIND_USER_NUMBER.
    private int unbindUserNumber;
    // Service that every command write targets; its UUID string is also cut up for log lines.
    UUID serviceUuid;
    // This flag and broadcastIdAcked form a two-event join: the step after WRITE_BROADCAST_ID runs
    // only once both the ack and the random number have arrived, started by whichever comes
    // second.
    private boolean randomNumberReceived;
    private boolean broadcastIdAcked;
    private boolean passwordPending;

    // Passed to the base connect on every connectDevice call, reconnects included.
    private ConnectionCallback connectListener = new PairingGattCallback(this);

    /**
     * paired timeout task
     */
    Runnable timeoutRunnable = new PairingTimeoutTask(this);

    /**
     * the init user list task
     */
    private Runnable initUserListRunnable = new UserListCallbackTask(this);

    // The pairing buffers stay null until connectDevice calls resetPairingState.
    public PairingDeviceConnection(String deviceMac, LsDeviceInfo lsDeviceInfo, Context context) {
        super(deviceMac);
        super.initialize(deviceMac, lsDeviceInfo, context);
        reconnectCount = 0;
        pendingRequest = null;
        commandProvider = null;
    }

    /**
     * reset the pairing parameters
     */
    private void resetPairingState() {
        // The chained assignment clears both passwordSaved and the inherited notifyEnabled, so the
        // notify gate needs both events again.
        this.passwordSaved = notifyEnabled = false;
        this.passwordBytes = new byte[4];
        this.randomBytes = new byte[4];
        this.userInfoList = new ArrayList();
        this.userNumber = 0;
        this.unbindUserNumber = -1;
        this.randomNumberReceived = false;
        this.broadcastIdAcked = false;
    }

    /**
     * remove the pending timeout and reconnect tasks
     */
    final void removeCallbacks() {
        if (null != handler) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(reconnectRunnable);
        }
    }

    /**
     * reconnect the bluetooth gatt server
     */
    final void tryReconnect() {
        // reconnect increments reconnectCount, so counts 0 to 4 schedule a retry one second later
        // and the sixth failure gives up; handleDisconnect sets the count back to 0.
        if (reconnectCount < 5) {
            printLogMessage(getPrintLogInfo("reconnect device with count=" + reconnectCount, 1));
            handler.postDelayed(reconnectRunnable, 1000L);
        } else {
            printLogMessage(getPrintLogInfo("failed to reconnect device with count=" + reconnectCount, 1));
            // While still PAIRING this reports a pair failure of -1, unless the flow was already
            // waiting for the disconnect.
            handleDisconnect(DisconnectStatus.CANCEL);
            workingStatus = ConnectState.FREE;
            if (getDataListener() != null)
                getDataListener().onConnectStateChange(getCallbackDevice(), DeviceConnectState.DISCONNECTED, this);
        }
    }

    /**
     * send the user information to upper layer(service)
     */
    private void sendUserInfo() {
        DeviceDataListener callback = getDataListener();
        if (callback != null) {
            // Type "04" reports the cached pedometer user info; "01" and "02" report the weight
            // user info and, if present, the vibration voice.
            String type = lsDeviceInfo.getDeviceType();
            LsDeviceInfo deviceInfo = lsDeviceInfo;
            if (type.equals("04")) {
                PedometerUserInfo userInfo = CommandDispatcher.getInstance().getPedometerUserInfo(lsDeviceInfo.getMacAddress());
                // Nothing is reported when no pedometer user info is cached for this MAC address.
                if (userInfo == null)
                    return;
                callback.onProductUserInfoUpdate(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.PEDOMETER_USER_INFO);
            } else if (type.equals("02") || type.equals("01")) {
                WeightUserInfo userInfo = CommandDispatcher.getInstance().getWeightUserInfo(lsDeviceInfo.getMacAddress());
                if (userInfo != null)
                    callback.onProductUserInfoUpdate(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.WEIGHT_USER_INFO);
                if (userInfo == null || CommandDispatcher.getInstance().getVibrationVoice(lsDeviceInfo.getMacAddress()) == null)
                    return;
                callback = getDataListener();
                deviceInfo = lsDeviceInfo;
                // userInfo is non-null here; without weight user info the vibration voice is not
                // reported.
                callback.onProductUserInfoUpdate(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.VIBRATION_VOICE);
            }
        }
    }

    // Moves the flow on from currentStep. Most branches run the next step, but some only record it
    // so that a later event runs it: bindUser, the disconnect path, or a characteristic status.
    final void advanceStep() {
        // Marks the ack; if the random number has not come yet, saveRandomNumber starts the next
        // step when it arrives.
        if (currentStep == FlowState.WRITE_BROADCAST_ID) {
            broadcastIdAcked = true;
            if (randomNumberReceived && broadcastIdAcked)
                executeStep(nextStep());
        } else if (currentStep == FlowState.WRITE_XOR_RESULTS) {
            FlowState flowState = nextStep();
            // Step A3 parks at WRITE_BIND_USER_NUMBER without writing, until bindUser supplies a
            // valid user number and name.
            if (flowState == FlowState.WRITE_BIND_USER_NUMBER) {
                // Characters 4 to 7 of the UUID string are its short form, for example
                // "0000xxxx-..." gives "xxxx".
                BleLogger.log(this, "Pro(A3)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8), 3);
                currentStep = flowState;
                return;
            }
            BleLogger.log(this, "Pro(A2)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8), 3);
            executeStep(flowState);
        } else if (currentStep == FlowState.WRITE_USER_INFO) {
            // Reports the cached user info to the listener before the next command is written.
            sendUserInfo();
            executeStep(nextStep());
        } else if (currentStep == FlowState.WRITE_VIBRATION_VOICE) {
            sendUserInfo();
            executeStep(nextStep());
        } else if (currentStep == FlowState.WRITE_ALARM_CLOCK) {
            // Reports the alarm clock only when both a listener and a clock cached for this device
            // exist; the flow moves on either way.
            PedometerAlarmClock clock = CommandDispatcher.getInstance().getAlarmClock(lsDeviceInfo, ConnectState.PAIRING);
            DeviceDataListener callback = getDataListener();
            if (callback != null && clock != null)
                callback.onProductUserInfoUpdate(lsDeviceInfo, clock.getDeviceId(), ProductUserInfoType.PEDOMETER_ALARM_CLOCK);
            executeStep(nextStep());
        } else if (currentStep == FlowState.WRITE_UTC_TIME) {
            // command-start blood pressure devices: move to the next step without writing it
            if (lsDeviceInfo.getProtocolType().equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
                currentStep = nextStep();
                return;
            }
            executeStep(nextStep());
        } else if (currentStep == FlowState.WRITE_DISCONNECT) {
            // Cancels the timeout and reconnect tasks and records the following step without
            // running it; handleDisconnect runs WAITING_FOR_DISCONNECT when the link closes on
            // that step.
            removeCallbacks();
            currentStep = nextStep();
        } else if (currentStep == FlowState.WRITE_DELETE_USER_RECORD) {
            // Recorded only, like WRITE_DISCONNECT, so the next step waits for another event.
            currentStep = nextStep();
        } else if (currentStep == FlowState.WRITE_DEVICE_UNIT) {
            currentStep = nextStep();
        } else {
            executeStep(nextStep());
        }
    }

    /**
     * handle clear user records results
     *
     * @param status greater than 0 means success
     */
    void onClearUserRecordsResult(int status) {
        boolean isSuccess;
        String msg;
        if (status > 0) {
            isSuccess = true;
            msg = "call back clear user records results  >> success";
        } else {
            isSuccess = false;
            msg = "call back clear user records results >> failure";
        }
        printLogMessage(getGeneralLogInfo(deviceAddress, msg, LogType.Pair_Results, null, isSuccess));
        if (getDataListener() != null)
            getDataListener().onDeviceConfigInfoUpdate(deviceAddress, DeviceConfigInfoType.CLEAR_USER_RECORDS, status);
        // Frees the connection for a new connectDevice call whatever the result.
        workingStatus = ConnectState.FREE;
    }

    /**
     * execute step what you want
     *
     * @param flowState FlowState(eg:FlowState.WRITE_XOR_RESULTS)
     */
    void executeStep(FlowState flowState) {
        // Steps with nothing to write recurse into nextStep, so one call may pass through several
        // steps. Write steps return after writeCommand and wait for advanceStep.
        switch (flowState) {
            case READ_DEVICE_INFO:
                // When device info cannot be read, this step is skipped.
                if (canReadDeviceInfo()) {
                    super.readCharacteristics((List) null);
                    return;
                }
                FlowState sFlowState = nextStep();
                executeStep(sFlowState);
                return;
            case RECEIVE_RANDOM_NUMBER:
                // The random number is captured by saveRandomNumber, so this step only passes
                // through.
                executeStep(nextStep());
                return;
            case RECEIVE_PASSWORD:
                this.passwordPending = false;
                LsDeviceInfo deviceInfo = lsDeviceInfo;
                // Stores the four saved password bytes as hex on the device info, where
                // WRITE_XOR_RESULTS reads them.
                String password = ByteUtils.toHexString(this.passwordBytes);
                deviceInfo.setPassword(password);
                executeStep(nextStep());
                return;

            case WRITE_BIND_USER_NUMBER:
                writeCommand(DeviceCommandBuilder.buildUserNameCommand(this.userNumber, this.userName));
                return;

            case WRITE_UNBIND_USER_NUMBER:
                writeCommand(DeviceCommandBuilder.buildModeCommand(this.unbindUserNumber));
                return;

            case WRITE_XOR_RESULTS:
                // Both a password and random bytes are needed for the secret command; without them
                // pairing is cancelled.
                if (lsDeviceInfo.getPassword() != null && randomBytes != null)
                    writeCommand(DeviceCommandBuilder.buildSecretCommand(lsDeviceInfo.getPassword(), randomBytes));
                else
                    handleDisconnect(DisconnectStatus.CANCEL);
                return;

            case WRITE_BROADCAST_ID:
                byte[] command = null;
                // A known broadcast ID is sent again; otherwise a random ID command is built, and
                // its bytes 1 to 4 are kept as the new broadcast ID. For example, a command [op,
                // a, b, c, d] stores the hex of a, b, c, d.
                if (lsDeviceInfo.getBroadcastID() != null && lsDeviceInfo.getBroadcastID().length() > 0) {
                    command = DeviceCommandBuilder.buildDeviceIdCommand(lsDeviceInfo.getBroadcastID());
                } else {
                    command = DeviceCommandBuilder.buildRandomIdCommand();
                    byte[] array = new byte[4];
                    array[0] = command[1];
                    array[1] = command[2];
                    array[2] = command[3];
                    array[3] = command[4];
                    lsDeviceInfo.setBroadcastID(ByteUtils.toHexString(array));
                }
                writeCommand(command);
                return;

            case PROCESSING_PAIRED_RESULTS:
                BleLogger.log(this, "Done!the pairing is successful.", 1);
                // The MAC address and bound user number are recorded before success (status 0) is
                // reported.
                lsDeviceInfo.setMacAddress(deviceAddress);
                lsDeviceInfo.setDeviceUserNumber(userNumber);
                onPairedResult(lsDeviceInfo, 0);
                return;

            case WRITE_USER_INFO:
                byte[] command3 = commandProvider.nextCommand();
                // In pairing with a bound user, byte 2 of the user-info command is replaced by the
                // low 8 bits of userNumber (user 3 gives 0x03). The length check keeps index 2 in
                // range.
                if (ConnectState.PAIRING == workingStatus && command3 != null && command3.length > 3 && userNumber != 0)
                    command3[2] = (byte) userNumber;
                writeCommand(command3);
                return;

            case WRITE_UTC_TIME:
                // These write steps take their command in queue order from commandProvider.
                writeCommand(commandProvider.nextCommand());
                return;

            case WRITE_DISCONNECT:
                writeCommand(commandProvider.nextCommand());
                return;

            case WRITE_DELETE_USER_RECORD:
                writeCommand(commandProvider.nextCommand());
                return;
            case WAITING_TO_RECEIVE_DATA:
                // Writes nothing; the flow stays here until data or a disconnect arrives.
                BleLogger.log(this, "waiting to receive the measure data ...", 2);
                return;

            case WAITING_FOR_DISCONNECT:
                // Reports a unit update if a device unit was set, otherwise a clear-records
                // result; either one frees the connection.
                if (lsDeviceInfo.getDeviceUnit() != null && lsDeviceInfo.getDeviceUnit().length() > 0)
                    onDeviceUnitResult(0);
                else
                    onClearUserRecordsResult(0);
                return;

            case WRITE_DEVICE_UNIT:
                // MMHG is the default; only a case-insensitive "KPA" match switches the unit.
                DeviceUnit unit = DeviceUnit.MMHG;
                if (DeviceUnit.KPA.toString().equalsIgnoreCase(lsDeviceInfo.getDeviceUnit()))
                    unit = DeviceUnit.KPA;
                writeCommand(DeviceCommandBuilder.buildValueCommand(unit.getUnitValue()));
                return;
            case WRITE_START_MEASURE_COMMAND_TO_DEVICE:
                executeStep(nextStep());
                return;
            case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE:
                // notifyEnabled is cleared before notifications are set up, so
                // onCharacteristicStatus and savePasswordBytes wait until it is set again.
                notifyEnabled = false;
                super.setCharacteristicsNotify(null, serviceProfile.getCharacteristics());
                return;
            case SET_NOTIFY_FOR_CHARACTERISTICS:
                notifyEnabled = false;
                super.setCharacteristicsNotify(null, serviceProfile.getCharacteristics());
                return;

            case WRITE_VIBRATION_VOICE:
                writeCommand(commandProvider.nextCommand());
                return;

            case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2:
                writeCommand(commandProvider.nextCommand());
                return;
            case WRITE_PEDOMETER_USER_INFO_DONE:
                // Reports the pedometer user info, then continues without a write.
                sendUserInfo();
                executeStep(nextStep());
                return;
            case WRITE_USER_MESSAGE_TO_PEDOMETER:
                writeCommand(commandProvider.nextCommand());
                return;
            case WRITE_CURRENT_STATE_TO_PEDOMETER:
                writeCommand(commandProvider.nextCommand());
                return;
            case WRITE_TARGET_STATE_TO_PEDOMETER:
                writeCommand(commandProvider.nextCommand());
                return;

            case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
                writeCommand(commandProvider.nextCommand());
                return;
            case WRITE_ALARM_CLOCK:
                writeCommand(commandProvider.nextCommand());
                return;
            case WRITE_BROADCAST_ID_ON_SYNC:
                byte[] broadcastIdCommand = null;
                if (lsDeviceInfo.getBroadcastID() != null && lsDeviceInfo.getBroadcastID().length() > 0) {
                    broadcastIdCommand = DeviceCommandBuilder.buildDeviceIdCommand(lsDeviceInfo.getBroadcastID());
                }
                writeCommand(broadcastIdCommand);
                return;
            // An unhandled step cancels the connection, which reports a pair failure while
            // pairing.
            default:
                handleDisconnect(DisconnectStatus.CANCEL);
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevic, Queue queue, boolean scanRecord, ConnectState connectState) {
    }

    @Override
    public void connectDevice(String macAddress, Queue queue, ConnectState connectstate) {
        // A request is accepted only while FREE; otherwise it is logged and dropped.
        if (ConnectState.FREE != workingStatus) {
            StringBuilder sb = new StringBuilder().append("failed to send connect device request,status error=").append(workingStatus);
            printLogMessage(getGeneralLogInfo(lsDeviceInfo.getMacAddress(), sb.toString(), LogType.Warning_Message, null, false));
        } else if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || queue == null) {
            StringBuilder sb = new StringBuilder().append("failed to send connect device request with address=").append(macAddress);
            printLogMessage(getGeneralLogInfo(lsDeviceInfo.getMacAddress(), sb.toString(), LogType.Warning_Message, null, false));
        } else {
            // Every attempt, reconnects included, starts from fresh password, random-number and
            // user buffers.
            resetPairingState();
            BluetoothDevice device = BluetoothAdapterHelper.getInstance().getRemoteDevice(macAddress);
            if (null != device) {
                // Devices that support binding get a bond request before the GATT connect.
                if (lsDeviceInfo != null && lsDeviceInfo.isSupportedBinding())
                    BluetoothAdapterHelper.getInstance().bondDevice(device);
            }
            super.connect(macAddress, queue, connectListener, connectstate);
        }
    }

    /**
     * report the paired result
     */
    private void onPairedResult(LsDeviceInfo deviceinfo, int status) {
        // Status 0 means success; any other value, such as the -1 used on failures, is reported as
        // failure.
        boolean isSuccess;
        String msg;
        if (status == 0) {
            isSuccess = true;
            msg = "call back paired results >> success";
        } else {
            isSuccess = false;
            msg = "call back paired results >> failure";
        }
        printLogMessage(getGeneralLogInfo(deviceAddress, msg, LogType.Pair_Results, null, isSuccess));
        if (getDataListener() != null)
            getDataListener().onPairResults(deviceinfo, status);
        workingStatus = ConnectState.FREE;
    }

    @Override
    protected void onPacketReceived(BleResponse response) {
    }

    @Override
    protected void onPacketSent(BleResponse response) {
    }

    @Override
    public void onNotify(CommandPacket commandPacket) {
    }

    @Override
    protected void handleMessage(Message paramMessage) {
    }

    @Override
    protected void onPacketError(BleResponse response) {
    }

    void onCharacteristicStatus(CharacteristicStatus status) {
        // For command-start blood pressure devices, a next step of
        // WRITE_START_MEASURE_COMMAND_TO_DEVICE is recorded without running, to wait for the
        // measurement start.
        if (protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
            FlowState flowState = nextStep();
            if (flowState == FlowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                BleLogger.log(this, "waiting for start to measuring,service uuid-" + AddressHelper.formatUuid(serviceUuid), 3);
                currentStep = flowState;
            }
        }
        // Kitchen and generic fat protocols only record the next step here.
        if (protocolType == ProtocolType.KITCHEN_PROTOCOL || protocolType == ProtocolType.GENERIC_FAT) {
            currentStep = nextStep();
        } else {
            // Otherwise the flow moves on only when the password is saved and notifications are
            // enabled. Clearing notifyEnabled keeps a second status from advancing the flow twice.
            // savePasswordBytes checks the same pair, so whichever event comes last advances.
            if ((ConnectState.PAIRING == workingStatus) && (passwordSaved && notifyEnabled == true)) {
                notifyEnabled = false;
                executeStep(nextStep());
                return;
            }
        }
    }

    void saveRandomNumber(byte[] randomBytes) {
        // Byte 0 of the packet is skipped; the packet must hold at least five bytes.
        this.randomBytes[0] = randomBytes[1];
        this.randomBytes[1] = randomBytes[2];
        this.randomBytes[2] = randomBytes[3];
        this.randomBytes[3] = randomBytes[4];
        randomNumberReceived = true;
        if (ConnectState.PAIRING == workingStatus) {
            // Mirrors the check in advanceStep: the flow moves on here only if the broadcast ID
            // ack came first.
            if (currentStep == FlowState.WRITE_BROADCAST_ID && broadcastIdAcked && randomNumberReceived)
                executeStep(nextStep());
        }
    }

    /**
     * save device unit setting results
     */
    void onDeviceUnitResult(int status) {
        boolean isSuccess;
        String msg;
        // Only a positive status counts as success; the 0 from WAITING_FOR_DISCONNECT reports
        // failure.
        if (status > 0) {
            isSuccess = true;
            msg = "call back device unit update results  >> success";
        } else {
            isSuccess = false;
            msg = "call back device unit update results >> failure";
        }
        printLogMessage(getGeneralLogInfo(deviceAddress, msg, LogType.Pair_Results, null, isSuccess));
        if (getDataListener() != null)
            getDataListener().onDeviceConfigInfoUpdate(deviceAddress, DeviceConfigInfoType.UPDATE_DEVICE_UNIT, status);
        workingStatus = ConnectState.FREE;
    }

    private void onConnectStateChanged(DeviceConnectState connectState) {
        updateConnectState(connectState);
        // Only connected, disconnected and failed states reach the listener; other states only
        // update the stored state.
        if (DeviceConnectState.CONNECTED_SUCCESS == connectState || DeviceConnectState.DISCONNECTED == connectState
                || DeviceConnectState.CONNECTED_FAILED == connectState) {
            System.err.println("callback device connect state >>" + connectState);
            if (getDataListener() != null)
                getDataListener().onConnectStateChange(getCallbackDevice(), connectState, this);
        }
    }

    /**
     * save the password
     */
    void savePasswordBytes(byte[] password) {
        // Returns quietly before resetPairingState has allocated the buffer, or when no packet is
        // given.
        if ((passwordBytes == null) || (password == null)) {
            return;
        }
        // A password is accepted only during pairing at SET_NOTIFY_FOR_CHARACTERISTICS; at any
        // other point pairing is cancelled.
        if ((ConnectState.PAIRING == workingStatus) && (currentStep == FlowState.SET_NOTIFY_FOR_CHARACTERISTICS)) {
            // Bytes 1 to 4 of the packet are the password; byte 0 is skipped.
            passwordBytes[0] = password[1];
            passwordBytes[1] = password[2];
            passwordBytes[2] = password[3];
            passwordBytes[3] = password[4];
            this.passwordSaved = true;
            if (passwordSaved && notifyEnabled == true) {
                // Cleared as onCharacteristicStatus does, so a later status cannot advance again.
                notifyEnabled = false;
                executeStep(nextStep());
            }
        } else {
            StringBuilder sb = new StringBuilder().append("failed to save with password,status >>")
                    .append(workingStatus).append("; step >>").append(currentStepInfo());
            printLogMessage(getPrintLogInfo(sb.toString(), 1));
            handleDisconnect(DisconnectStatus.CANCEL);
        }
    }

    /**
     * whether is valid the user information
     *
     * @param userNumber the user number, -1 and 0 are invalid
     * @param userName the user name, at most 16 characters
     * @return true if both are valid
     */
    private boolean isValidUser(int userNumber, String userName) {
        String errorMsg;
        // User numbers 0 and -1 are rejected; a null name or one longer than 16 characters also
        // fails, for example a 17-character name.
        if (userNumber == -1 || userNumber == 0) {
            errorMsg = "Error,userNumber is inValid:" + userNumber;
        } else if (userName == null || userName.length() > 16) {
            errorMsg = "Error,userName is inValid:" + userName;
        } else {
            return true;
        }
        BleLogger.log(this, errorMsg, 1);
        return false;
    }

    @SuppressLint("NewApi")
    void handleDisconnect(DisconnectStatus disconnectstatus) {

        // Disconnecting while waiting for the disconnect finishes the flow by running that step;
        // at any other pairing step the pairing failed and -1 is reported.
        if (ConnectState.PAIRING == workingStatus) {
            if (currentStep == FlowState.WAITING_FOR_DISCONNECT) {
                executeStep(currentStep);
            } else {
                StringBuilder sb = new StringBuilder().append("failed to pair device,status error >>").append(currentStepInfo());
                printLogMessage(getPrintLogInfo(sb.toString(), 1));
                onPairedResult(lsDeviceInfo, -1);
            }
        }
        // The GATT link is closed and pending tasks are removed in every case, and the retry count
        // starts again from zero.
        super.disconnectGatt();
        removeCallbacks();
        reconnectCount = 0;
        // A disconnect the caller asked for (REQUEST) is not reported back through
        // notifyDisconnect.
        if (DisconnectStatus.REQUEST != disconnectstatus)
            notifyDisconnect(disconnectstatus);
    }

    /**
     * cache members user information
     *
     * @param payload the received user information packet
     */
    void addUserInfo(byte[] payload) {
        // The user number and name are parsed from the same packet.
        DeviceUserInfo userInfo = new DeviceUserInfo(DataParser.parseUserNumber(payload), DataParser.parseUserName(payload));
        userInfo.setDeviceId(lsDeviceInfo.getDeviceId());
        userInfoList.add(userInfo);
        // Once the list reaches the device's maximum user count (below 9), a copy goes to the
        // listener and collection starts over. Without a listener the list is kept.
        if (userInfoList.size() == lsDeviceInfo.getMaxUserQuantity()) {
            if (userInfoList.size() < 9) {
                DeviceDataListener callback = getDataListener();
                if (callback != null) {
                    List userInfos = new ArrayList(userInfoList);
                    callback.onDeviceUserListUpdate(deviceAddress, userInfos);
                    userInfoList = new ArrayList();
                }
            }
        } else if (lsDeviceInfo.getMaxUserQuantity() == 0) {
            handler.removeCallbacks(initUserListRunnable);
            printLogMessage(getGeneralLogInfo(deviceAddress, "init device user list callback runnable....", LogType.Warning_Message, null,
                    true));
            handler.postDelayed(initUserListRunnable, 2000L);
        }
    }

    @SuppressLint("InlinedApi")
    private void writeCommand(byte[] command) {
        // Every command goes to the command characteristic of serviceUuid; the base class is then
        // told that a command was written.
        writeCharacteristic(command, serviceUuid, BleUuids.DOWNLOAD_INFORMATION_OR_COMMAND_CHARACTERISTIC_UUID, 2, PacketProfile.UNKNOWN, CommandType.UNKNOWN);
        onCommandWritten();
    }

    /**
     * bind device user
     *
     * @param usernumber the user number
     * @param userName the user name
     */
    public boolean bindUser(int usernumber, String userName) {
        // The user is stored, then written at once if the flow is parked at
        // WRITE_BIND_USER_NUMBER. An invalid user or any other step cancels pairing and returns
        // false.
        if (isValidUser(usernumber, userName)) {
            this.userNumber = usernumber;
            this.userName = userName;
            if (currentStep == FlowState.WRITE_BIND_USER_NUMBER) {
                executeStep(currentStep);
                return true;
            }
            BleLogger.log(this, "Error,failed to bind device user -" + currentStepInfo(), 1);
        }
        handleDisconnect(DisconnectStatus.CANCEL);
        return false;
    }

    @Override
    public DeviceConnectState getConnectState() {
        return deviceConnectState;
    }

    @Override
    public String getDeviceAddress() {
        return deviceAddress;
    }

    @Override
    public void setCallback(DeviceDataListener paramDataCallback) {
        this.dataListener = paramDataCallback;
    }

    @Override
    public void disconnect() {
        // Even a requested disconnect goes through handleDisconnect, so a pairing in progress
        // still reports -1.
        removeCallbacks();
        clearCache();
        super.releaseConnection();
        handleDisconnect(DisconnectStatus.REQUEST);
    }

    @Override
    protected void reconnect() {
        // With Bluetooth off no retry is made and pairing fails with -1.
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
            StringBuilder sb = new StringBuilder().append("failed to reconnect device,bluetooth status error..");
            printLogMessage(getSupperLogInfo(deviceAddress, sb.toString(), LogType.Reconnect_Message, null, false));
            onPairedResult(lsDeviceInfo, -1);
            return;
        }
        // Setting FREE lets connectDevice accept the retry, which starts on a freshly built
        // pairing queue.
        workingStatus = ConnectState.FREE;
        reconnectCount += 1;
        StringBuilder sb = new StringBuilder().append("reconnect device with count=").append(reconnectCount);
        printLogMessage(getSupperLogInfo(deviceAddress, sb.toString(), LogType.Reconnect_Message, null, true));
        Queue records = TaskQueueFactory.buildPairingQueue(lsDeviceInfo);
        connectDevice(deviceAddress, records, ConnectState.PAIRING);
    }

    @Override
    protected void onStopped() {
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

    // Number of reconnects since the last handleDisconnect; tryReconnect stops retrying once it
    // reaches 5.
    int reconnectCount;

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }
}
