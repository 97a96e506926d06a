/*
 * Runs one pedometer's BLE session: it connects, walks a protocol flow for A5 and WeChat-style
 * devices, answers device packets, and writes app push commands to the right GATT characteristic.
 * Each connect resets per-session flags and hands a task queue plus the callback objects at the
 * bottom to the base connection. Those callbacks call back into this worker, which moves flowState
 * forward with nextFlowStep and handleProtocolStep. sendPacketData follows every write with
 * updateFlowQueue so the base queue keeps moving. Heart-rate sync and voltage reads each hold one
 * pending listener that is cleared after its first callback or on disconnectAndReset.
 */
package com.calrovia.ble.connection.state;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnDeviceReadListener;
import com.calrovia.ble.OnDeviceUpgradeListener;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.core.log.entry.LogRecord;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.upgrade.UpgradeManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerVoltage;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.SportNotify;
import com.calrovia.ble.bean.VoltageState;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.command.packet.DataPacket2;
import com.calrovia.ble.parse.BasePacketHandler;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.ProgressCalculator;
import com.calrovia.ble.util.ServiceQueueBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * One instance serves one MAC address. Flow flags such as flowReady, wechatAuthDone and
 * ancsEnabled are per-session and are reset by either connect overload, so every packet handler
 * assumes a connect call started the current session.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class DeviceSyncWorker extends BaseDeviceConnection{
	
	 
	// Picks the write service in sendPacketData and the reply path for pushes: A5 frames through
	// packetTransport, while the WeChat types split content into hex messages.
	ProtocolType protocolType;
	// Set when a WeChat auth packet (type 10001) has been answered and cleared at the
	// SET_INDICATE_FOR_CHARACTERISTICS step. handleNotifyCharacteristic checks it before advancing
	// to the auth-response step.
	boolean wechatAuthDone;
	// Firmware file for a pending upgrade. It is only acted on while upgradeStatus is UPGRADING
	// and upgradeListener is set.
	File upgradeFile;
	// True only after SET_INDICATE_FOR_CHARACTERISTICS ran with realtimeDataEnabled. It gates ANCS
	// and call-message pushes, and disconnectAndReset reports the caller service as unavailable
	// when it is still set.
	boolean ancsEnabled;
	// Parsed with ProtocolType.valueOf in both connect overloads, so a protocol name in deviceInfo
	// that is not an enum constant throws IllegalArgumentException there.
	ProtocolType deviceProtocol;
	 
	OnDeviceUpgradeListener upgradeListener;
 
	boolean wechatInitDone;
	// Reset to UNKNOWN on each connect and set to UPGRADING by startUpgrade. Together with
	// upgradeFile and upgradeListener it blocks reconnects and voltage reads and sends notify
	// events to UpgradeManager.
	DeviceUpgradeStatus upgradeStatus;
	// Set when reconnect refuses to run during an upgrade, and cleared on connect or on a
	// permitted reconnect.
	boolean reconnectSuppressed;
	// Bind flag from the BluetoothDevice connect overload. It is reused by reconnect and decides
	// whether a WeChat alarm push is reported as a success at once.
	private boolean bindRequested;
	// Rebuilt on every connect for the target address. It frames A5 payloads with a packet number
	// and the current packetFlag.
	BasePacketHandler packetTransport;
	// Last command packet accepted by handleIncomingCommand. WRITE_AUTH_RESPONSE reuses its packet
	// number, so that step needs a packet to have arrived first.
	DataPacket lastPacket;
	// Cached voltage reading. readDeviceVoltage answers from it while isValid() holds instead of
	// reading the characteristic again.
	private PedometerVoltage lastVoltage;
	// One pending heart-rate sync callback, fired and cleared by notifyHeartRateSyncState.
	private OnSettingListener heartRateListener;
	// Last requested heart-rate mode, START or STOP. It starts as UNKNOWN and is not reset by
	// connect, so syncRealtimeHeartRate may report success at once for a mode asked for in an
	// earlier session.
	RealtimeHeartRateDataSyncState heartRateSyncState;
	// Set by enableMeasuredData. The next characteristic change then rewinds the flow to
	// SET_INDICATE_FOR_CHARACTERISTICS, which rebuilds the queue for user-defined services and
	// turns on ancsEnabled.
	private boolean realtimeDataEnabled;
	// One pending voltage-read callback, answered by handleMessage, readDeviceVoltage failures or
	// onReadTimeout, then cleared.
	private OnDeviceReadListener voltageListener;
	private SportNotify sportsNotify;

    // The base constructor and init run before the per-session fields are set. The callback fields
    // declared at the end of the class are already built by then, because instance initializers
    // run right after super(MacAddress).
    public DeviceSyncWorker(String MacAddress,LsDeviceInfo deviceInfo,Context context) {
    	super(MacAddress);
    	super.init(MacAddress,deviceInfo, context);
    	reconnectCount=0;
    	bindRequested=false;
    	this.currentCharacteristic=null;
    	currentDescriptor=null;
    	ancsEnabled=false;
    	lastVoltage=null;
    	this.heartRateSyncState=RealtimeHeartRateDataSyncState.UNKNOWN;
    }
 
	// Called after a connection drops. During an upgrade it tears down the link instead of
	// reconnecting. Otherwise it either hands the device back to scanning or schedules
	// reconnectTask after a 5 second pause.
	final void retryReconnect() {
		// When an upgrade is waiting, the link is closed with REQUEST, so no disconnect callback
		// is fired. UpgradeManager is only started here for files that do not support the
		// in-connection upgrade path; the other path starts it from handleNotifyCharacteristic.
		if(isWaitingForUpgrade()){//waiting for upgrade
			this.disconnectAndReset(DisconnectStatus.REQUEST);
			super.closeConnection();
			if(!CharacteristicNames.getInstance().supportsSyncUpgrade(upgradeFile)&&DeviceUpgradeStatus.UPGRADING==upgradeStatus&&this.upgradeListener!=null){
				this.printLogMessage(this.getGeneralLogInfo(macAddress, "send upgrade notification from sync worker...", LogType.Upgrade_Message,null,true));
				UpgradeManager.getInstance().startUpgrade(macAddress,upgradeFile, upgradeCallback);
			}
		}else{
			// When the base class refuses another attempt, the session is reset and the service
			// callback is asked to resume scanning for this device instead.
			if(!canReconnect(5,3)){
				String message="resume scanning="+this.reconnectCount+"; lastCacheTime:"+lastCacheTime()+"; from["+macAddress+"]";
				this.printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Cancel_Reconnect,null,true));
				this.disconnectAndReset(DisconnectStatus.REQUEST);
				super.closeConnection(); //resume scanning devices
				serviceCallback().onResumeScan(this.deviceInfo, this);
				return;
			}
			// Only acts when a reconnect thread exists. It is cancelled and the state is set to
			// FREE first, because both connect overloads reject any state other than FREE.
			if(reconnectThread!=null){
				this.cancelReconnectThread();
				AppLogger.getInstance().writeLog(macAddress,LogType.Abnormal_Disconnect,true,
						this.flowDescription(), null);
				this.connectionState=ConnectState.FREE;
				try {
					this.reconnectCancelled=false;
					// Blocks the calling thread for 5 seconds. reconnectCancelled is cleared
					// beforehand, so a cancel during the sleep can be seen afterwards.
					Thread.sleep(5000L);// sleep 
				} catch (InterruptedException e) {
					AppLogger.getInstance().writeLog(macAddress,LogType.Warning_Message,false,
							"failed to reconnect device,has excception when thread sleep...", null);
					e.printStackTrace();
					// If the sleep is interrupted, the same 5 second delay is kept by posting
					// reconnectTask to the handler, unless the attempt was cancelled meanwhile.
					if(reconnectThread!=null&&!reconnectCancelled) handler.postDelayed(reconnectTask, 5000L);//reconnect
					return;
				}
				// Re-checks after the sleep, since cancelReconnect may have run while this thread
				// waited.
				if(reconnectThread==null||reconnectCancelled) return;
				handler.post(reconnectTask);//reconnect
			}
		}
	}

	// Empties the pending write queue on disconnect. Push commands that never went out are
	// reported as failures, so the app is not left waiting for a reply.
	private void drainWriteQueue() {
		Queue<BleResponse> queue=this.getWriteQueue();
		if(queue==null||queue.size()==0) return;
		BleResponse response=null;
		DataPacket2 reponse=null;
		CommandType commandType=null;
		PacketProfile profile=null;
		// The count is taken once, so only the entries present at the start are removed. Each
		// remove() takes the head; null or non-write entries are dropped without a callback.
		for(int index=0,count=queue.size();index<count;index++){
			response=queue.remove();
			if(response==null||CharacteristicStatus.WRITE_CHARACTERISTIC!=response.getAction()) continue;
			reponse=response.getDataPacket();
			if(reponse==null){
				continue;
			}
			commandType=reponse.getCommandType();
			profile=reponse.getPacketProfile();
			// && binds tighter than ||, so this reads as (A5 and a push command) or (either WeChat
			// pedometer type and an alarm-clock push). Only those cases get onPushFailure with
			// code 24.
			if(ProtocolType.A5==protocolType&&CommandType.RESPONSE_PUSH_COMMAND==commandType
					||(ProtocolType.WECHAT_CALL_PEDOMETER==protocolType||ProtocolType.WECHAT_PEDOMETER==protocolType)
					&&PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER==profile){
				packetManager().onPushFailure(macAddress, profile, 24);
			}
		}
		// Clears whatever the loop left, including entries added while it ran.
		this.clearWriteQueue();
	}
 
	// Parses a sports-mode notify and, for some request types, replies with a confirm frame that
	// reuses the device's packet number and packetFlag. Request types other than 1 and 2 are
	// parsed but get no reply.
	private void handleSportsNotify(DataPacket packet) {
    	String lastPacketFlag=packet.getData();
    	// With flag AA01 the data starts with 4 extra hex characters, which are skipped before
    	// parsing. For example, data of 12 characters leaves 8 to parse.
    	if("AA01".equalsIgnoreCase(packet.getPacketFlag())) lastPacketFlag=new String(packet.getData().substring(4));
		sportsNotify=ProgressCalculator.parseSportNotify(lastPacketFlag);//当前运动模式
		if(sportsNotify==null){
			printLogMessage(this.getGeneralLogInfo(macAddress, "failed to parse sports mode,has exception...", 
					LogType.Warning_Message,null,false));
		}else{//request packet
			String packetNo=packet.getPacketNo();
			// For request type 1, the three aerobic sport types get no reply here and only log
			// that they wait for GPS confirmation. Every other sport type is answered at once with
			// the phone's current GPS status.
			if(sportsNotify.getRequestType()==1){
				if(PedometerSportsType.AEROBIC_SPORT==sportsNotify.getSportsType()
					||PedometerSportsType.AEROBIC_SPORT_12==sportsNotify.getSportsType()
					||PedometerSportsType.AEROBIC_SPORT_6==sportsNotify.getSportsType()){
					printLogMessage(this.getGeneralLogInfo(macAddress, "waiting for gps state and positioning confirm......", 
					LogType.Warning_Message,null,false));
				}else{//confirm
					PhoneGpsStatus gpsStatus=CommandDispatcher.getInstance().getGpsStatus();//phone gps status
					String message="response sport notify with gps status:"+gpsStatus;
					this.printLogMessage(this.getGeneralLogInfo(this.macAddress, message, LogType.Warning_Message,null,false));
					byte[] content=DeviceCommandBuilder.buildSportsModeNotifyCommand(sportsNotify,gpsStatus);//response data
					byte[] bytes=packetTransport.buildPacket(packetNo,content,packetFlag);
					sendPacketData(bytes,false,PacketProfile.PACKET_RESPONSE_COMMAND,CommandType.RESPONSE_A5_DATA_CONFIRM);
	 			}
			}else if(sportsNotify.getRequestType()==2){//response running mode status
				printLogMessage(this.getGeneralLogInfo(macAddress, "response sport status notify...", 
						LogType.Warning_Message,null,false));
	 			byte[] content=DeviceCommandBuilder.buildSportsModeNotifyCommand(sportsNotify,null);//response data
	 			byte[] bytes=packetTransport.buildPacket(packetNo,content,packetFlag);
				sendPacketData(bytes,false,PacketProfile.PACKET_RESPONSE_COMMAND,CommandType.RESPONSE_A5_DATA_CONFIRM);
			}
		}
	}

	// Runs one step of the connect flow. Some steps recurse or only log, and an unknown step ends
	// the session with CANCEL.
	void handleProtocolStep(FlowState state) {
		if(state==null){
			printLogMessage(this.getGeneralLogInfo(macAddress, "failed to handle protocol step,is null", 
					LogType.Warning_Message,null,true));
			return;
		}
		switch(state){
		case SET_INDICATE_FOR_CHARACTERISTICS:
			// Starting the indicate step clears the packet flag and the auth and ready flags. Any
			// earlier session or realtime rewind must redo the auth exchange.
			packetFlag=null;
			ancsEnabled=false;
			wechatAuthDone=false;
			this.flowReady=false;
			Queue<BleResponse> queue=null;
			// A device that DeviceManager lists with a call service is switched to CALL_SERVICE
			// before the queue is chosen.
			if(DeviceManager.getInstance().hasCallService(this.macAddress)) this.serviceType=GattServiceType.CALL_SERVICE;//device protocol is related to call now
			if(this.realtimeDataEnabled){
				// The assignment inside the argument builds the queue for USER_DEFINED. The next
				// line then sets serviceType to ALL. So after a realtime rewind the queue covers
				// user-defined services, serviceType reads ALL and ancsEnabled is true.
				queue=ServiceQueueBuilder.buildQueue(this.gattProfile.getServices(),this.serviceType=GattServiceType.USER_DEFINED);
				this.serviceType=GattServiceType.ALL;//reset service model
				ancsEnabled=true;//enable set ANCS message
			}else if(GattServiceType.CALL_SERVICE==this.serviceType||GattServiceType.USER_DEFINED==this.serviceType){
				queue=ServiceQueueBuilder.buildQueue(this.gattProfile.getServices(),this.serviceType);
			}
			// queue stays null when realtime data is off and the service type is neither
			// CALL_SERVICE nor USER_DEFINED; it is passed to connectQueue in that state.
			this.connectQueue(null,queue);//enable the new queue
			break;
		case READ_DEVICE_INFO:
			// Device info reading is skipped here by moving straight to the next flow step.
			this.handleProtocolStep(this.nextFlowStep());
			break;
		case WRITE_AUTH_RESPONSE:// update connect flow
			BleLogger.printLog(this,"Reply logon request..........", 3);
			// Answers the A5 login request. The reply is framed with the packet number of
			// lastPacket, so a login packet must have been stored by handleIncomingCommand first.
			byte[] verifyResponse=DeviceCommandBuilder.buildLoginResponse("01", this.packetFlag);
			String lastPacketNo=this.lastPacket.getPacketNo();
			verifyResponse=packetTransport.buildPacket(lastPacketNo, verifyResponse, packetFlag);
			sendPacketData(verifyResponse,false,PacketProfile.PACKET_RESPONSE_COMMAND,CommandType.RESPONSE_A5_AUTH);
			break;
		case WRITE_AUTH_RESPONSE_FOR_WECHAT:
			// The WeChat auth and init replies are written from handleWechatPacket; these steps
			// only advance the base queue.
			updateFlowQueue();
			break;
		case WRITE_INIT_RESPONSE_FOR_WECHAT:
			updateFlowQueue();
			break;
		case WAITING_TO_RECEIVE_DATA:
			BleLogger.printLog(this,"waiting to receive the measure data ...", 2);
			break;
		default:
			BleLogger.printLog(this,"Error,failed to handle next working flow..."+this.flowDescription(), 3);
			// An unexpected step ends the session with CANCEL, which, unlike REQUEST, fires
			// notifyDisconnect.
			this.disconnectAndReset(DisconnectStatus.CANCEL);
			break;
		}
	}
	
	// Writes an incoming-call alert or a call-cancel frame to the ANCS write characteristic. The
	// flow queue only advances when flowReady is set.
	private void sendCallMessage(String callNumber,PhoneState state) {
		UUID serviceUuid=BleUuids.PEDOMETER_ANCS_SERVICE_UUID;
		UUID charUuid=BleUuids.PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID;
		PacketProfile profile=PacketProfile.PUSH_CALL_MESSAGE;
		CommandType commandType=CommandType.RESPONSE_CALL_MESSAGE;
		byte[] data = null;
		List<String> contents=null;
		if(state==PhoneState.RINGING){
			// A ringing call may need several writes. Each string from buildCallMessages is
			// converted to bytes and written in order.
			contents=GattClient.buildCallMessages(callNumber);
			if(contents== null){
				BleLogger.printLog(this,"Warning,failed to send telephony call message to device"
						+"..reason call message"+contents, 1);
				return;
			}
			LogRecord logRecord=new LogRecord();
			logRecord.setTimestamp(System.currentTimeMillis());
			logRecord.setType(1);
			for (String content : contents) {
				data = ByteUtils.toBytes(content.toCharArray());
				writeCharacteristic(data,serviceUuid,charUuid,2,profile,commandType);//write block
			}
			if(this.flowReady) updateFlowQueue();//update push message flow queue
		}
		else{//cancel phone call
			// Any state other than RINGING sends this fixed cancel frame.
			data=new byte[]{1,4,1,2,0,3};//01 04 01 02 00 03
 			writeCharacteristic(data,serviceUuid,charUuid,2,profile,commandType);//write block
			if(this.flowReady) updateFlowQueue();//update push message flow queue
		}
	}
 
	// Writes each prepared string as hex to the WeChat write characteristic. Square brackets are
	// removed first, so "[0102]" is written as "0102". An empty or null list writes nothing, and
	// the flow queue is not advanced here.
	void sendWechatMessages(List<String> messages,CommandType commandType) {
		if(messages==null||messages.size()<=0) return;
		
		UUID serviceUuid=BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
		UUID charUuid=BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
		
		for(int index=0;index<messages.size();index++){
			String message=messages.get(index).toString();
			message=message.replace("[", "");
			message=message.replace("]", "");
			writeCharacteristicHex(message,serviceUuid,charUuid,2,PacketProfile.PACKET_RESPONSE_COMMAND,commandType);//write block
		}

	}
	
	// One-shot delivery. The listener is nulled after the callback, so later timeouts or failures
	// for the same request cannot call it twice.
	private void notifyHeartRateSyncState(boolean success,int code){
    	if(this.heartRateListener==null) return;
        final String logTag=this.logTag;
    	String message="callback realtime heart rate sync state="+success+"["+code+"]";
    	this.printLogMessage(this.getSupperLogInfo(logTag, message, LogType.Callback_Message, null,true));
    	if(success) heartRateListener.onSuccess(macAddress);
    	else heartRateListener.onFailure(code);
    	heartRateListener=null;
    }
 
	@SuppressLint("InlinedApi")
	void sendPacketData(byte[] contents,boolean isAncsPacket,PacketProfile profile,CommandType commandType) {
		synchronized (this) {
			UUID serviceUuid=null;
			UUID charUuid=null;
			if(isAncsPacket){
				serviceUuid=BleUuids.PEDOMETER_ANCS_SERVICE_UUID;
				charUuid=BleUuids.PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID;
			}
			else if(this.protocolType==ProtocolType.A5){
				serviceUuid=BleUuids.PEDOMETER_SERVICE_UUID_A5;
				charUuid=BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID;
			}
			else if(this.protocolType==ProtocolType.WECHAT_PEDOMETER||this.protocolType==ProtocolType.WECHAT_CALL_PEDOMETER||this.protocolType==ProtocolType.WECHAT_WEIGHT_SCALE){
				serviceUuid=BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
				charUuid=BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;
			}
			writeCharacteristic(contents,serviceUuid,charUuid,2,profile,commandType);//write character 
			updateFlowQueue();//update flow queue
			return;
		}
	} 
	
	// Sends a call-reminder push. The first content byte is overwritten with 0x92 before splitting
	// into WeChat packets. A5 devices instead get the content framed with packet number "8000".
	private void sendCallReminder(CommandPacket command) {
		byte[] contents=command.getContent();
		if(ProtocolType.WECHAT_CALL_PEDOMETER==this.protocolType){
			contents[0]=(byte) 0x92;
			List<String> messages=PacketBuilder.buildRawPackets(contents);
			// sendWechatMessages does not advance the queue, so updateFlowQueue follows it.
			sendWechatMessages(messages,CommandType.RESPONSE_WECHAT_DATA_CONFIRM);
			updateFlowQueue();//update flow queue
		}
		else if(ProtocolType.A5==this.protocolType){
			byte[] data=packetTransport.buildPacket("8000", contents, packetFlag);//build data
			sendPacketData(data, false, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER, CommandType.RESPONSE_PUSH_COMMAND);
		}
	}

	@SuppressLint("InlinedApi")
	private void handleIncomingCommand(DataPacket packet) {
    	 String command=packet.getCommand();
    	 String packetNo=packet.getPacketNo();
    	 // Packets with a command that GattClient cannot map are logged and dropped before any
    	 // state changes.
    	 if(GattClient.parseCommand(command)==PacketProfile.EXCEPTION){
    		 String message="failed to parse data package command,has exception..."+packet.toString();
    		 this.printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Warning_Message, null, true));
    		 return;
    	 }
 		 // The command is hex, so "1A" gives 26. lastPacket and packetFlag are stored before
 		 // branching so every reply and later push reuses the device's flag.
 		 int commandValue=Integer.parseInt(command, 16);
	     lastPacket=packet;
	     packetFlag=lastPacket.getPacketFlag();
	     if(PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue()==commandValue){
	 	     PedometerUserInfo userInfo=CommandDispatcher.getInstance().getUserInfo(macAddress);
			 // Without stored user info a default profile is sent, so the device always gets an
			 // answer.
			 if(userInfo==null) userInfo=DeviceCommandBuilder.createDefaultPedometerUserInfo();//user default info
	 	     byte[] content=DeviceCommandBuilder.buildDeviceInfoCommand(userInfo);
	 	     content=packetTransport.buildPacket(packetNo, content, packetFlag);
	 	     sendPacketData(content, false, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_DATA_CONFIRM);
	 	     return;
	     }else if(PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue()==commandValue){
	    	 handleSportsNotify(packet);
	    	 return;
	     }
	     String resB0Data="01";//字节b0
	 	 // "01" is placed as the confirm status byte ahead of the echoed command.
	 	 byte[] b0Response=DeviceCommandBuilder.buildDataConfirm(resB0Data, command);
	 	 b0Response=packetTransport.buildPacket(packetNo, b0Response, packetFlag);
	 	 sendPacketData(b0Response, false, PacketProfile.PACKET_RESPONSE_COMMAND, CommandType.RESPONSE_A5_DATA_CONFIRM);
		 return;
	}
	
	// A heart-rate measurement change completes a pending heart-rate sync. Any other change either
	// rewinds the flow for realtime data or moves to the next step.
	void handleCharacteristicChange(CharacteristicStatus status,UUID serviceUuid,UUID charUuid) {
		if(charUuid!=null&&charUuid.equals(BleUuids.STANDARD_HEART_RATE_MEASUREMENT_UUID)){
			this.notifyHeartRateSyncState(true,0);
			updateFlowQueue();
		}else{
			if(this.realtimeDataEnabled){
				this.flowState=FlowState.SET_INDICATE_FOR_CHARACTERISTICS;
				this.handleProtocolStep(this.flowState);
			}else{
				this.handleProtocolStep(this.nextFlowStep());
			}
		}
	}

 
	void handleConnectState(DeviceConnectState state) {
		// The state is recorded first. On failure or disconnect, the caller service is reported
		// unavailable.
		this.updateConnectState(state);
		if(DeviceConnectState.CONNECTED_FAILED==state||DeviceConnectState.DISCONNECTED==state){
			if(this.serviceCallback()!=null) this.serviceCallback().onCallerServiceChange(macAddress, CallerServiceState.UNAVAILABLE);
			// A drop while syncing during CONNECT_DEVICE or the indicate step returns here. No
			// heart-rate failure is sent, and onConnectStateChange is skipped for that event.
			if(this.connectionState==ConnectState.SYNCING
				&&(this.flowState==FlowState.SET_INDICATE_FOR_CHARACTERISTICS
				  ||this.flowState==FlowState.CONNECT_DEVICE)){
				return;
			}else{//callback listener
				this.notifyHeartRateSyncState(false,24);
			}
		}
		// Only these four states are forwarded to the service callback; other states, such as
		// CONNECTED_GATT, stay internal.
		if((DeviceConnectState.CONNECTED_SUCCESS==state
			||DeviceConnectState.DISCONNECTED==state
			||DeviceConnectState.CONNECTED_FAILED==state
			||DeviceConnectState.CONNECTING==state)
			&&this.serviceCallback()!=null){
			this.serviceCallback().onConnectStateChange(this.deviceKey(),state,this);
		}
	}
    
	// Sends an alarm-clock push. If the command has no messages, device query packets are sent
	// instead. For a bound call-service WeChat device, success is reported as soon as the writes
	// are queued.
	private void sendWechatPush(CommandPacket command) {
		byte[] content=null;
		CommandType commandType=null;
		if(ProtocolType.WECHAT_CALL_PEDOMETER==this.protocolType){
			List<String> messages=command.getMessages();
			commandType=CommandType.RESPONSE_WECHAT_DATA_CONFIRM;
			if(messages==null||messages.size()==0) messages=PacketBuilder.buildDeviceQueryPackets();
			sendWechatMessages(messages, commandType);//wechat messages
			updateFlowQueue();//update flow queue
			if(this.bindRequested&&this.serviceType==GattServiceType.CALL_SERVICE)
			packetManager().onPushSuccess(macAddress, PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
		}
		else if(ProtocolType.A5==this.protocolType){
			content=command.getContent();
			byte[] data=packetTransport.buildPacket("8000", content, packetFlag);//build data
			sendPacketData(data, false, command.getProfile(), CommandType.RESPONSE_PUSH_COMMAND);
		}
	}
    

	// Turns a received data packet into a callback. Config-info packets go to packetManager with
	// their parsed type, and every other valid profile goes to serviceCallback with the payload.
	void callbackDataPackage(DataPacket packet) {
		if(packet==null){
			printLogMessage(this.getGeneralLogInfo(macAddress, "failed to call back data package,is null...", 
						LogType.Warning_Message,null,true));
		}else{
			PacketProfile profile=GattClient.parseCommand(packet.getCommand());
			if(profile==PacketProfile.EXCEPTION){
			   printLogMessage(this.getGeneralLogInfo(macAddress, "failed to call back data package,has exception...", 
							LogType.Warning_Message,null,true));
			   return;
			}
			String content;
			//build original data
			String upperFlag=packet.getPacketFlag();
			// With flag AA01 the first 4 hex characters are not payload and are dropped.
			if("AA01".equalsIgnoreCase(upperFlag))
				content=packet.getData().substring(4);//skip the first 4 characters
			else content=packet.getData();
    		if(profile==PacketProfile.UPLOAD_DEVICE_CONFIG_INFO){//device config info
    			// Characters 2 to 4 of the payload (the second byte in hex) select the config info
    			// type.
    			String dataFlag=content.substring(2, 4);
    			DeviceConfigInfoType configInfoType=ProgressCalculator.parseConfigInfoType(dataFlag);
    			packetManager().onDeviceConfigInfo(macAddress, content, configInfoType);
    			return;
    		}
	        if(this.serviceCallback()!=null) 
	        	serviceCallback().onDataReceived(deviceInfo,content,profile);
		}
	}
	
	// Called when a notify or indicate is enabled. It completes heart-rate sync, starts a pending
	// in-connection upgrade, or marks the flow ready and may move to the auth-response step.
	void handleNotifyCharacteristic(CharacteristicStatus status,UUID serviceUuid,UUID charUuid) {
		if(charUuid!=null&&charUuid.equals(BleUuids.STANDARD_HEART_RATE_MEASUREMENT_UUID)){
			this.notifyHeartRateSyncState(true,0);
			updateFlowQueue();
		}else{//tasks for device instead of heart rate
			// An upgrade started by startUpgrade waits for this event, then hands the file to
			// UpgradeManager and stops the normal flow.
			if(DeviceUpgradeStatus.UPGRADING==upgradeStatus&&upgradeFile!=null&&this.upgradeListener!=null){//upgrade device
				this.printLogMessage(this.getGeneralLogInfo(macAddress, "send upgrade notification from sync worker...", LogType.Upgrade_Message,null,true));
				UpgradeManager.getInstance().startUpgrade(macAddress,upgradeFile, upgradeCallback);
				return;
			}
	    	else this.flowReady=true;
			// The WeChat auth packet and this notify event can arrive in either order.
			// handleWechatPacket advances when flowReady is already set, and this branch advances
			// when wechatAuthDone is already set, so whichever comes second drives the auth reply.
			if(wechatAuthDone&&this.flowState==FlowState.SET_INDICATE_FOR_CHARACTERISTICS){
				flowState=this.nextFlowStep();//get step
				if(flowState==FlowState.WRITE_AUTH_RESPONSE||flowState==FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT)
					this.handleProtocolStep(flowState);
			}
		}
	}
	
	@SuppressLint("NewApi")
	void disconnectAndReset(DisconnectStatus status){
		super.releaseResources();
		this.heartRateListener=null;
		this.voltageListener=null;
		this.realtimeDataEnabled=false;
		this.drainWriteQueue();
		if(ancsEnabled&&this.serviceCallback()!=null){
			ancsEnabled=false;
			serviceCallback().onCallerServiceChange(macAddress, CallerServiceState.UNAVAILABLE);
		}
		if(DisconnectStatus.REQUEST!=status) this.notifyDisconnect(status);// callback
		CommandDispatcher.getInstance().removeDeviceData(macAddress);//remove data
	}

	// Routes one app push under the worker's monitor. Profiles this protocol and service type do
	// not allow fail with code 8; ANCS and call messages need ancsEnabled; alarm and reminder
	// pushes have their own senders; everything else is framed as A5 with packet number "8000".
	private void handlePushCommandSync(CommandPacket command) {
		synchronized (this) {
			PacketProfile profile=command.getProfile();
			if(!CharacteristicNames.isPushSupported(this.protocolType,this.serviceType,profile)){
				printLogMessage(this.getPrintLogInfo("no permission to write push command to device with protocol ="+this.protocolType, 1));
				packetManager().onPushFailure(macAddress, profile, 8);//fail to receive the command and responds to failure.
				return;
			}
			if(PacketProfile.PUSH_ANCS_MESSAGE==profile){
				// Without ANCS enabled the push is only logged; no failure is reported to
				// packetManager on this path.
				if(ancsEnabled) sendPacketData(command.getContent(), true, profile, CommandType.RESPONSE_CALL_MESSAGE);
				else{
					String logInfo=getGeneralLogInfo(macAddress, "no permission to send ancs message to device,characteristic no enable...", 
							LogType.Warning_Message, null, true);
					printLogMessage(logInfo);
				}
			}else if(PacketProfile.PUSH_CALL_MESSAGE==profile){
				if(ancsEnabled){
					PhoneStateMessage phoneStateMessage=command.getPhoneStateMessage();
					// phoneStateMessage is read without a null check, so a call push needs it.
					sendCallMessage(phoneStateMessage.getCallNumber(), phoneStateMessage.getPhoneState());
				}
				else{
					String logInfo=getGeneralLogInfo(macAddress, "no permission to send call message to device,characteristic no enable...", 
							LogType.Warning_Message, null, true);
					printLogMessage(logInfo);
				}
			}else if(PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER==profile){
				this.sendWechatPush(command);
			}else if(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER==profile){
				this.sendCallReminder(command);
			}else{
				byte[] contents=packetTransport.buildPacket("8000", command.getContent(), packetFlag);
				// Config queries expect a query response; other pushes expect a push response.
				CommandType commandType=PacketProfile.QUERY_DEVICE_CONFIG_INFO==profile?
						CommandType.RESPONSE_QUERY_MESSAGE:CommandType.RESPONSE_PUSH_COMMAND;
				sendPacketData(contents,false,profile,commandType);
			}
		}
	}

	 
	// Answers a WeChat pedometer data packet with the user's weight, height and weekly step
	// target. Height is multiplied by 100, so 1.75 becomes 175.0. Without stored user info, only
	// the command is echoed back.
	private void sendUserInfo(DataPacket packet) {
		List<String> contents=null;
		String logInfo=null;
		PedometerUserInfo userInfo=CommandDispatcher.getInstance().getUserInfo(macAddress);
		if(userInfo!=null){
			float bodyWeightKg=userInfo.getWeight();//weight info
			float bodyHeightCm=userInfo.getHeight()*100;//height
	 		int weekTarget=userInfo.getWeekTargetSteps();
			String  content=PacketBuilder.buildDataString(packet.getCommand(),bodyWeightKg, bodyHeightCm, weekTarget,0);
			contents=PacketBuilder.buildFlagPacketsForMode(packet.getPacketNo(),true,content);
			String message="write user info{height="+bodyHeightCm+", weight="+bodyWeightKg+", stepsTarget="+weekTarget+"}, cmd="+packet.getCommand();
			logInfo=getSupperLogInfo(logTag, message, LogType.Operating_Msg, null,true);
		}else{//send default value
			contents=PacketBuilder.buildFlagPacketsForMode(packet.getPacketNo(),true,packet.getCommand());
			String message="write default user info = "+packet.getCommand();
			logInfo=getSupperLogInfo(logTag, message, LogType.Operating_Msg, null,true);
		}
		printLogMessage(logInfo);
		sendWechatMessages(contents,CommandType.RESPONSE_WECHAT_DATA_CONFIRM);//related to wechat
	}
    
	// Handles the three WeChat packet types: 10001 auth, 10003 init and 10002 data. Data is only
	// accepted once the flow has reached WAITING_TO_RECEIVE_DATA.
	final void handleWechatPacket(DataPacket packet) {
		List<String> contents=null;
		PacketProfile profile=null;
		if(10001==packet.getPacketType()){//wechat auth data
			contents=PacketBuilder.buildPacketsFromCommand(packet.getPacketNo());
			sendWechatMessages(contents,CommandType.RESPONSE_WECHAT_AUTH);//related to wechat
			wechatAuthDone=true;
			// If notifications are already enabled, the next step must be the WeChat auth
			// response. Any other step ends the session with CANCEL.
			if(this.flowReady){
 				this.flowState=this.nextFlowStep();
 				if(this.flowState!=FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT){
 					String message="next step is error when receive auth pqcket >> "+this.flowDescription();
 					printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Program_Exception, null, false));
 					this.disconnectAndReset(DisconnectStatus.CANCEL);
 					return;
 				}
 				this.handleProtocolStep(this.flowState);
 			}
		}else if(10003==packet.getPacketType()){
			// The init packet marks the device connected before the time-sync reply is written.
			this.wechatInitDone=true;
			this.handleConnectState(DeviceConnectState.CONNECTED_SUCCESS);
			contents=PacketBuilder.buildTimeSyncPackets(packet.getPacketNo());
			sendWechatMessages(contents,CommandType.RESPONSE_WECHAT_INIT);//related to wechat
			if(this.flowState==FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT) this.handleProtocolStep(this.flowState);
			return;
		}
		else if(10002==packet.getPacketType()){//wechat data packet
		    // The first data packet after init moves the flow past the init-response step.
		    if(this.flowState==FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT) this.flowState=this.nextFlowStep();
		    if(this.flowState==FlowState.WAITING_TO_RECEIVE_DATA){//user info  or device info
			    profile=PacketBuilder.profileFromCode(packet.getCommand());
			    if(PacketProfile.PEDOMETER_DATA_80==profile||PacketProfile.PEDOMETER_DATA_C7==profile){
			    	this.sendUserInfo(packet);
			    	updateFlowQueue();//update flow sate machine
		    		if(this.serviceCallback()!=null) this.serviceCallback().onDataReceived(deviceInfo,packet.getData(),profile);//callback data message
			    	return;
			    }else if(PacketProfile.PEDOMETER_DATA_8C==profile){//alarm clock setting
			    	// Characters 2 to 4 of the data tell the two pushes apart: "92" means a call
			    	// reminder and any other value an alarm clock. Success is reported to
			    	// packetManager before the confirm is written.
			    	String state=packet.getData().substring(2,4);
			    	contents=PacketBuilder.buildFlagPacketsWithId(packet.getPacketNo(), true,packet.getCommand(),state);
			    	profile=PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;//push alarm clock to pedometer
					if("92".equalsIgnoreCase(state)) profile=PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;//push remind to pedometer
					packetManager().onPushSuccess(macAddress, profile);
			    	sendWechatMessages(contents,CommandType.RESPONSE_WECHAT_DATA_CONFIRM);//related to wechat
					updateFlowQueue();//update flow sate machine
					return;//push alarm or call remind
			    }
			    // Any other profile gets a generic confirm, and its data is passed to the service
			    // callback.
			    contents=PacketBuilder.buildFlagPacketsForMode(packet.getPacketNo(), true,packet.getCommand());
				sendWechatMessages(contents,CommandType.RESPONSE_WECHAT_DATA_CONFIRM);//related to wechat
		    	if(this.serviceCallback()!=null) this.serviceCallback().onDataReceived(deviceInfo,packet.getData(),profile);//callback data message
		    	updateFlowQueue();//update flow sate machine
		    }else{//there is no the auth packet,disconnect it
		    	// Data arriving before the flow reaches the data step means the auth exchange
		    	// never finished, so the connection is cancelled.
		    	String message="no login packet were received,reject connection  >> "+this.flowDescription();
		    	this.printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Warning_Message, null, false));
		    	this.disconnectAndReset(DisconnectStatus.CANCEL);//reject connection
		    }
		}
	}
    
	@Override
	public void disconnect(){
		super.closeConnection();//close connection
		super.clearState();//clear state
		this.disconnectAndReset(DisconnectStatus.REQUEST);//disconnect device
	}
	
	@Override
	protected void reconnect() {
		try {
			if(DeviceUpgradeStatus.UPGRADING==upgradeStatus&&upgradeFile!=null&&this.upgradeListener!=null){//upgrade device
				this.reconnectSuppressed=true;
				String message="no permission to reconnect device,upgrade status error >> "+this.upgradeStatus;
				printLogMessage(this.getSupperLogInfo(macAddress, message, LogType.Reconnect_Message, null, false));
				return;
			}else if(!BluetoothAdapterHelper.getInstance().isBluetoothAvailable()){
				// When the stored Bluetooth state equals 255, retryReconnect is tried first. The
				// failure is still logged and the method returns afterwards.
				if(LsBleManager.currentBluetoothState==255){// init status 
					String message="bluetooth state reset="+LsBleManager.currentBluetoothState+"; init reconnect["+macAddress+"]";
					printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Reconnect_Message, null, true));
					retryReconnect();
				}
				String message="failed to reconnect device,bluetooth unavailiable="+LsBleManager.currentBluetoothState ;
				printLogMessage(this.getSupperLogInfo(macAddress, message, LogType.Reconnect_Message, null, false));
				return;
			}
			if(!super.canReconnect(5, 3)){
				String message="resume scanning="+this.reconnectCount+" ;lastCacheTime:"+lastCacheTime()+"; from["+macAddress+"]";
				printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Cancel_Reconnect,null,true));
				this.disconnectAndReset(DisconnectStatus.REQUEST);
				super.closeConnection(); //resume scanning devices
				serviceCallback().onResumeScan(this.deviceInfo, this);
				return;
			}
			super.prepareReconnect();//prepare reconnect
			this.reconnectSuppressed=false;
			// The count rises before the attempt. Its parity decides in connect whether the cached
			// BluetoothDevice is removed.
			this.reconnectCount++;
			String message="reconnect syncing device["+macAddress+"]; count="+this.reconnectCount;
			BleLogger.printLog(this, message, 1);
			AppLogger.getInstance().writeLog(this.macAddress,LogType.Reconnect_Message,true, message, null);
	 		//reconnect devcie
			Queue<BleResponse> queue=TaskQueueFactory.buildSyncQueue(this.deviceInfo);
	 		BluetoothDevice btDevice=BluetoothAdapterHelper.getInstance().getBluetoothDevice(macAddress);
	 		if(btDevice!=null){//direct connect device
	 			// bindRequested from the last direct connect is reused, so a bound device
	 			// reconnects bound.
	 			this.connect(btDevice, queue, bindRequested, ConnectState.SYNCING);	
	 		}else{//scan device and connect
	 			this.connect(macAddress, queue,ConnectState.SYNCING);
	 		}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.getInstance().writeLog(this.macAddress,LogType.Warning_Message,false, 
					"failed to reconnect device,has exception...", null);
		}
	}
	
	@Override
	protected void onConnectTimeout() {
		try {
			if(DeviceConnectState.CONNECTED_SUCCESS==deviceConnectState){
				this.printLogMessage(this.getAdvancedLogInfo(macAddress, 
						"no permission to cancel device connection,state="+deviceConnectState, LogType.Warning_Message, null, true));
			}
			else if(!BluetoothAdapterHelper.getInstance().isBluetoothAvailable()){
				
				this.printLogMessage(this.getSupperLogInfo(macAddress, "unhandle connection request,bluetooth status error..", LogType.Warning_Message, null, false));
				
			}else{
				super.stopConnectAttempt();//cancel connection attempt
				super.cancelReconnectThread();
				this.connectionState=ConnectState.FREE;//update
				try {
					this.reconnectCancelled=false;
					Thread.sleep(5000L);// sleep 
				} catch (InterruptedException e) {
					AppLogger.getInstance().writeLog(macAddress,LogType.Warning_Message,false,
							"failed to reconnect device,has excception when thread sleep...", null);
					e.printStackTrace();
					if(reconnectThread!=null&&!reconnectCancelled) handler.postDelayed(reconnectTask, 5000L);
					return;
				}
				if(reconnectThread==null||reconnectCancelled) return;
				// Triples the count: 1 becomes 3 and 2 becomes 6, while 0 stays 0. A count that
				// starts even stays even, so the cached device keeps being removed on later
				// connects.
				this.reconnectCount+=(this.reconnectCount*2);
				handler.post(reconnectTask);
			}
		} catch (Exception e) {
			this.printLogMessage(this.getAdvancedLogInfo(macAddress,
					"faield to handle connection time out,has exception...", LogType.Warning_Message, null, false));
			e.printStackTrace();
		}
	}
	
	// Only works for a connected call-service device waiting for data. It marks the state
	// CONNECTED_GATT, sets realtimeDataEnabled and enables notify on two more characteristics; the
	// resulting change event rewinds the flow through handleCharacteristicChange.
	public void enableMeasuredData() {
		if(getConnectState()!=DeviceConnectState.CONNECTED_SUCCESS){
			printLogMessage(this.getPrintLogInfo("failed to enable measured data character,not connect...", 1));
			return;
		}
		if(GattServiceType.CALL_SERVICE==serviceType&&this.flowState==FlowState.WAITING_TO_RECEIVE_DATA){
			//update character status
			this.updateConnectState(DeviceConnectState.CONNECTED_GATT);
			this.printLogMessage(this.getGeneralLogInfo(macAddress, "enable data character,start sync data now....", 
					LogType.Warning_Message,null,true));
			realtimeDataEnabled=true;
			//enable data characteristics
			List<String> messages=new ArrayList<String>();
			messages.add("A501");
			messages.add("FEC8");
			super.enableNotify(messages, gattProfile.getGattServices());
			
		}else{
			String message="no permission to enable measured data character,type ="+serviceType+"; flow >>"+flowState;
			printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Warning_Message,null,false));
		}
	}
 
	// Sets the count to 2, which is even, so the next connect removes the cached BluetoothDevice.
	public void resetReconnectCount() {
		String message="reset device's reconnect count:"+this.reconnectCount+"; time="+this.currentTime();
		printLogMessage(this.getSupperLogInfo(macAddress, message, LogType.Warning_Message,null,true));
		this.reconnectCount=2;
	}
	
	@Override
	public void connect(BluetoothDevice btDevice,Queue queue,boolean bind,ConnectState state) {
		//try to send request
		if(ConnectState.FREE!=connectionState){
			String message="failed to send connect device request,status error="+connectionState;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), message, LogType.Warning_Message,null,false));
			return;
		}
		if(btDevice==null||btDevice.getAddress()==null||queue==null){
			String message="failed to send connect device request with BluetoothDevice="+btDevice;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), message, LogType.Warning_Message,null,false));
			return;
		}
		//try to connect device
		realtimeDataEnabled=false;
		serviceType=GattServiceType.ALL;
		packetTransport=new GattClient(btDevice.getAddress(),packetCallback);
		bindRequested=bind;//bind device request
		packetFlag=null;
		flowReady=false;
		deviceProtocol=ProtocolType.valueOf(deviceInfo.getProtocolType());
		this.wechatInitDone=false;
		this.ancsEnabled=false;
		upgradeStatus=DeviceUpgradeStatus.UNKNOWN;
		this.upgradeFile=null;
		this.upgradeListener=null;
		this.reconnectSuppressed=false;
		// WeChat pedometers connected with bind start in CALL_SERVICE. Otherwise the service type
		// stays ALL until the indicate step checks DeviceManager.
		if((ProtocolType.WECHAT_CALL_PEDOMETER==deviceProtocol||ProtocolType.WECHAT_PEDOMETER==deviceProtocol)&&bind==true)//service type
			this.serviceType=GattServiceType.CALL_SERVICE;
		//update status now
		this.handleConnectState(DeviceConnectState.CONNECTING);//try to connect device
		// The CONNECTING state is reported before the old packet data for the address is cleared.
		CommandDispatcher.getInstance().clearPacketData(btDevice.getAddress());//clear all packet data
		BluetoothDevice bluetoothDevice=BluetoothAdapterHelper.getInstance().getCachedDevice(btDevice.getAddress());
		// Even reconnect counts, including 0, remove the adapter's cached device before
		// connecting; odd counts keep it.
		if(bluetoothDevice!=null&&this.reconnectCount%2==0) BluetoothAdapterHelper.getInstance().removeCachedDevice(bluetoothDevice);//remove cache
		super.connect(btDevice.getAddress(), queue, gattCallback,state);
	}

	@Override
	public void connect(String MacAddress,Queue queue,ConnectState state) {
		//try to send request
		if(ConnectState.FREE!=connectionState){
			String message="failed to send connect device request,status error="+connectionState;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), message, LogType.Warning_Message,null,false));
			return;
		}
		if(!BluetoothAdapter.checkBluetoothAddress(MacAddress)||queue==null){
			String message="failed to send connect device request with address="+MacAddress;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), message, LogType.Warning_Message,null,false));
			return;
		}
		//try to connect device
		packetTransport=new GattClient(MacAddress,packetCallback);
		realtimeDataEnabled=false;
		packetFlag=null;
		flowReady=false;
		this.wechatInitDone=false;
		this.ancsEnabled=false;
		deviceProtocol=ProtocolType.valueOf(deviceInfo.getProtocolType());
		upgradeStatus=DeviceUpgradeStatus.UNKNOWN;
		upgradeFile=null;
		upgradeListener=null;
		this.reconnectSuppressed=false;
		//update status now
		this.handleConnectState(DeviceConnectState.CONNECTING);//try to connect device
		CommandDispatcher.getInstance().clearPacketData(MacAddress);//clear all packet data
		BluetoothDevice bluetoothDevice=BluetoothAdapterHelper.getInstance().getCachedDevice(MacAddress);
		if(bluetoothDevice!=null&&this.reconnectCount%2==0) BluetoothAdapterHelper.getInstance().removeCachedDevice(bluetoothDevice);//remove cache
		super.connect(MacAddress, queue, gattCallback,state);
	}
	 
	 // Turns realtime heart-rate delivery on (indicate) or off (notify) on the measurement
	 // characteristic. It needs a non-null callback and a connected device waiting for data, else
	 // it fails with code 7. The result arrives later through notifyHeartRateSyncState.
	 public void syncRealtimeHeartRate(boolean syncData,OnSettingListener callback) {
		if(getConnectState() != DeviceConnectState.CONNECTED_SUCCESS||this.flowState!=FlowState.WAITING_TO_RECEIVE_DATA){
			String message="failed to sync real time heart rate data,state="
					+getConnectState()+"; step="+this.flowState;
	     	printLogMessage(this.getGeneralLogInfo(macAddress, message,
	     			LogType.Operating_Msg, null,false));
	     	callback.onFailure(7);
			return;
		}
		// A request for the mode already stored succeeds at once with logTag and sends nothing to
		// the device.
		if(heartRateSyncState==RealtimeHeartRateDataSyncState.START&&syncData)
			callback.onSuccess(this.logTag);
		else if(heartRateSyncState==RealtimeHeartRateDataSyncState.STOP&&!syncData)
			callback.onSuccess(this.logTag);
		else{
			// While a request is pending, the new callback replaces the old one and no second
			// enable is sent; the old callback is never called.
			if(heartRateListener!=null){
				this.heartRateListener=callback;//update listener
				String message="no permission to sync realtime heart rate again,status="+syncData;
		     	printLogMessage(this.getGeneralLogInfo(this.logTag, message, LogType.Operating_Msg, null,true));
			}else{//enble data
				List<String> serviceList=new ArrayList<String>();
				serviceList.add("2A37");
				if(syncData){
					if(!super.enableIndicate(serviceList,gattProfile.getGattServices())){
						 printLogMessage(this.getGeneralLogInfo(macAddress, 
								 "failed to sync real time heart rate data,unsupported", 
								 LogType.Operating_Msg, null, false));
					     callback.onFailure(8);
					     return;
					}
				}else{
					if(!super.enableNotify(serviceList,gattProfile.getGattServices())){
						 printLogMessage(this.getGeneralLogInfo(macAddress, 
								 "failed to sync real time heart rate data,unsupported", 
								 LogType.Operating_Msg, null, false));
					     callback.onFailure(8);
					     return;
					}
				}
				// The mode is stored as soon as the enable is queued, before the device confirms
				// it.
				this.heartRateSyncState=syncData?RealtimeHeartRateDataSyncState.START:RealtimeHeartRateDataSyncState.STOP;//update status
				this.heartRateListener=callback;//update listener
				String message="try to sync realtime heart rate,status="+(syncData?"Enable":"Disable");
		     	printLogMessage(this.getSupperLogInfo(this.logTag, message, LogType.Operating_Msg, null,true));
				updateFlowQueue();//update flow queue
			}
		}
	}
 
	@Override
	protected void handleMessage(Message message) {
		if(message==null||message.obj==null) return;
		if(3==message.arg1){//voltage info
			byte[] response=(byte[])message.obj;
			// The parsed voltage is cached even with no listener, so a later readDeviceVoltage can
			// answer from it.
			lastVoltage = ProgressCalculator.parseVoltage(response);
			lastVoltage.setSourceData(response);
			int voltageFlag=lastVoltage.getFlag();
			float voltageValue=lastVoltage.getValue();
			if(voltageListener!=null){
				int percent=-1;
				// Bit value 2 in the flag decides the source: flag 3 gives 3&2 = 2 and uses the
				// device's own percentage, while flag 1 gives 0 and computes the percentage from
				// the voltage.
				if((voltageFlag&2)==2){
					percent=lastVoltage.getBatteryPercentage();
				}else{
					percent=ProgressCalculator.calculateBatteryPercentage(deviceInfo, voltageValue);
				}
				voltageListener.onDeviceVoltageValue(response,voltageFlag, voltageValue, percent);
				voltageListener=null;
				String log="call back voltage value >> ["+voltageValue+","+percent+"%], "+"flag="+VoltageState.toString(voltageFlag);
				AppLogger.getInstance().writeLog(macAddress,LogType.Data_Parse,true,log,null);
			}
		}else if(1==message.arg1){
			this.callbackDataPackage((DataPacket)message.obj);
		}
	}
	 
	// Answers from the cached voltage while it is valid. Otherwise it reads the voltage
	// characteristic and answers later in handleMessage. During an upgrade, or when neither
	// connected nor waiting for data, it answers at once with -1 values.
	public void readDeviceVoltage(OnDeviceReadListener listener) {
		if(lastVoltage==null||!lastVoltage.isValid()){
			if(DeviceUpgradeStatus.UPGRADING==upgradeStatus&&upgradeFile!=null&&this.upgradeListener!=null){
				String message="no permission to read device's voltage,status error >> "+this.upgradeStatus;;
				printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Read_Character,null,false));
				listener.onDeviceVoltageValue(null, -1, -1.0f, -1);
			}
			else if(getConnectState() != DeviceConnectState.CONNECTED_SUCCESS&&flowState!=FlowState.WAITING_TO_RECEIVE_DATA){
				String message="failed to read device voltage,status error >> "+getConnectState()+" ;flow >> "+flowState;
				printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Read_Character,null,false));
				listener.onDeviceVoltageValue(null, -1, -1.0f, -1);
			}
			else{
				// The listener is stored before the read is queued, so the reply can find it. On a
				// failed enableRead it is still stored after the -1 answer.
				voltageListener = listener;
				List<String> listService = new ArrayList<String>();
				listService.add("FCC8");
				if(!super.enableRead(listService)){
					String message="failed to read device voltage,unsupported...."+gattProfile.getServiceUuids();
					printLogMessage(this.getGeneralLogInfo(macAddress, message, LogType.Read_Character,null,false));
					listener.onDeviceVoltageValue(null, -1, -1.0f, -1);
				}
			}
		}else{//callback cached voltage
			listener.onDeviceVoltageValue(lastVoltage.getSourceData(), lastVoltage.getFlag(), lastVoltage.getValue(), lastVoltage.getBatteryPercentage());
		}
	}
	  
	@Override
	public void onPushCommand(CommandPacket command) {
		if(command==null||command.getProfile()==null) return;
		printLogMessage(this.getPrintLogInfo("on push command notify with obj >>"+command.toString(), 3));//log information
		if(DeviceConnectState.CONNECTED_SUCCESS!=deviceConnectState
			||(PacketProfile.QUERY_DEVICE_CONFIG_INFO==command.getProfile()&&!"AA01".equalsIgnoreCase(packetFlag))){
			//no permission to send the command
			packetManager().onPushFailure(macAddress, command.getProfile(), 7);
			return;
		}
		this.handlePushCommandSync(command);
	}
	
	// Starts a firmware upgrade for a connected device once CharacteristicNames accepts the
	// request. Files that support the in-connection path enable an indicate and continue in
	// handleNotifyCharacteristic. Other files disconnect first, and retryReconnect starts the
	// upgrade after the link drops.
	public void startUpgrade(File file,OnDeviceUpgradeListener listener) {
		if(DeviceConnectState.CONNECTED_SUCCESS!=deviceConnectState){
			printLogMessage(this.getGeneralLogInfo(macAddress, "failed to upgrade device,not connected...", LogType.Upgrade_Message,null,false));
			listener.onDeviceUpdradeStateChange(macAddress, DeviceUpgradeStatus.UPGRADE_FAILURE, 7);
		}else if(CharacteristicNames.getInstance().checkUpgradeRequest(macAddress, file, listener)){
			if(CharacteristicNames.getInstance().supportsSyncUpgrade(file)){
				printLogMessage(this.getSupperLogInfo(macAddress, "enable upgrade service from sync worker...", LogType.Upgrade_Message,null,true));
				this.upgradeFile=file;
				this.upgradeListener=listener;
				this.upgradeStatus=DeviceUpgradeStatus.UPGRADING;
				List<String> listService  = new ArrayList<String>();
				listService.add("A701");
				super.enableIndicate(listService, gattProfile.getGattServices());
			}else{//cancel
				printLogMessage(this.getGeneralLogInfo(macAddress, "send cancel connection request for upgrade ...", LogType.Upgrade_Message,null,true));
				this.upgradeFile=file;
				this.upgradeListener=listener;
				this.upgradeStatus=DeviceUpgradeStatus.UPGRADING;
				this.disconnect();//send cancel Connect request for upgrade
			}
		}
	}

	@Override
	protected void onReadTimeout(BleResponse response) {
		printLogMessage(this.getSupperLogInfo(macAddress, "failed to read character,times out....", 
				LogType.Read_Character, null, false));
		if(!BluetoothAdapterHelper.getInstance().isBluetoothAvailable()){
			printLogMessage(this.getSupperLogInfo(macAddress, "unhandle read character request,bluetooth status error..", 
					LogType.Warning_Message, null, false));
			OnDeviceReadListener listener=voltageListener;
			if(listener!=null){
				listener.onDeviceVoltageValue(null, -1, -1.0f, -1);
				voltageListener=null;
			}
		}else{
			updateFlowQueue();
			OnDeviceReadListener listener=voltageListener;
			if(listener!=null){
				listener.onDeviceVoltageValue(null, -1, -1.0f, -1);
				voltageListener=null;
			}
		}
	}

	@Override
	protected void onEnableTimeout(BleResponse response) {
		if(response!=null&&response.getAction()==CharacteristicStatus.ENABLE_CHARACTERISTIC&&response.getCharacteristicUuid()!=null
				&&BleUuids.STANDARD_HEART_RATE_MEASUREMENT_UUID.equals(response.getCharacteristicUuid())){
			printLogMessage(this.getSupperLogInfo(logTag, "failed to sync heart rate,timeout", 
					LogType.Callback_Message, null, true));
			this.notifyHeartRateSyncState(false,28);
			updateFlowQueue();
		}
	}

	@Override
	protected void onEnableFailure(BleResponse response) {
		if(response!=null&&response.getAction()==CharacteristicStatus.ENABLE_CHARACTERISTIC&&response.getCharacteristicUuid()!=null
				&&BleUuids.STANDARD_HEART_RATE_MEASUREMENT_UUID.equals(response.getCharacteristicUuid())){
			printLogMessage(this.getSupperLogInfo(logTag, "failed to sync heart rate,timeout", 
					LogType.Callback_Message, null, true));
			this.notifyHeartRateSyncState(false,28);
			updateFlowQueue();
		}
	}
	
	// These three callbacks get this worker before the constructor body runs. The connect
	// overloads pass gattCallback and packetCallback to the base connection and GattClient, and
	// upgradeCallback goes to UpgradeManager.
	private OnDeviceUpgradeListener upgradeCallback=new UpgradeStateListener(this);

	private ConnectionCallback gattCallback=new PedometerGattCallback(this);

	GattCallback packetCallback=new SyncPacketCallback(this);
	
}
