/*
 * Manages a single BLE connection that pushes phone-call and ANCS notification packets to a
 * device. A connection starts through connectDevice or connectByAddress. Each requires the worker
 * to be FREE, resets the per-connection flags and passes the shared gattCallback to the base class
 * connect. executeNextStep advances the flow, opening the call-service connection at
 * SET_INDICATE_FOR_CHARACTERISTICS. onPushCommand forwards packets to the ANCS write
 * characteristic only while the device is connected and characteristicEnabled is true.
 * Disconnects, timeouts and reconnect attempts reset state and report through dataListener and the
 * caller service.
 */
package com.calrovia.ble.connection.state;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.core.WorkerListener;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class ConnectWorker extends BaseDeviceConnection {
	
	// Device given to connectDevice, kept so that reconnectWorker can connect to the same object
	// again when connectingByDevice is true.
	private BluetoothDevice bluetoothDevice;
	
	// The autoConnect value last passed to connectDevice, replayed unchanged on a device-based
	// reconnect.
	private boolean autoConnectFlag ;
	
	// Counts reconnect attempts. reconnectWorker refuses once it reaches 2, and handleDisconnect
	// resets it to 0.
	private int reconnectCount;
	
	
	// Gates pushes of ANCS and call messages. It is cleared on every connect, at the
	// SET_INDICATE_FOR_CHARACTERISTICS step and in handleDisconnect.
	boolean characteristicEnabled;
	
	// Set from deviceInfo on each connect. Enum valueOf throws IllegalArgumentException if the
	// stored string matches no constant.
	ProtocolType connectProtocolType ;
	
	// This field, not connectProtocolType, is the protocol that handlePushCommand checks against
	// CharacteristicNames.isSupported.
	ProtocolType protocolType;
	
	// True when the last connect came through connectDevice. reconnectWorker uses it to pick the
	// device path or the address path.
	private boolean connectingByDevice ;
	
	public ConnectWorker(String key ,LsDeviceInfo deviceInfo,Context content) {
		super(key);
		super.initialize(key, deviceInfo, content);
		this.reconnectCount = 0 ;
		this.autoConnectFlag= false;
		this.connectingByDevice = false;
		this.currentCommand = null ;
		this.pendingResult  = null ;
		this.characteristicEnabled = false ;
	}
	
	
	
	// Clears timers and releases the worker before reporting a failed result (false) to the
	// listener. If no listener is set, the outcome is only logged.
	private void notifyProcessResult()
	{
		clearTimers();
		releaseWorker();
		if(dataListener==null)
		{
			printLogMessage(this.getGeneralLogInfo(deviceAddress, "failed to callback message process result...", LogType.Warning_Message, null, true));
		}
		else
			dataListener.onProcessResult(this,false);
		
	}
	
	
	
    // One callback instance is shared by both connect paths, so every GATT event for this worker
    // arrives at the same object.
    private ConnectionCallback gattCallback = new CallMessageGattCallback(this);
    
    
   
    // READ_DEVICE_INFO does no work here: it recurses straight into whatever nextStep() returns.
    // Any state not handled logs describeState() and disconnects with CANCEL, which triggers
    // notifyDisconnect.
    void executeNextStep(FlowState state)
    {
    	if(state==null)
    	{
    		 printLogMessage(this.getGeneralLogInfo(null, "failed to execute next step,is null..", LogType.Warning_Message, null, true));
    		return ;
    	}
    	switch (state)
    	{
			case READ_DEVICE_INFO:
			{
				FlowState nextState = nextStep();
				executeNextStep(nextState);
			}
		    break;
		    case SET_INDICATE_FOR_CHARACTERISTICS :
		    {
		    	// Resets the write state and widens serviceType to ALL before opening the
		    	// call-service connection. The address is derived from the GATT connection's own
		    	// address.
		    	pendingCommand = null;
		    	characteristicEnabled = false;
		    	writeInProgress = false ;
		    	serviceType = GattServiceType.ALL;
		    	
		    	String address =AddressHelper.getServiceAddress(gattConnection.getAddress(), GattServiceType.CALL_SERVICE);
		    	openServiceConnection(null, address);
		    }
		    break;
		    case WAITING_TO_RECEIVE_DATA :
		    	BleLogger.log(this, "waiting to receive the measure data ...", 2);
		    break;
		    default:
		    	String msgInfo = "undefine next step:" + describeState();
		    	printLogMessage(this.getGeneralLogInfo(deviceAddress, msgInfo, LogType.Warning_Message, null, true));
		    	handleDisconnect(DisconnectStatus.CANCEL);
		    break;
    	}
    }
    
    
    
    // For RINGING, each caller command string from GattClient becomes one packet. The queue is
    // flushed once, after all of them are queued. If the list is null, nothing is sent and a
    // warning is logged. Every other phone state sends one fixed six-byte packet.
    private void sendCallMessage(String number,PhoneState status)
    {
    	UUID serviceID =  BleUuids.PEDOMETER_ANCS_SERVICE_UUID ;
		UUID characterId =BleUuids.PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID;
		PacketProfile calroviaDataType =PacketProfile.PUSH_CALL_MESSAGE;
		CommandType cmdType = CommandType.RESPONSE_CALL_MESSAGE ;
		if(status==PhoneState.RINGING){
			
			List<String> calroviaCallerCommandList = GattClient.getCallerCommands(number);
			if(calroviaCallerCommandList!=null){
				for (String calroviaCallerCommand : calroviaCallerCommandList) {
					// Converts the command string's characters to bytes before queuing them on the
					// ANCS write characteristic with permission 2.
					byte[] data = ByteUtils.toBytes(calroviaCallerCommand.toCharArray());
					sendPacket(data, serviceID, characterId, 2, calroviaDataType, cmdType);
				}
				// manually flush command queue to send data to device
				flushQueue();
			}else{
				BleLogger.log(this, "Warning,failed to send telephony call message to device..reason call message"+ calroviaCallerCommandList, 1);
			}
		}else{
			sendPacket(new byte[]{1,4,1,2,0,3}, serviceID, characterId, 2, calroviaDataType, cmdType);
			// manually flush command queue to send data to device
			flushQueue();
		}
		
		
    }
    
    
    // Locks on this, the same monitor handlePushCommand holds. Because Java monitors are
    // reentrant, the nested call from there does not block. Queues one packet and flushes at once.
    @SuppressLint("InlinedApi")
	void sendPushData(byte[] data,boolean responseNeeded,PacketProfile response,CommandType cmdType){
		synchronized (this) {
			UUID serviceId = BleUuids.PEDOMETER_ANCS_SERVICE_UUID;
			UUID characterId = BleUuids.PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID ;
			int permission = 2 ;
			sendPacket(data,serviceId,characterId,permission,response,cmdType);		
			flushQueue();
		}
	}
    
    

	
	
    // Unsupported profiles are answered through onPushResult with code 8. A supported ANCS or call
    // profile is sent only while characteristicEnabled is true; otherwise it is logged with no
    // push result. Any other supported profile is ignored.
    private void handlePushCommand(CommandPacket cmd) {
    	synchronized (this) {
			PacketProfile cmdPro = cmd.getPacketProfile();
			if (CharacteristicNames.isSupported(this.protocolType, serviceType, cmdPro)) {
				if(PacketProfile.PUSH_ANCS_MESSAGE==cmdPro){
					if(characteristicEnabled)
					{
						sendPushData(cmd.getData(),true, cmdPro,CommandType.RESPONSE_CALL_MESSAGE);
					}else{
						LogType msgType = LogType.Warning_Message;
						String message = "no permission to send ancs message to device,characteristic no enable...";
						String logMsg = this.getGeneralLogInfo(deviceAddress, message, msgType, null, true);
						printLogMessage(logMsg);

					}
					
				}else if(PacketProfile.PUSH_CALL_MESSAGE==cmdPro){
				   if(characteristicEnabled)
					{
						PhoneStateMessage callData= cmd.getPhoneStateMessage();
						sendCallMessage(callData.getCallNumber(),callData.getPhoneState());
					}else{
						LogType msgType = LogType.Warning_Message;
						String message = "no permission to send call message to device,characteristic no enable...";
						String logMsg = this.getGeneralLogInfo(deviceAddress, message, msgType, null, true);
						printLogMessage(logMsg);

					}
					
				}
			} else {
				String logMsg = this.getPrintLogInfo("no permission to write push command to device with protocol ="+protocolType, 1);
				printLogMessage(logMsg);
				this.getSender().onPushResult(deviceAddress, cmdPro, 8);
			}

		}
	}
    
   // The new state is stored first. On a failure or disconnect, the caller service is marked
   // UNAVAILABLE. If the worker is SYNCING in the SET_INDICATE_FOR_CHARACTERISTICS or
   // CONNECT_DEVICE step, the method returns early and does not forward the change. For example,
   // DISCONNECTED during CONNECT_DEVICE is not passed on.
   void onConnectStateChanged(DeviceConnectState state){
	   
	   
	   updateConnectState(state);
		if((DeviceConnectState.CONNECTED_FAILED==state
				|| DeviceConnectState.DISCONNECTED==state )){
			if(this.getCallerService()!=null){
				this.getCallerService().updateServiceState(deviceAddress, CallerServiceState.UNAVAILABLE);
			}
			if((this.connectState==ConnectState.SYNCING && (this.currentStep==FlowState.SET_INDICATE_FOR_CHARACTERISTICS ||currentStep==FlowState.CONNECT_DEVICE))){
				return;
			}
		}
		// Only success, disconnect and failure reach onWorkerConnectStateChanged; other states
		// stop after updateConnectState.
		if((DeviceConnectState.CONNECTED_SUCCESS==state 
				|| DeviceConnectState.DISCONNECTED==state 
				|| DeviceConnectState.CONNECTED_FAILED==state)){
			if(this.getCallerService()!=null){
				this.getCallerService().onWorkerConnectStateChanged(getDeviceKey(), state,this);
			}
		}
   }



	@SuppressLint("NewApi")
	void handleDisconnect(DisconnectStatus status){
	    super.clearSession();
		//reset flag
		connectingByDevice = false ;
		//reset reconnect count
		reconnectCount=0;
		if(characteristicEnabled && this.getCallerService()!=null){
			characteristicEnabled = false ;
			this.getCallerService().updateServiceState(deviceAddress, CallerServiceState.UNAVAILABLE);
		}
		if(DisconnectStatus.REQUEST!=status)
		{
			notifyDisconnect(status);
		}
		
	}
	

	
	@Override
	public void stopWorker() {
		super.clearSession();
		//clear instance list
		clearQueue();
		
    	super.closeConnection();
    	handleDisconnect(DisconnectStatus.REQUEST);
		
	}

	
	
	@Override
	protected void reconnectWorker() {
		if(!BluetoothAdapterHelper.getInstance().isBluetoothAvailable()){
			String message = "failed to reconnect message worker,bluetooth unavailiable:"+LsBleManager.currentBluetoothState;
			String logInfo = this.getSupperLogInfo(deviceAddress, message,LogType.Reconnect_Message, null, false);
			printLogMessage(logInfo);
			notifyProcessResult();
			return ;
		}
		
		if(isLinkUp())
		{
			handleDisconnect(DisconnectStatus.REQUEST);
			clearQueue();
			notifyProcessResult();
			return ;
		}
		

		
		if(reconnectCount>=2)
		{
			String 						message = "no permission to reconnect message worker >>"+reconnectCount;
			String 						deviceKey = deviceAddress;
			LogType 					msgType = LogType.Reconnect_Message;
			String 					logInfo = this.getGeneralLogInfo(deviceKey, message,msgType,null ,true);
			printLogMessage(logInfo);
			notifyProcessResult();
		}
		else{
			prepareReconnect();
			reconnectCount++;
			String 						message = "reconnect message worker["+deviceAddress+"]; count="+reconnectCount;
			String 						deviceKey = deviceAddress;
			LogType 					msgType = LogType.Reconnect_Message;
			String 					logInfo = this.getGeneralLogInfo(deviceKey, message,msgType,null ,true);
			printLogMessage(logInfo);
			Queue executeQueue = TaskQueueFactory.buildSyncQueue(deviceInfo);
			if(connectingByDevice)
			{
				// Passes the worker's current connectState through as currentState; the address
				// path always passes SYNCING.
				connectDevice(bluetoothDevice, executeQueue, autoConnectFlag, connectState);	
			}
			else{
				connectByAddress(deviceAddress, executeQueue, ConnectState.SYNCING);
			}
			
		}
	}

	@Override
	protected void onConnectTimeout() {
		String message ="";
		if(!BluetoothAdapterHelper.getInstance().isBluetoothAvailable()){
			 message = "connection timeout["+deviceAddress+"]; bluetooth unavailiable:"+LsBleManager.currentBluetoothState;
			 String logInfo = this.getSupperLogInfo(deviceAddress, message,LogType.Reconnect_Message, null, false);
				printLogMessage(logInfo);
		}else
		{
			 message = "failed to create message worker,connection timeout";
			 String deviceKey = deviceAddress;
			 LogType msgType = LogType.Connect_Timeout;
			 String logInfo = this.getGeneralLogInfo(deviceKey, message,msgType,null ,true);
			 printLogMessage(logInfo);
			 this.cancelConnect();
		}
		notifyProcessResult();

	}



	@Override
	public String getDeviceAddress() {
		return deviceAddress;
	}

	
	

	// Refuses unless the worker is FREE and the device, its address and the queue are all
	// non-null. A refused call only logs; nothing is reported to the listener.
	@Override
	public void connectDevice(BluetoothDevice bluetoothDevice,
			Queue executeQueue, boolean autoConnect,ConnectState currentState) {
		
		//check device 
		if(ConnectState.FREE != connectState)
		{
			LogType msgType = LogType.Warning_Message;
			String remark = "failed to send connect device request,status error="+connectState;
			String logMsg =this.getGeneralLogInfo(deviceInfo.getMacAddress(), remark, msgType, null, false);
			printLogMessage(logMsg);
			return ;
		}
		if(bluetoothDevice==null || bluetoothDevice.getAddress()==null || executeQueue==null )
		{
			LogType msgType = LogType.Warning_Message;
			String remark = "failed to send connect device request with BluetoothDevice="+bluetoothDevice;
			String logMsg =this.getGeneralLogInfo(deviceInfo.getMacAddress(), remark, msgType, null, false);
			printLogMessage(logMsg);
			return ;
		}
		serviceType = GattServiceType.CALL_SERVICE;
		this.autoConnectFlag = autoConnect;
		this.pendingCommand = null;
		this.writeInProgress = false;
		this.bluetoothDevice = bluetoothDevice ;
		this.connectProtocolType =  ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		connectingByDevice = true ;
		characteristicEnabled = false;
		super.connect(this.bluetoothDevice.getAddress(), executeQueue, gattCallback,currentState);
		
		
	}

	// Messages and worker events are ignored by this worker.
	@Override
	protected void handleMessage(Message msg) {
	}
	
	
	
	
	
	
	@Override
	protected void onWorkerEventStart(BleResponse response) {
		
	}

	@Override
	protected void onWorkerEventTimeout(BleResponse response) {
		
	}

	@Override
	protected void onWorkerEventStop(BleResponse response) {
		
	}

	/**
	 * @return the number of reconnect attempts made so far
	 */
	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	
	

	@Override
	public DeviceConnectState getConnectState() {
		return deviceConnectState;
	}

	@Override
	public void setCallback(WorkerListener dataListener) {
		this.dataListener = dataListener;
	}

	// No upgrade status exists for this worker, so null is returned.
	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return null;
	}



	// A null command or profile is dropped without any result. When the device is not
	// CONNECTED_SUCCESS, code 7 is returned to the sender instead of sending.
	@Override
	public void onPushCommand(CommandPacket cmd) {
		if(cmd!=null && cmd.getPacketProfile()!=null)
		{
			String logMsg = this.getPrintLogInfo("on push command notify with obj >>"+cmd.toString(), 3);
			printLogMessage(logMsg);
			if(DeviceConnectState.CONNECTED_SUCCESS==deviceConnectState)
			{
				handlePushCommand(cmd);
			}
			else
			{
				this.getSender().onPushResult(deviceAddress, cmd.getPacketProfile(), 7);
			}
		}
	}



	
	// Checks the address with BluetoothAdapter.checkBluetoothAddress, which accepts only the
	// upper-case colon-separated form. Clears connectingByDevice, so later reconnects use this
	// address. autoConnectFlag and bluetoothDevice are left as they were.
	@Override
	public void connectByAddress(String address,
			Queue executeQueue, ConnectState currentState) {
		if(ConnectState.FREE != connectState)
		{
			LogType msgType = LogType.Warning_Message;
			String remark = "failed to send connect device request,status error="+connectState;
			String logMsg =this.getGeneralLogInfo(deviceInfo.getMacAddress(), remark, msgType, null, false);
			printLogMessage(logMsg);
			return ;
		}
		
		if(!BluetoothAdapter.checkBluetoothAddress(address) || executeQueue==null )
		{
			LogType msgType = LogType.Warning_Message;
			String remark = "failed to send connect device request with address="+address;
			String logMsg =this.getGeneralLogInfo(deviceInfo.getMacAddress(), remark, msgType, null, false);
			printLogMessage(logMsg);
			return ;
		}
		serviceType = GattServiceType.CALL_SERVICE;
		this.pendingCommand = null;
		this.writeInProgress = false;
		connectingByDevice = false ;
		characteristicEnabled = false ;
		this.connectProtocolType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		super.connect(address, executeQueue, gattCallback,currentState);
		
	}



	
	

}
