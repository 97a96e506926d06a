/*
 * Runs a Bluetooth LE weight-scale connection as a request/response exchange over a fixed service,
 * built on BaseDeviceConnection. connectDevice checks the state and the address, creates a
 * GattClient bound to gattCallback, and starts the connection. handleResponseData parses hex
 * responses, answers each recognised request through sendResponses, and moves flowState forward
 * with advanceWorkflow. Measurement payloads pass through handleRawData to the manager callback.
 * Failures go through handleDisconnect, and reconnect builds a fresh sync queue and calls
 * connectDevice again; flowState, connectState and the dataConfirmed, responseReceived and
 * wechatFlowStarted flags are shared across these paths.
 */
package com.calrovia.ble.connection.state;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.scan.ScanManager;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class WeightScaleWorker extends BaseDeviceConnection {

	// Replaced with a new client on every connectDevice call that passes its checks.
	GattClient connector;

	// Set once a 10001 request has been confirmed; advanceWorkflow clears it when the indicate
	// stage restarts.
	boolean dataConfirmed;
	// Set once a 10003 request has been confirmed; each accepted connectDevice call clears it.
	boolean responseReceived;
	ProtocolType protocolType;
	// Both callbacks are built once per worker and hold this instance; gattCallback is passed to
	// every new GattClient.
	private ConnectionCallback connectCallback = new WeightScaleConnectionCallback(this);
	private GattCallback gattCallback = new WeightScaleGattCallback(this);

	/* Constructor */
	public WeightScaleWorker(String address, LsDeviceInfo info, Context context) {
		super(address);

		super.initialize(address, info, context);
		this.reconnectCount = 0;
		this.connectedDevice = null;
		this.queue = null;
		// Registers the address with the dispatcher, which handleRawData later asks for pedometer
		// user info by the same address.
		CommandDispatcher.getInstance().registerDevice(address);
	}

	@Override
	public void connectDevice(String address, Queue queue, ConnectState connStatus) {
		// A request is accepted only from FREE; connect() puts the worker back into FREE.
		if (ConnectState.FREE != this.connectState) {
			String errorLog = "failed to send connect device request,status error=" + connectState;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), errorLog, LogType.Warning_Message, null, false));
			return;
		}
		// checkBluetoothAddress accepts only the upper-case, colon-separated MAC form, so a
		// lower-case address is rejected here.
		if (!BluetoothAdapter.checkBluetoothAddress(address) || queue == null) {
			String errorLog = "failed to send connect device request with address=" + address;
			printLogMessage(this.getGeneralLogInfo(this.deviceInfo.getMacAddress(), errorLog, LogType.Warning_Message, null, false));
			return;
		}
		connector = new GattClient(address, gattCallback);
		this.pendingDevice = null;
		this.wechatFlowStarted = false;
		this.responseReceived = false;

		// Flags are cleared before startConnect so that nothing from an earlier session can
		// advance the new flow.
		this.startConnect(address, queue, this.connectCallback, connStatus);

	}

	void advanceWorkflow(FlowState state) {
		if (state == null) {
			return;
		}
		// READ_DEVICE_INFO has no work of its own here, so the method recurses with the following
		// state.
		if (state == FlowState.READ_DEVICE_INFO) {
			this.advanceWorkflow(nextFlowState());
			return;
		}
		// Entering the indicate stage clears pending data and both flags, then reconnects with the
		// sync queue.
		if (state == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
			pendingDevice = null;
			dataConfirmed = false;
			wechatFlowStarted = false;
			connectWithQueue(null, TaskQueueFactory.buildWechatSyncQueue());
			return;
		}

		switch (state) {
		case WRITE_AUTH_RESPONSE_FOR_WECHAT:
			continueFlow();
			break;
		case WRITE_INIT_RESPONSE_FOR_WECHAT:
			continueFlow();
			break;
		case WAITING_TO_RECEIVE_DATA:
			BleLogger.log(this, "waiting to receive the measure data ...", 2);
			break;
		// Any state without a case here cancels the connection rather than leaving the flow
		// stalled.
		default:
			BleLogger.log(this, ("Error,failed to handle next working flow..." + describeFlow()), 3);
			handleDisconnect(DisconnectStatus.CANCEL);
			break;
		}
	}

	void notifyConnectState(DeviceConnectState gattState) {
		// The state is applied before any callback fires, so listeners read the new value.
		applyConnectState(gattState);
		if (DeviceConnectState.CONNECTED_FAILED == gattState || DeviceConnectState.DISCONNECTED == gattState) {
			if (this.getManagerCallback() != null) {
				this.getManagerCallback().onCallerServiceStateChange(address, CallerServiceState.UNAVAILABLE);
			}
			// While syncing in the connect or indicate stage, a failure or disconnect still
			// reports UNAVAILABLE but is not forwarded to onDeviceConnectStateChange.
			if (this.connectState == ConnectState.SYNCING && (this.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS || this.flowState == FlowState.CONNECT_DEVICE)) {
				return;
			}

		}
		if (DeviceConnectState.CONNECTED_SUCCESS == gattState || DeviceConnectState.DISCONNECTED == gattState || DeviceConnectState.CONNECTED_FAILED == gattState) {
			if (this.getManagerCallback() != null) {
				this.getManagerCallback().onDeviceConnectStateChange(getDeviceKey(), gattState, this);
			}
		}
	}

	@SuppressLint("NewApi")
	void handleDisconnect(DisconnectStatus disconnectStatus) {
		this.releaseResources();
		// A REQUEST disconnect only releases resources; every other status is also passed to
		// applyDisconnect.
		if (DisconnectStatus.REQUEST != disconnectStatus) {
			this.applyDisconnect(disconnectStatus);
		}

	}

	void handleResponseData(String data) {

		// header: content length at 4..8, request type at 8..12, command at 12..16, payload follows
		String dataValue = data.replace(" ", "");
		// Shorter input cannot hold the 16-character header. Non-hex header text makes
		// Integer.valueOf throw NumberFormatException.
		if (dataValue.length() < 16) {
			BleLogger.log(this, ("Error,failed to parse wechat response data..." + data), 1);
			return;
		}
		String requestType = dataValue.substring(8, 12);
		int type = Integer.valueOf(requestType, 16);
		Log.i("WeightScaleWorker", "type=" + type);
		String command = dataValue.substring(12, 16);
		String contentLengthHex = dataValue.substring(4, 8);
		// The length field counts the 8-byte header. For example, 0x0014 = 20 gives 20 - 8 = 12
		// payload bytes, so the payload ends at hex index 16 + 24 = 40.
		int contentLength = Integer.valueOf(contentLengthHex, 16) - 8;
		contentLength = 16 + (contentLength * 2);
		// Rejects length fields below 8 and payloads that run past the end of the received text.
		if (contentLength < 16 || contentLength > dataValue.length()) {
			BleLogger.log(this, ("Error,failed to parse wechat response data..." + data), 1);
			return;
		}
		String value = dataValue.substring(16, contentLength);
		List<String> receivedData = new ArrayList<String>();

		switch (type) {
		case 10001:

			// 获取设备返回的数据
			receivedData = PacketBuilder.buildPacketsFromCommand(command);
			if (receivedData != null && receivedData.size() > 0) {
				sendResponses(receivedData, CommandType.RESPONSE_WECHAT_DATA_CONFIRM);

				this.dataConfirmed = true;
				// The flow advances only after the sync flow has started and while it is still in
				// the indicate stage.
				if (wechatFlowStarted && this.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
					this.flowState = this.nextFlowState();
					if (this.flowState == FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
						// 认证
						this.advanceWorkflow(this.flowState);
					}
				}

			} else {
				this.handleDisconnect(DisconnectStatus.CANCEL);
				// 测量请求指令收不到
				return;
			}

			break;

		case 10002:

			// The first 10002 after the init stage moves the flow to its next state.
			if (this.flowState == FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				// 收到客户端的时间同步信息以后。
				this.flowState = this.nextFlowState();
			}

			// Data is accepted only while waiting for data; in any other state the connection is
			// cancelled.
			if (this.flowState == FlowState.WAITING_TO_RECEIVE_DATA) {

				this.handleRawData(value, command);
				this.continueFlow();
			} else {
				this.handleDisconnect(DisconnectStatus.CANCEL);
			}

			break;
		case 10003:
			// 同步时间.

			this.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
			receivedData = PacketBuilder.buildTimeSyncPackets(command);
			if (receivedData != null && receivedData.size() > 0) {
				this.responseReceived = true;
				// 发送data confirm确认收到init 包。
				sendResponses(receivedData, CommandType.RESPONSE_WECHAT_DATA_CONFIRM);

				if (this.flowState == FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
					this.advanceWorkflow(this.flowState);
				}
			} else {
				this.handleDisconnect(DisconnectStatus.CANCEL);
				return;
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void disconnect() {
		// The address is removed from scanning and the pending work and GATT are closed before
		// handleDisconnect runs with REQUEST, so applyDisconnect is skipped.
		ScanManager.getInstance().removeDevice(this.address);
		this.releaseResources();

		this.cancelPending();
		this.closeGatt();
		this.handleDisconnect(DisconnectStatus.REQUEST);

	}

	@Override
	protected void reconnect() {
		if (false == BluetoothAdapterHelper.getInstance().isBluetoothAvailable()) {
			String unhandleMessage = this.getSupperLogInfo(this.address, "failed to reconnect device,bluetooth status error..", LogType.Reconnect_Message, null, false);
			printLogMessage(unhandleMessage);
			return;
		}
		// When another attempt is not allowed, the worker disconnects, drops pending work and
		// hands the device back to the manager for scanning.
		if (!this.isReconnectAllowed(3, 2)) {
			String errorLog = "resume scan device[" + this.address + "] ;lastCacheTime:" + this.getLastCacheTime();
			printLogMessage(this.getGeneralLogInfo(this.address, errorLog, LogType.Cancel_Reconnect, null, true));

			this.handleDisconnect(DisconnectStatus.REQUEST);
			this.cancelPending();
			this.getManagerCallback().onResumeScan(this.deviceInfo, this);
			return;
		}
		this.prepareSync();
		// The count grows on each attempt and is included in the reconnect log.
		this.reconnectCount = this.reconnectCount + 1;
		String reconnectLog = "reconnect syncing device=" + deviceInfo.getBroadcastID() + " ; count=" + reconnectCount;
		BleLogger.log(this, reconnectLog, 1);
		AppLogger.getInstance().logMessage(this.address, LogType.Reconnect_Message, true, reconnectLog, null);
		Queue openQueue = TaskQueueFactory.buildSyncQueue(this.deviceInfo);
		this.connectDevice(address, openQueue, ConnectState.SYNCING);
	}

	@Override
	protected void connect() {

		// Refused while a connection is established, so a live session is not reset.
		if (DeviceConnectState.CONNECTED_SUCCESS == this.deviceConnectState) {
			String unhandleMessage = "no permission to cancel device connection,state=" + this.deviceConnectState;
			printLogMessage(this.getAdvancedLogInfo(this.address, unhandleMessage, LogType.Warning_Message, null, true));
			return;
		}
		if (false == BluetoothAdapterHelper.getInstance().isBluetoothAvailable()) {
			String unhandleMessage = this.getSupperLogInfo(this.address, "unhandle connection request,bluetooth status error..", LogType.Reconnect_Message, null, false);
			printLogMessage(unhandleMessage);
			return;
		}
		this.resetForConnect();

		this.clearFlags();
		this.connectState = ConnectState.FREE;
		// Schedules timeoutTask to run 5000 ms after the reset.
		this.handler.postDelayed(timeoutTask, 5000);
	}

	@Override
	public DeviceConnectState getConnectState() {

		return this.deviceConnectState;
	}

	@Override
	public void onConnectDevice(BluetoothDevice device, final Queue queue, boolean foreground, ConnectState connectState) {

	}

	// Each entry is sent as its own packet to the same write characteristic, in list order; a null
	// or empty list sends nothing.
	protected void sendResponses(List<String> data, CommandType commandType) {
		if (data != null && data.size() > 0) {
			UUID cUuid = BleUuids.PEDOMETER_SERVICE_UUID_WECHAT;
			UUID sUuid = BleUuids.PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID;

			for (int i = 0; i < data.size(); i++) {
				// Brackets are stripped in case an entry holds a list's printed form.
				String sendData = data.get(i).toString().replace("[", "").replace("]", "");
				sendPacket(sendData, cUuid, sUuid, 2, PacketProfile.PACKET_RESPONSE_COMMAND, commandType);

			}
		}
	}

	// The first two characters of the decoded text select the profile. When the hex does not
	// convert or decoding gives nothing, the type stays empty.
	protected void handleRawData(String data, String command) {
		byte[] packet = ByteUtils.hexToBytes(data);
		String type = "";
		String decoded;
		if (packet != null) {
			decoded = PacketBuilder.decodeResponse(packet);
			if (decoded != null && !decoded.equals("")) {
				type = decoded.substring(0, 2);
			}
		} else {
			decoded = "";
		}
		List<String> responseData = new ArrayList<String>();
		PacketProfile profile = PacketBuilder.profileFromCode(type);
		// C7 replies carry the user's weight, height times 100 and weekly step target when the
		// dispatcher has them; otherwise the reply carries only the type code.
		if (PacketProfile.PEDOMETER_DATA_C7 == profile) {
			PedometerUserInfo userInfo = CommandDispatcher.getInstance().getPedometerUserInfo(address);
			if (userInfo != null) {
				String factorData = PacketBuilder.buildDataString("C7", userInfo.getWeight(), (userInfo.getHeight() * 100), userInfo.getWeekTargetSteps(), 0);
				responseData = PacketBuilder.buildFlagPacketsForMode(command, true, factorData);
				BleLogger.log(this, ("Response for C7 with user info>> " + responseData), 3);
			} else {
				responseData = PacketBuilder.buildFlagPacketsForMode(command, true, type);
				BleLogger.log(this, ("Response for C7 without user info>> " + responseData), 3);
			}
			sendResponses(responseData, CommandType.RESPONSE_WECHAT_DATA_CONFIRM);

			if (this.getManagerCallback() != null) {

				this.getManagerCallback().onReceiveMeasureData(deviceInfo, decoded, profile);
			}
		} else if (PacketBuilder.isProfileSupported(profile)) {
			responseData = PacketBuilder.buildFlagPacketsForMode(command, true, type);
			sendResponses(responseData, CommandType.RESPONSE_WECHAT_DATA_CONFIRM);
			if (this.getManagerCallback() != null) {
				this.getManagerCallback().onReceiveMeasureData(deviceInfo, decoded, profile);
			}
		} else {

			BleLogger.log(this, ("Error,failed to parse wechat pedometer data..." + data), 1);

		}

	}

	@Override
	protected void onCharacteristicWrite(BleResponse response) {
	}

	@Override
	protected void onCharacteristicRead(BleResponse response) {
	}

	@Override
	protected void onCharacteristicChanged(BleResponse response) {
	}

	@Override
	protected void handleMessage(Message message) {
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {

		return null;
	}

	@Override
	public void setCallback(DeviceDataListener deviceDataListener) {
		this.dataListener = deviceDataListener;
	}

	@Override
	public String getDeviceAddress() {
		return address;
	}

	@Override
	public void handleCommandPacket(CommandPacket command) {
	}

	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}

}
