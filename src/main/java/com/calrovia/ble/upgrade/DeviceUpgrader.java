/*
 * Runs a firmware upgrade for one BLE device on a connection managed by the base class, stepping
 * through a FlowState machine one write at a time. connectDevice or connectByAddress checks the
 * upgrade file, has the file sender load it, sets the starting upgrade status and opens the
 * connection with callback objects built from this instance. onStateChanged performs the write for
 * a given state, while handleWriteResult and handleLoginPacket use device replies to decide when
 * to move on with nextFlowState. Progress goes to the inherited handler as a message whose arg1 is
 * 3, and handleProgressMessage passes those on to the progress listener. Disconnects, timeouts and
 * cancels all end in setUpgradeStatus, which ignores further changes once UPGRADE_FAILURE is set.
 */
package com.calrovia.ble.upgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.file.FileTransmitter;
import com.calrovia.ble.core.file.TransferCallback;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.ProgressCalculator;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.GattClient;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Most fields and several methods are package-private rather than private, so code in this same
 * package can reach them, including the helper classes created with this instance below.
 */
@SuppressLint("InlinedApi") public class DeviceUpgrader extends BaseDeviceConnection
{
    /**
     * These run as field initializers, before the constructor body, so each helper gets a
     * reference to an object whose constructor-set fields are still unset.
     */
    private TransferCallback fileSenderListener = new UpgradeFileListener( this );
    private GattCallback gattCallback = new WechatMeasureCallback( this );
    private ConnectionCallback connectCallback = new UpgradeConnectionCallback( this );
    /**
     * file sender
     */
    private FileTransmitter fileSender;
    GattClient gattClient;
    /**
     * Counts frame writes acknowledged in WRITE_FILE_DATA_TO_DEVICE. Every sixth one is a point
     * where sending may pause.
     */
    int sentPacketCount;
    /**
     * Sent as the first four bytes, little-endian, of the image-size packet. It must be above zero
     * before handleWriteResult moves past the start command.
     */
    int imageSize;
    /**
     * Total frame count. Subtracting the frames left in hexFrames gives the current frame number.
     */
    int frameCount;
    /**
     * Holds byte[] frames, which are consumed from the front with remove(0). connectDevice and
     * connectByAddress set it to null, and handleWriteResult waits while it is null or empty.
     */
    List hexFrames;
    /**
     * After the last frame has been written, the flow continues only when this is true.
     */
    boolean initDone;
    /**
     * Set once a login packet has produced update-mode commands. Cleared again when indications
     * are set up or upgrade mode is written.
     */
    boolean loggedIn;
    boolean confirmPending;
    /**
     * Cleared before each frame is sent. At every sixth acknowledged frame, the next frame goes
     * out only if this is already true.
     */
    boolean waitingAck;
    boolean pendingUpgrade;

    /**
     * Selects which service and characteristic writeDfuPacket uses, and how indications are
     * enabled.
     */
    ProtocolType protocolType;
    private DeviceUpgradeStatus upgradeStatus;

    /**
     * Its first four bytes are copied into the image-size packet, so it must be at least four
     * bytes long in the default charset.
     */
    private String firmwareModel;
    /**
     * Only its low byte is sent, as the second byte of the start command.
     */
    private int imageType;
    private File upgradeFile;

    /**
     * Only sets up state and the file sender. No connection is opened until connectDevice or
     * connectByAddress is called.
     */
    public DeviceUpgrader(Context context, String mac, Queue charQueue, File upgradeFile)
    {
        super( mac );
        super.init( context, mac, charQueue );
        this.upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        this.reconnectCount = 0;
        this.dataListener = null;
        this.pairListener = null;
        this.upgradeFile = upgradeFile;
        this.fileSender = new FileTransmitter( fileSenderListener );
    }

    /**
     * Allows a retry only while Bluetooth is on and the status is CONNECT_DEVICE or
     * CONNECT_UPGRADE_MODE_DEVICE. reconnectCount starts at 0 and reconnectDevice increments it,
     * so counts 0 through 4 pass, which allows up to five attempts in a row.
     */
    private boolean canReconnect()
    {
        boolean ret = false;
        if (BluetoothAdapterHelper.getInstance().isBluetoothEnabled() && DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus)
        {
            ret = (reconnectCount <= 4);
        }
        else if (BluetoothAdapterHelper.getInstance().isBluetoothEnabled() && DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus)
        {
            ret = (reconnectCount <= 4);
        }
        return ret;
    }

    final void handleDisconnect()
    {
        // Removing any pending retry first means repeated disconnects never leave more than one
        // reconnect queued.
        handler.removeCallbacks( reconnectRunnable );
        if (canReconnect())
        {
            // Retries after five seconds through reconnectDevice.
            handler.postDelayed( reconnectRunnable, 5 * 1000 );
        }
        else
        {
            String log = getOperatingDescription();
            printLogMessage( getGeneralLogInfo( deviceName, log, LogType.Abnormal_Disconnect, null, true ) );
            // device has entered upgrade mode or the upgrade has succeeded
            if (DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus || DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus)
            {
                // setUpgradeStatus notifies on every call unless the status is a failure, so this
                // reports success to the listener again with code 0.
                if (DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus) setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_SUCCESS, 0 );
                // Marking the connection FREE lets a later connectDevice or connectByAddress get
                // past their FREE check, for example to connect again once the device is in
                // upgrade mode.
                connectState = ConnectState.FREE;
                if (getStateListener() != null && DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus) getStateListener().onEnterUpgradeMode( deviceName );
            }
            else
            {
                // upgrade was interrupted before finishing, report failure
                int errorCode = 24;
                // Code 24 is used for any other interruption. Code 23 is used when Bluetooth is
                // off, the same code cancelUpgrade and reconnectDevice use for that case.
                if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled())
                {
                    errorCode = 23;
                    releaseResources();
                }
                setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, errorCode );
            }
        }
    }

    /**
     * Passes the frame count and the current frame to ProgressCalculator. A result is posted only
     * when it is larger than the last one posted, so the listener sees a rising sequence and
     * repeated values are dropped.
     */
    private void updateProgress(int total, int count, int progress)
    {
        int resultProgress = ProgressCalculator.calculate( count, progress );
        if (upgradeProgress != resultProgress && upgradeProgress < resultProgress)
        {
            upgradeProgress = resultProgress;
            Message msg = handler.obtainMessage();
            // arg1 3 marks the message as a progress update, which handleProgressMessage checks
            // for.
            msg.arg1 = 3;
            msg.arg2 = upgradeProgress;
            handler.sendMessage( msg );
        }
    }

    /**
     * Performs the action for one state. Apart from the null case, the callers decide which state
     * comes next and call this with it.
     */
    void onStateChanged(FlowState newState)
    {
        // A null state is reported as a failure with code -1 and the connection is cancelled.
        if (newState == null)
        {
            String msg = "failed to handle working flow,program exception....";
            printLogMessage( getGeneralLogInfo( deviceName, msg, LogType.Upgrade_Message, null, false ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, -1 );
            resetConnection( DisconnectStatus.CANCEL );
            return;
        }
        switch (newState)
        {
        case SET_INDICATE_FOR_CHARACTERISTICS:
            // Clearing these means a login packet on this connection must go through the handshake
            // in handleLoginPacket again.
            loggedIn = false;
            confirmPending = false;
            if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus && ProtocolType.UPGRADE == protocolType)
            {
                // A device already in upgrade mode that uses the UPGRADE protocol gets indications
                // enabled with no command list. Every other case passes the one-entry FEC8 list.
                setIndicateForCharacteristics( null, PacketFactory.getDefaultCommandType() );
            }
            else
            {
                List cmdList = new ArrayList();
                cmdList.add( "FEC8" );
                setIndicateForCharacteristics( cmdList, PacketFactory.getDefaultCommandType() );
            }
            break;
        case WRITE_UPGRADE_MODE_TO_DEVICE:
            // Reports ENTER_UPGRADE_MODE so that handleDisconnect treats the coming drop of the
            // link as expected rather than as a failure.
            setUpgradeStatus( DeviceUpgradeStatus.ENTER_UPGRADE_MODE, 0 );
            loggedIn = false;
            startResponseTimer();
            break;
        case WRITE_START_DFU_COMMAND:
        {
            // Two-byte control-point packet: 0x01 followed by the low byte of imageType, because
            // the cast keeps only eight bits.
            byte[] startCmd = { 0x01, (byte) imageType };
            writeDfuPacket( startCmd, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2 );
        }
            break;
        case WRITE_IMAGE_SIZE_COMMAND:
            BleLogger.log( this, "upgrade Process >> write image size and check model to device.....", 3 );
            // Builds an 8-byte packet with imageSize little-endian in bytes 0 to 3 and the model
            // bytes in 4 to 7. For example, 0x00012345 becomes 45 23 01 00 followed by the four
            // model bytes.
            byte[] modelNumberData = firmwareModel.getBytes();
            byte[] imageSizeData = new byte[8];
            System.arraycopy( modelNumberData, 0, imageSizeData, 4, 4 );
            ByteBuffer buffer = ByteBuffer.allocate( Integer.SIZE / 8 );
            // The order is set before asIntBuffer creates its view, so the view writes
            // little-endian.
            buffer.order( ByteOrder.LITTLE_ENDIAN );
            buffer.asIntBuffer().put( imageSize );
            System.arraycopy( buffer.array(), 0, imageSizeData, 0, 4 );
            writeDfuPacket( imageSizeData, BleUuids.DEVICE_DFU_PACKET_UUID, 2 );
            break;
        case WRITE_INIT_DFU_COMMAND:
        {
            BleLogger.log( this, "write init data to device.....", 3 );
            // Produces 08 06 00: 0x08, then the low two bytes of the little-endian int 6.
            byte[] initData = new byte[3];
            initData[0] = 0x08;
            ByteBuffer b = ByteBuffer.allocate( Integer.SIZE / 8 );
            b.order( ByteOrder.LITTLE_ENDIAN );
            b.asIntBuffer().put( 0x06 );
            System.arraycopy( b.array(), 0, initData, 1, 2 );
            writeDfuPacket( initData, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2 );
        }
            break;
        case WRITE_FILE_DATA_TO_DEVICE:
        {
            BleLogger.markTransferStart();
            waitingAck = false;
            // For example, with frameCount 100 and 40 frames left, the current frame is 60, and
            // that value feeds the progress update.
            int currentFrame = frameCount - hexFrames.size();
            BleLogger.log( this, "hex file frame count:" + frameCount + "; current frame number:" + currentFrame, 3 );
            updateProgress( imageSize, frameCount, currentFrame );
            // Frames go out in list order, each as a write of type 1. Every other DFU write here
            // uses type 2.
            byte[] packet = (byte[]) hexFrames.remove( 0 );
            writeDfuPacket( packet, BleUuids.DEVICE_DFU_PACKET_UUID, 1 );
        }
            break;
        case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
        {
            // The receive, validate and activate steps each write a single byte to the control
            // point: 0x03, 4 and 5 respectively.
            byte[] packets = { 0x03 };
            writeDfuPacket( packets, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2 );
        }
            break;
        case WRITE_VALIDATE_FIRMWARE_COMMAND:
        {
            byte[] packet = { 4 };
            writeDfuPacket( packet, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2 );
        }
            break;
        case WRITE_ACTIVATE_AND_RESET_COMMAND:
        {
            byte[] packet = { 5 };
            writeDfuPacket( packet, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2 );
        }
            break;
        // No write is made here. The state just waits for incoming data.
        case WAITING_TO_RECEIVE_DATA:
            BleLogger.log( this, "waiting to receive the measure data ...", 2 );
            break;
        default:
            // Any state not listed above ends the session by cancelling the connection.
            resetConnection( DisconnectStatus.CANCEL );
            break;
        }
    }

    /**
     * Once UPGRADE_FAILURE is set, every later call is ignored, so only the first failure code
     * reaches the listener. Code that assigns upgradeStatus directly skips this check.
     */
    void setUpgradeStatus(DeviceUpgradeStatus status, int code)
    {
        if (DeviceUpgradeStatus.UPGRADE_FAILURE != upgradeStatus)
        {
            upgradeStatus = status;
            if (getStateListener() != null) getStateListener().onUpgradeStatusChange( this, deviceName, status, code );
        }
    }

    /**
     * Strips brackets from each entry's toString, so an entry that prints as "[FE, C8]" becomes
     * "FE, C8". Every entry goes to the same service and write characteristic with write type 2,
     * whatever protocolType is.
     */
    void writeCommandList(List commandList, CommandType type)
    {
        if (commandList != null && commandList.size() > 0)
        {
            UUID serviceUUID = BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
            UUID characteristicID = BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
            for (int i = 0; i < commandList.size(); i++)
            {
                String commandStr = commandList.get( i ).toString();
                commandStr = commandStr.replace( "[", "" );
                commandStr = commandStr.replace( "]", "" );
                writeHexCommand( commandStr, serviceUUID, characteristicID, 2, PacketProfile.PACKET_RESPONSE_COMMAND, type );
            }
        }
    }

    /**
     * Called after a write completes and acts according to the state that was just written.
     */
    void handleWriteResult(byte[] value, UUID characteristicID)
    {
        if (flowState == FlowState.WRITE_START_DFU_COMMAND)
        {
            // The state is advanced before the frame check below, so when this returns early
            // flowState already holds WRITE_IMAGE_SIZE_COMMAND, and a later
            // onStateChanged(flowState) resumes with the size write.
            flowState = nextFlowState();
            if (flowState != FlowState.WRITE_IMAGE_SIZE_COMMAND)
            {
                resetConnection( DisconnectStatus.CANCEL );
                return;
            }
            // wait for the hex file process result
            if (hexFrames == null || hexFrames.size() <= 0 || imageSize <= 0)
            {
                BleLogger.log( this, "Waiting for hex file processor.....,", 3 );
                return;
            }
            onStateChanged( flowState );
        }
        else if (flowState == FlowState.WRITE_INIT_DFU_COMMAND)
        {
            // write init data successfully
            initDone = false;
            onStateChanged( nextFlowState() );
        }
        else if (flowState == FlowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND)
        {
            // UPGRADING is reported once the receive-image command has been written, just before
            // the first frame is sent.
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADING, 0 );// set upgrade status to upgrading
            onStateChanged( nextFlowState() );
        }
        else if (flowState == FlowState.WRITE_FILE_DATA_TO_DEVICE)
        {
            if (hexFrames.size() > 0)
            {
                // Writes 1 to 5 send the next frame straight away. The sixth stops unless
                // waitingAck is already true, writes 7 to 11 continue, and so on. When it stops,
                // nothing further happens here.
                sentPacketCount++;
                // when every six preparation packets have been sent, wait for the receipt notification
                if (sentPacketCount > 0 && sentPacketCount % 6 == 0)
                {
                    if (waitingAck) // in case it's already received, then don't wait
                    {
                        onStateChanged( flowState );
                        return;
                    }
                }
                else
                {
                    onStateChanged( flowState );
                    return;
                }
            }
            else
            {
                // After the last frame, flowState moves on even when initDone is false. In that
                // case the next state is held without being written.
                BleLogger.markTransferEnd();
                flowState = nextFlowState();
                if (initDone == false) return; // if init is not done or failed, don't send
                onStateChanged( flowState );
            }
        }
        else if (flowState == FlowState.WRITE_ACTIVATE_AND_RESET_COMMAND)
        {
            // A reply whose first byte is not 5 makes the activate command go out again. A null
            // reply is taken as accepted.
            if (value != null && 5 != value[0])
            {
                String msg = "resend activate and reset command...";
                printLogMessage( getSupperLogInfo( deviceName, msg, LogType.Program_Exception, null, true ) );
                onStateChanged( flowState );
                return;
            }
            flowState = nextFlowState();
            // Set directly, without notifying the listener. handleDisconnect reports the success
            // when the link drops.
            upgradeStatus = DeviceUpgradeStatus.UPGRADE_SUCCESS;
        }
    }

    @SuppressLint("InlinedApi") private void writeDfuPacket(byte[] content, UUID char_id, int writeType)
    {
        // Synchronizing on this instance serializes the writes and the timer start made by
        // concurrent callers.
        synchronized (this)
        {
            // Any write type other than 1 is turned into 2.
            writeType = (1 == writeType) ? 1 : 2;
            UUID serviceUUID, characteristicID;
            serviceUUID = characteristicID = null;
            // For the A5 and WeChat pedometer protocols, char_id is ignored and the fixed write
            // characteristic is used. For protocols not listed, both UUIDs are passed as null.
            if (protocolType == ProtocolType.A5 || protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER)
            {
                serviceUUID = BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
                characteristicID = BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
            }
            else if (protocolType == ProtocolType.UPGRADE)
            {
                serviceUUID = BleUuids.DEVICE_DFU_SERVICE_UUID;
                characteristicID = char_id;
            }
            writeBytes( content, serviceUUID, characteristicID, writeType, PacketProfile.UNKNOWN, CommandType.UNKNOWN );
            // Each DFU write starts the response timer, so a reply has to arrive before it
            // expires.
            startResponseTimer();
        }
    }

    /**
     * Clears queued commands, the timeout and the retry count. REQUEST skips disconnect, which
     * cancelUpgrade relies on.
     */
    @SuppressLint("NewApi") void resetConnection(DisconnectStatus status)
    {
        super.clearPendingCommands();
        super.cancelTimeout();
        reconnectCount = 0;
        if (DisconnectStatus.REQUEST != status)
        {
            disconnect( status );
        }
    }

    void handleLoginPacket(String value)
    {
        // With spaces removed, hex characters 8 to 11 give the command and 12 to 15 the data, so
        // the value needs at least 16 such characters. Non-hex text throws NumberFormatException.
        String strData = value.replace( " ", "" );
        int command = Integer.valueOf( strData.substring( 8, 12 ), 16 );
        String data = strData.substring( 12, 16 );
        List cmdList = new ArrayList();
        // 10001 decimal is "2711" in those four hex characters.
        if (10001 == command)
        {
            cmdList = PacketBuilder.buildUpdateModePackets( data );
            if (cmdList != null && cmdList.size() != 0)
            {
                writeCommandList( cmdList, CommandType.UNKNOWN );
                loggedIn = true;
                // The flow moves on only when confirmPending is set and indication setup is still
                // the current state. Otherwise the packet is logged as a repeat.
                if (confirmPending && flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS)
                {
                    flowState = nextFlowState();
                    if (flowState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE)
                    {
                        onStateChanged( flowState );
                    }
                    else
                    {
                        String msg = "failed to write upgrade command,program exception....";
                        msg += getOperatingDescription();
                        printLogMessage( getGeneralLogInfo( deviceName, msg, LogType.Upgrade_Message, null, false ) );
                        resetConnection( DisconnectStatus.CANCEL );
                    }
                }
                else
                {
                    String msg = "repeat receive the login packet.....";
                    printLogMessage( getGeneralLogInfo( deviceName, msg, LogType.Upgrade_Message, null, false ) );
                }
            }
            else
            {
                // An empty or null packet list cancels the connection.
                resetConnection( DisconnectStatus.CANCEL );
            }
        }
        else
        {
            String msg = "not login packet,close characteristic.....";
            printLogMessage( getGeneralLogInfo( deviceName, msg, LogType.Upgrade_Message, null, true ) );
            cmdList = new ArrayList();// 关闭指示
            cmdList.add( "FEC8" );
            // Sends the same FEC8 list used when indications are set up.
            writeCommandList( cmdList, PacketFactory.getDefaultCommandType() );
        }
    }

    @Override
    protected String getOperationName()
    {
        // Returns null outside the DFU command states. Inside them, "operating/X/command" becomes
        // "X".
        String strState = null;
        if (flowState == FlowState.WRITE_START_DFU_COMMAND || flowState == FlowState.WRITE_IMAGE_SIZE_COMMAND || flowState == FlowState.WRITE_INIT_DFU_COMMAND
                || flowState == FlowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND || flowState == FlowState.WRITE_VALIDATE_FIRMWARE_COMMAND
                || flowState == FlowState.WRITE_ACTIVATE_AND_RESET_COMMAND)
        {
            String tempFlowState = getOperatingDescription();
            strState = tempFlowState.replace( "operating/", "" ).replace( "/command", "" );
        }
        return strState;
    }

    @Override
    public void cancelUpgrade()
    {
        // After a success, no failure is reported. Otherwise Bluetooth being off or turning off
        // gives code 23, and anything else gives 26.
        if (DeviceUpgradeStatus.UPGRADE_SUCCESS != upgradeStatus)
        {
            String logInfo = "";
            if (LsBleManager.currentBluetoothState != BluetoothAdapter.STATE_OFF && LsBleManager.currentBluetoothState != BluetoothAdapter.STATE_TURNING_OFF)
            {
                setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 26 );
                logInfo = "cancel device upgrade process by user...";
            }
            else
            {
                setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 23 );
                logInfo = "cancel device upgrade process by bluetooth off...";
            }
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Upgrade_Message, null, true ) );
        }
        // These run even after a success: resources are released, retries are stopped and commands
        // are cleared, with REQUEST so no disconnect is issued.
        releaseResources();
        super.stopReconnect();
        resetConnection( DisconnectStatus.REQUEST );
    }

    @Override
    protected void reconnectDevice()
    {
        // With Bluetooth off, a retry can't work, so the upgrade fails with code 23.
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled())
        {
            String logInfo = "no permission to reconnect upgrade device,ble status error...";
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Upgrade_Message, null, true ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 23 );
            resetConnection( DisconnectStatus.CANCEL );
            return;
        }
        // Matches the mapping in connectDevice: CONNECT_UPGRADE_MODE_DEVICE reconnects with
        // UPGRADING, and CONNECT_DEVICE reconnects with ENTER_UPGRADE_MODE.
        if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus)
        {
            resetConnectionState();
            reconnectCount++;
            String logInfo = "reconnect upgrade device[" + deviceAddress + "]; count=" + reconnectCount;
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Reconnect_Message, null, true ) );
            // Set to FREE right before connect, which reuses the saved address and
            // characteristicQueue.
            connectState = ConnectState.FREE;
            connect( deviceAddress, characteristicQueue, connectCallback, ConnectState.UPGRADING );
        }
        else if (DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus)
        {
            resetConnectionState();
            reconnectCount++;
            String logInfo = "reconnect upgrade device[" + deviceAddress + "]; count=" + reconnectCount;
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Reconnect_Message, null, true ) );
            connectState = ConnectState.FREE;
            connect( deviceAddress, characteristicQueue, connectCallback, ConnectState.ENTER_UPGRADE_MODE );
        }
        else
        {
            // Any other status cannot be resumed, so the upgrade fails with code 24.
            String logInfo = "failed to reconnect upgrade device,status error=" + upgradeStatus;
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Upgrade_Message, null, true ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 24 );
            resetConnection( DisconnectStatus.CANCEL );
        }
    }

    @Override
    protected void onConnectTimeout()
    {
        // The timer is cancelled first so it cannot fire again while the timeout is being handled.
        cancelTimeout();
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled())
        {
            String logInfo = "connect timeout,failed to upgrade device,ble status error...";
            printLogMessage( getGeneralLogInfo( deviceName, logInfo, LogType.Upgrade_Message, null, true ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 23 );
            resetConnection( DisconnectStatus.CANCEL );
            return;
        }
        // After closing GATT, a timeout follows the same retry-or-fail rules as a disconnect.
        closeGattConnection();
        handleDisconnect();
    }

    @Override
    public String getName()
    {
        return deviceName;
    }

    /**
     * Must be called before the start-DFU and image-size states, because those read both fields.
     */
    public void setFirmwareInfo(int imageType, String firmwareModel)
    {
        this.imageType = imageType;
        this.firmwareModel = firmwareModel;
    }

    /**
     * Refused unless the connection is FREE. A missing or non-regular upgrade file fails with code
     * 2.
     */
    @Override
    public void connectDevice(BluetoothDevice device, Queue charQueue, boolean autoConnect, ConnectState connectState)
    {
        if (ConnectState.FREE != this.connectState)
        {
            String log = "no permission to connect device again,status error >>" + connectState + "; currentStatus:" + this.connectState;
            printLogMessage( getSupperLogInfo( deviceName, log, LogType.Upgrade_Message, null, true ) );
            return;
        }
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile())
        {
            String msg = "failed to upgrade device,file error...";
            printLogMessage( getSupperLogInfo( deviceName, msg, LogType.Upgrade_Message, null, true ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 2 );
            resetConnection( DisconnectStatus.CANCEL );
            return;
        }
        // Clearing the frames makes handleWriteResult wait for newly loaded frames instead of
        // reusing old ones.
        this.hexFrames = null;
        this.fileSender.loadFile( this.upgradeFile, deviceName );
        this.connectState = connectState;
        // Assigning directly before the guarded call clears any earlier UPGRADE_FAILURE, so the
        // new starting status reaches the listener.
        this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (ConnectState.ENTER_UPGRADE_MODE == connectState) this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        setUpgradeStatus( this.upgradeStatus, 0 );
        this.deviceAddress = device.getAddress();
        // Each connection attempt gets a new GattClient.
        this.gattClient = new GattClient( this.deviceName, this.gattCallback );
        super.connect( device.getAddress(), charQueue, this.connectCallback, connectState );
    }

    @Override
    protected void handleProgressMessage(Message msg)
    {
        // Null messages, messages sent when no listener is set, and messages whose arg1 is not 3
        // are dropped.
        if (msg == null) return;
        if (progressListener == null) return;
        if (3 == msg.arg1)
        {
            progressListener.onUpgradeProgress( deviceName, msg.arg2 );
        }
    }

    /**
     * Command packets are ignored by this connection.
     */
    @Override
    public void handleCommandPacket(CommandPacket packet)
    {
    }

    @Override
    public void connectByAddress(String mac, Queue charQueue, ConnectState connectState)
    {
        if (ConnectState.FREE != this.connectState)
        {
            String log = "no permission to connect again,status error >>" + connectState + "; currentStatus:" + this.connectState;
            printLogMessage( getSupperLogInfo( deviceName, log, LogType.Upgrade_Message, null, true ) );
            return;
        }
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile())
        {
            String msg = "failed to upgrade device,file error...";
            printLogMessage( getSupperLogInfo( deviceName, msg, LogType.Upgrade_Message, null, true ) );
            setUpgradeStatus( DeviceUpgradeStatus.UPGRADE_FAILURE, 2 );
            resetConnection( DisconnectStatus.CANCEL );
            return;
        }
        // Copies the queue, and reconnectDevice later connects with this copy.
        this.characteristicQueue = new LinkedList<String>( charQueue );
        this.hexFrames = null;
        this.fileSender.loadFile( this.upgradeFile, deviceName );
        this.connectState = connectState;
        this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (ConnectState.ENTER_UPGRADE_MODE == connectState) this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        setUpgradeStatus( this.upgradeStatus, 0 );
        this.deviceAddress = mac;
        this.gattClient = new GattClient( this.deviceName, this.gattCallback );
        super.connect( mac, charQueue, this.connectCallback, connectState );
    }

    @Override
    protected boolean isWrongResponse(UUID characteristicUuid, int resultCode, byte[] value)
    {
        // A response is accepted only when it is a DFU packet write with result code 1, or a
        // control-point value whose first byte reads as 17 unsigned. Everything else, including a
        // null UUID, counts as wrong.
        if (characteristicUuid == null) return true;
        int command = 0;
        if (value != null && value.length >= 1)
        {
            command = ByteUtils.toUnsignedInt( value[0] );
        }
        if (BleUuids.DEVICE_DFU_PACKET_UUID.equals( characteristicUuid ) && 1 == resultCode) return false;
        if (BleUuids.DEVICE_DFU_CONTROL_POINT_UUID.equals( characteristicUuid ) && 17 == command) return false;
        return true;
    }

    @Override
    protected void onNotifyStarted(BleResponse response)
    {
    }

    @SuppressLint("NewApi") @Override
    public void releaseResources()
    {
        // The null check lets this run more than once, as happens when cancelUpgrade follows
        // handleDisconnect.
        super.releaseResources();
        if (fileSender != null)
        {
            fileSender.cancel();
            fileSender = null;
        }
    }

    @Override
    protected void onNotifyStopped(BleResponse response)
    {
    }

    /**
     * Reports reconnectCount, which resetConnection sets back to 0.
     */
    @Override
    public int getRetryCount()
    {
        return reconnectCount;
    }

    @Override
    protected void onNotifyFailed(BleResponse response)
    {
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus()
    {
        return upgradeStatus;
    }

}
