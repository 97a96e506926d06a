/*
 * Connects to a Bluetooth LE device to write Wi-Fi SSID and password packets to it, then reports a
 * configuration result. A request enters through connectDevice, which checks the working state and
 * the address before handing off to the base class. GATT events then reach the inner response
 * callback. When the link comes up, it runs handleCommandState for the current flow state, and
 * each finished write to the Wi-Fi characteristic calls writeNextWifiPacket to send the next
 * buffered packet. Failures go through handleDisconnect, and reconnectDevice rebuilds the packet
 * queue from the stored ssid and password. These methods share workingState, flowState,
 * responseReceived and configState.
 */
package com.calrovia.ble.connection.callback;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.protocol.packet.CommandPacket;

import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class ConfigConnection extends BaseDeviceConnection {

	// Kept so reconnectDevice can rebuild the Wi-Fi packet queue, so setSsid and setPassword must
	// be called before a reconnect can send real values.
	private String ssid;
	private String password;

	private ConnectionCallback connectListener;
	UUID characteristicUuid;
	ProtocolType protocolType;
	// Posted on workHandler elsewhere, and cancelled together with reconnectRunnable by
	// cancelTimers.
	Runnable timeoutRunnable = new ConfigTimeoutTask(this);
	// Last result passed to the listener; notifyConfigResult compares against it to drop a
	// repeated failure.
	private DeviceConfigState configState;
	// Raised only by reconnectDevice, checked against 5 by retryReconnect, and reset to 0 by every
	// handleDisconnect.
	private int reconnectCount;

	public ConfigConnection(String mac, final LsDeviceInfo deviceInfo, final Context context) {
		super(mac);
		// This listener is what connectDevice later passes to startConnect, so it must exist
		// before any connect request.
		connectListener = new ConfigGattCallback(this);
		super.init(mac, deviceInfo, context);
		reconnectCount = 0;

		super.packetHandler = null;
		super.packetBuffer = null;
	}

	@Override
	protected void onDescriptorWrite(BleResponse response) {

	}

	@Override
	protected void onCharacteristicWrite(BleResponse response) {

	}

	@Override
	protected void onCharacteristicChanged(BleResponse response) {

	}

	@Override
	public void onCommandPacket(final CommandPacket packet) {

	}

	@Override
	public DeviceConnectState getConnectState() {
		return deviceConnectState;
	}

	@Override
	protected void onPrepare() {

	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	@Override
	protected void handleMessage(final Message msg) {

	}

	@Override
	public void onDeviceConnected(final BluetoothDevice device, final Queue queue, final boolean includeVendorCmd, final ConnectState state) {

	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setDeviceCallback(DeviceDataListener deviceCallback) {
		this.dataListener = deviceCallback;
	}

	@Override
	public String getDeviceId() {
		return deviceMac;
	}

	// Does nothing when workHandler is null, so it is safe to call before the handler exists or
	// after teardown.
	void cancelTimers() {
		if (workHandler != null) {
			workHandler.removeCallbacks(timeoutRunnable);
			workHandler.removeCallbacks(reconnectRunnable);
		}
	}

	// Schedules another attempt one second later while fewer than five are counted. For example,
	// count 4 posts reconnectRunnable, while count 5 gives up, cancels the connection, frees the
	// working state and reports DISCONNECTED.
	final void retryReconnect() {
		if (reconnectCount < 5) {
			String message = "reconnect device with count=" + reconnectCount;
			printLogMessage(getPrintLogInfo(message, 1));
			workHandler.postDelayed(reconnectRunnable, 1000);
		} else {
			printLogMessage(getPrintLogInfo("failed to reconnect device with count=" + reconnectCount, 1));
			// Runs before workingState is set to FREE, so while still in CONFIG_WIFI_PASSWORD a
			// failure with code 24 is reported first; it also resets reconnectCount to 0.
			handleDisconnect(DisconnectStatus.CANCEL);
			workingState = ConnectState.FREE;
			if (getConnectionListener() != null) {
				getConnectionListener().onConnectStateChange(getMacAddress(), DeviceConnectState.DISCONNECTED, this);
			}
		}
	}

	// Called after each completed write to the Wi-Fi characteristic, and removes the head of the
	// packet list so each packet is sent once. When the SSID packets run out, the next flow state
	// runs at once; when the password packets run out, the next state is only recorded and nothing
	// is started.
	final void writeNextWifiPacket() {
		if (flowState == FlowState.WRITE_WIFI_SSID) {
			if (packetBuffer.getPackets() != null && packetBuffer.getPackets().size() > 0) {
				writePacket((byte[]) packetBuffer.getPackets().remove(0));
			} else {
				handleCommandState(getNextFlowState());
			}
		} else if (flowState == FlowState.WRITE_WIFI_PASSWORD) {
			if (packetBuffer.getPackets() != null && packetBuffer.getPackets().size() > 0) {
				writePacket((byte[]) packetBuffer.getPackets().remove(0));
			} else {
				flowState = getNextFlowState();
			}
		}
	}

	// Performs one step of the connection flow; when device info need not be read, that step
	// recurses into the next flow state.
	void handleCommandState(FlowState state) {
		switch (state) {
			case READ_DEVICE_INFO:
				if (needReadDeviceInfo()) {
					super.readDeviceInfo(null);
				} else {
					handleCommandState(getNextFlowState());
				}
				break;
			case SET_INDICATE_FOR_CHARACTERISTICS:
				// Cleared so the response callback handles the next success event instead of
				// skipping it.
				responseReceived = false;
				super.enableIndicate(null, gattProfile.getCharacteristicUuids());
				break;
			case WAITING_FOR_DISCONNECT:
				BleLogger.log(this, "failed to config device's wifi password...", 1);
				// The same pair of codes appears elsewhere: reconnectDevice reports 23 when
				// Bluetooth is off and handleDisconnect reports 24.
				int code = 23;
				if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
					code = 23;
				} else {
					code = 24;
				}
				notifyConfigResult(lsDeviceInfo, DeviceConfigState.CONFIG_FAILURE, code);
				handleDisconnect(DisconnectStatus.CANCEL);
				break;
			case WRITE_WIFI_SSID:
				// A null or empty list means there is no SSID to send, so the connection is
				// cancelled rather than left waiting for a write event.
				ArrayList<byte[]> packets = packetBuffer.getPackets();
				if (packets != null && packets.size() > 0) {
					writePacket((byte[]) packetBuffer.getPackets().remove(0));
				} else {
					String contents = "failed to write wifi ssid,is null...";
					printLogMessage(getGeneralLogInfo(deviceMac, contents, LogType.Warning_Message, null, true));
					handleDisconnect(DisconnectStatus.CANCEL);
				}
				break;
			case WRITE_WIFI_PASSWORD:
				packets = packetBuffer.getPackets();
				if (packets != null && packets.size() > 0) {
					writePacket((byte[]) packetBuffer.getPackets().remove(0));
				} else {
					String contents = "failed to write wifi password,is null...";
					printLogMessage(getGeneralLogInfo(deviceMac, contents, LogType.Warning_Message, null, true));
					handleDisconnect(DisconnectStatus.CANCEL);
				}
				break;
			// Any flow state not listed above ends the connection.
			default:
				handleDisconnect(DisconnectStatus.CANCEL);
				break;
		}
	}

	// A failure is reported only once in a row, while a repeated success is reported again. For
	// example, if WAITING_FOR_DISCONNECT reports a failure and the following handleDisconnect also
	// reports one, the second is dropped. The listener receives the lsDeviceInfo field.
	void notifyConfigResult(final LsDeviceInfo deviceInfo, final DeviceConfigState state, int errorCode) {
		if (configState == state) {
			if (DeviceConfigState.CONFIG_FAILURE == state) {
				return;
			}
		}
		configState = state;
		String contents = "call back config results >> ";
		if (DeviceConfigState.CONFIG_SUCCESS == state) {
			contents += "success";
		} else {
			contents += "failure";
		}
		printLogMessage(getGeneralLogInfo(deviceMac, contents, LogType.Pair_Results, null, (DeviceConfigState.CONFIG_SUCCESS == state)));
		if (getConnectionListener() != null) {
			getConnectionListener().onConfigResult(lsDeviceInfo, state, errorCode);
		}
		// Returning to FREE lets connectDevice accept the next request.
		workingState = ConnectState.FREE;
	}

	@SuppressLint("InlinedApi")
	private void writePacket(byte[] packet) {
		writeCharacteristic(packet, characteristicUuid, BleUuids.WRITE_WIFI_SSID_PASSWORD, 2, PacketProfile.UNKNOWN,
				CommandType.UNKNOWN);
		onPacketWritten();
	}

	// Every state is stored, but only CONNECTED_SUCCESS, DISCONNECTED and CONNECTED_FAILED are
	// passed on to the listener.
	private void notifyConnectState(final DeviceConnectState state) {
		updateConnectState(state);
		boolean notify = false;
		if (DeviceConnectState.CONNECTED_SUCCESS == state) {
			notify = true;
		}
		if (DeviceConnectState.DISCONNECTED == state) {
			notify = true;
		}
		if (DeviceConnectState.CONNECTED_FAILED == state) {
			notify = true;
		}
		if (notify) {
			System.err.println("callback device connect state >>" + state);
			if (getConnectionListener() != null) {
				getConnectionListener().onConnectStateChange(getMacAddress(), state, this);
			}
		}
	}

	@SuppressLint("NewApi")
	void handleDisconnect(DisconnectStatus disconnectStatus) {
		if (ConnectState.CONFIG_WIFI_PASSWORD == workingState) {
			String contents = "failed to config device,status error >>" + getCurrentStatus();
			printLogMessage(getPrintLogInfo(contents, 1));
			notifyConfigResult(lsDeviceInfo, DeviceConfigState.CONFIG_FAILURE, 24);
		}
		super.closeGatt();
		cancelTimers();
		reconnectCount = 0;
		if (DisconnectStatus.REQUEST != disconnectStatus) {
			processDisconnect(disconnectStatus);
		}
	}

	@Override
	public void disconnect() {
		cancelTimers();
		clearCommandQueue();
		super.disconnectGatt();
		handleDisconnect(DisconnectStatus.REQUEST);
	}

	@Override
	protected void reconnectDevice() {
		if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
			printLogMessage(getSupperLogInfo(deviceMac, "failed to reconnect device,bluetooth status error..", LogType.Reconnect_Message, null, false));
			notifyConfigResult(lsDeviceInfo, DeviceConfigState.CONFIG_FAILURE, 23);
			handleDisconnect(DisconnectStatus.CANCEL);
		}

		else {
			workingState = ConnectState.FREE;
			reconnectCount++;
			String message = "reconnect device with count=" + reconnectCount;
			printLogMessage(getSupperLogInfo(deviceMac, message, LogType.Reconnect_Message, null, true));
			Queue<byte[]> queue = TaskQueueFactory.buildWifiConfigQueue(password, ssid);
			connectDevice(deviceMac, queue, ConnectState.CONFIG_WIFI_PASSWORD);
		}
	}

	@Override
	public void connectDevice(final String mac, final Queue queue, final ConnectState connectState) {

		if (ConnectState.FREE != workingState) {
			String contents = "failed to send connect device request,status error=" + workingState;
			printLogMessage(getGeneralLogInfo(lsDeviceInfo.getMacAddress(), contents, LogType.Warning_Message, null, false));
			return;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(mac) || queue == null) {
			String contents = "failed to send connect device request with address=" + mac;
			printLogMessage(getGeneralLogInfo(lsDeviceInfo.getMacAddress(), contents, LogType.Warning_Message, null, false));
			return;
		}
		responseReceived = false;
		super.startConnect(mac, queue, connectListener, connectState);
	}

	// Handles GATT events for this device only, and each reset of responseReceived lets through
	// just one success event.
	private class ConfigResponseCallback implements GattEventCallback {

		ConfigConnection handler;

		public ConfigResponseCallback(ConfigConnection connection) {
			handler = connection;
		}

		@Override
		public void onSuccess(GattEvent response) {
			if (!response.sourceEquals(deviceMac)) {
				return;
			}
			printLogMessage(getGeneralLogInfo(response.getAddress(), "Receiving Response>>" + response.getMessage(), LogType.Receiving_Message, null, true));
			int code = response.getCode();
			if (code == GattEvent.GATT_SUCCESS_CODE) {
				// Drops further success events until some step clears responseReceived again.
				if (responseReceived) {
					return;
				}
				responseReceived = true;
				String action = response.getAction();
				if (action.equalsIgnoreCase(GattEvent.CONNECTION_STATE_CHANGE_ACTION)) {
					int status = response.getStatus();
					// A connected state reports success and starts the flow at the current
					// flowState; any other state is treated as a lost link and passed on as
					// RECONNECTION.
					if (status == BluetoothProfile.STATE_CONNECTED) {
						notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
						handleCommandState(flowState);
					} else {
						String message = "disconnect from gatt server with status format error >>connectState=" + workingState;
						printLogMessage(getPrintLogInfo(message, 1));
						handleDisconnect(DisconnectStatus.RECONNECTION);
						workHandler.removeCallbacks(timeoutRunnable);
					}
				}

				else if (action.equalsIgnoreCase(GattEvent.SERVICES_DISCOVERED_ACTION)) {
					startReadingDeviceInfo();
				} else if (action.equalsIgnoreCase(GattEvent.CHARACTERISTIC_READ_ACTION)) {

				} else if (action.equalsIgnoreCase(GattEvent.CHARACTERISTIC_WRITE_ACTION)) {
					UUID uuid = response.getCharacteristicUUID();
					// Only writes to the Wi-Fi SSID/password characteristic move the packet
					// sequence forward.
					if (uuid.equals(BleUuids.WRITE_WIFI_SSID_PASSWORD)) {
						writeNextWifiPacket();
					}
				} else if (action.equalsIgnoreCase(GattEvent.CHARACTERISTIC_CHAGNE_ACTION)) {

				} else if (action.equalsIgnoreCase(GattEvent.DESCRIPTOR_WRITE_ACTION)) {

				}
			} else {
				// A non-success GATT code tears the connection down with RECONNECTION status.
				String message = "disconnect from gatt server with status error=" + code;
				printLogMessage(getPrintLogInfo(message, 1));
				handleDisconnect(DisconnectStatus.RECONNECTION);
			}
		}

		@Override
		public void onFailure(GattEvent response) {
			// Failure events are only logged; they do not change the connection state.
			printLogMessage(getGeneralLogInfo(response.getAddress(), "Receiving Response>>" + response.getMessage(), LogType.Receiving_Message, null, false));
		}

	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		// No upgrade status is tracked for this connection, so callers always get null.
		return null;
	}
}
