/*
 * Adapts Android GATT callbacks to a ConnectionManager, which owns all the state and handlers this
 * class only forwards to. Most callbacks run under a lock on this callback object and record
 * connection state in the manager's fields (createdGatt, currentGatt, dataPending,
 * lastConnectTime, serviceList). Callbacks that complete a queued request first remove the
 * manager's current operation from its queue, then log, then pass the parsed UUIDs and bytes to
 * the matching manager handler. Those handlers sit in finally blocks, so they still run with null
 * or partial values when parsing throws. onGattReady sets createdGatt, which later
 * connection-state callbacks compare against.
 */
package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.connect.gatt.core.BaseGattCallback;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.connect.service.ServiceHub;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;

import java.util.UUID;

class GattCallback extends BaseGattCallback {
	/**
	 * Shared with the manager; every callback reads or writes its fields directly, so the manager
	 * and this callback share state without any copy.
	 */
	final ConnectionManager manager;

	GattCallback(ConnectionManager connectionManager) {
		this.manager = connectionManager;
	}

	@Override
	public void logInfo(String msg) {
		manager.logInfo(msg);
	}

	@Override
	public void logError(String msg) {
		manager.logError(msg);
	}

	@Override
	public void onGattReady(BluetoothGatt gatt, String data) {
		// Stored before onGattCreated so that onConnectionStateChange can compare each later gatt
		// object with the one created here.
		manager.createdGatt = gatt;
		manager.onGattCreated(gatt);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		// The lock is this callback object, so notification handling never overlaps another
		// callback of this instance on a different binder thread.
		synchronized (this) {

			byte[] data = null;
			UUID serviceUUID = null;
			UUID characteristicUUID = null;
			try {
				data = characteristic.getValue();
				characteristicUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
				// An empty or null value returns early, but the finally block still calls
				// handleCharacteristicChanged, with data that is null or zero-length.
				if (data == null || data.length == 0) {
					String message = manager.getGeneralLogInfo(manager.tag, "failed to get characteristic data....",
							LogType.Gatt_Message, null, true);
					manager.printLogMessage(message);
					return;
				}
				// Cleared only once a non-empty notification arrives; an empty one leaves the flag
				// as it was.
				manager.dataPending = false;
				String content = ByteUtils.toHexString(data);
				String msg = "onChanged=" + content + "; length=" + data.length + "; from="
						+ AddressHelper.formatUuid(characteristicUUID);
				BleLogger.log(this, msg, 3);
				String displayData = content;

				// data from a gatt object other than the current one is tagged with that object
				if (manager.currentGatt == null || gatt == null || manager.currentGatt.equals(gatt)) {

				} else {
					displayData = AddressHelper.formatGatt(gatt) + "{" + content + "}";
				}

				// The app log entry below is written only when the manager reports that it handled
				// the data.
				boolean result = manager.handleReceivedData(characteristicUUID, 0, data);
				if (result) {
					AppLogger.getInstance().addLog(manager.tag, LogType.Receive_Data, true, displayData,
							AddressHelper.formatUuid(characteristicUUID));
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = "failed to get characteristic data,has exception >> " + e.toString();
				message = manager.getGeneralLogInfo(manager.tag, message, LogType.Gatt_Message, null, true);
				manager.printLogMessage(message);
			} finally {
				// If getValue or getService threw, the UUIDs and data passed here may still be
				// null.
				manager.handleCharacteristicChanged(serviceUUID, characteristicUUID, data);
			}
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		byte[] data = null;
		UUID serviceUUID = null;
		UUID characteristicUUID = null;
		synchronized (this) {
			try {
				String msg = "";
				// The current operation is removed before the value is parsed, so the queue
				// advances even when parsing below fails.
				manager.queue.removeOperation(ConnectionManager.getCurrentOperation(manager));
				data = characteristic.getValue();
				characteristicUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
				// A null value makes data.length throw, so the catch logs the failure and
				// handleCharacteristicRead receives null data and whatever UUIDs were set before.
				msg = "onRead=" + ByteUtils.toHexString(data) + "; length=" + data.length + "; from="
						+ AddressHelper.formatUuid(serviceUUID) + "[" + AddressHelper.formatUuid(characteristicUUID)
						+ "]; status=" + status;
				String message = manager.getSupperLogInfo(manager.tag, msg, LogType.Read_Character, null, true);
				manager.printLogMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				String message = "failed to read characteristic,excepetion >> " + e.toString() + " ; data="
						+ ByteUtils.toHexString(data);
				message = manager.getSupperLogInfo(manager.tag, message, LogType.Read_Character, null, true);
				manager.printLogMessage(message);
			} finally {
				manager.handleCharacteristicRead(serviceUUID, characteristicUUID, data);
			}
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		synchronized (this) {
			CommandType cmdType = CommandType.UNKNOWN;
			byte[] data = null;
			UUID serviceUUID = null;
			UUID characterUUID = null;
			try {

				// The command type is captured before removeOperation, while the current operation
				// still refers to the write that just finished; otherwise it stays UNKNOWN.
				if (ConnectionManager.getCurrentOperation(manager) != null
						&& ConnectionManager.getCurrentOperation(manager).getDataPacket() != null) {
					cmdType = ConnectionManager.getCurrentOperation(manager).getDataPacket().getCommandType();
				}

				// The status argument is not checked here, so the operation is dequeued and
				// handled the same way whether or not the write succeeded.
				manager.queue.removeOperation(ConnectionManager.getCurrentOperation(manager));
				String msg = "write success with status >> " + manager.getStatusInfo() + "; data="
						+ ByteUtils.toDataString((byte[]) null);
				String message = manager.getPrintLogInfo(msg, 3);
				manager.printLogMessage(message);
				data = characteristic.getValue();
				characterUUID = characteristic.getUuid();
				serviceUUID = characteristic.getService().getUuid();
			} catch (Exception e) {
				e.printStackTrace();
				String message = "faield to parse write characteristic callback,has exception >> " + e.toString();
				message = manager.getGeneralLogInfo(manager.tag, message, LogType.Write_Response, null, true);
				manager.printLogMessage(message);
			} finally {
				// the service uuid stays null unless the callback was parsed completely
				manager.handleCharacteristicWrite(serviceUUID, characterUUID, data, cmdType);
			}
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		synchronized (this) {
			// Callbacks without a device address are dropped before currentGatt is touched.
			if (gatt == null || gatt.getDevice() == null || gatt.getDevice().getAddress() == null) {
				return;
			}
			manager.currentGatt = gatt;
			String msg = AddressHelper.formatConnectionState(gatt, status, newState, gatt.getDevice().getAddress());
			msg = manager.getSupperLogInfo(manager.tag, msg, LogType.Connect_State_Change, null, true);
			manager.printLogMessage(msg);
			// check gatt object init
			if (manager.createdGatt != null && !manager.createdGatt.equals(gatt)) {
				String str = "gatt exception,createObj=" + AddressHelper.formatGatt(manager.createdGatt) + "; thisObj="
						+ AddressHelper.formatGatt(gatt);
				str = manager.getGeneralLogInfo(manager.tag, str, LogType.Program_Exception, null, true);
				manager.printLogMessage(str);
			}
			// Only status GATT_SUCCESS (0) together with STATE_CONNECTED counts as connected; a
			// connected state with any other status, or any other newState, goes to
			// onDisconnected.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
				manager.lastConnectTime = System.currentTimeMillis();
				ConnectionManager.onConnected(manager, gatt, status, newState);
			} else {
				ConnectionManager.onDisconnected(manager, gatt, status, newState);
			}
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		synchronized (this) {
			CharacteristicStatus action = CharacteristicStatus.UNKNOWN;
			// The action is read before the operation is removed, because after removal the
			// current operation no longer describes this descriptor write.
			if (ConnectionManager.getCurrentOperation(manager) != null) {
				action = ConnectionManager.getCurrentOperation(manager).getAction();
			}
			manager.queue.removeOperation(ConnectionManager.getCurrentOperation(manager));
			try {
				// Any null in the descriptor, characteristic or service chain throws here and is
				// logged, and in that case handleDescriptorAction is not called.
				final UUID serviceUUID = descriptor.getCharacteristic().getService().getUuid();
				final UUID characteristicUUID = descriptor.getCharacteristic().getUuid();
				String msg = "characteristic=" + AddressHelper.formatUuid(serviceUUID) + "["
						+ AddressHelper.formatUuid(characteristicUUID) + "]; action=" + AddressHelper.formatStatus(action)
						+ "; status=" + status;
				msg = manager.getSupperLogInfo(manager.tag, msg, LogType.Gatt_Message, null, true);
				manager.printLogMessage(msg);
				ConnectionManager.handleDescriptorAction(manager, action, serviceUUID, characteristicUUID);

			} catch (Exception e) {
				String msg = "on descriptor write has exception >>" + e.toString();
				msg = manager.getSupperLogInfo(manager.tag, msg, LogType.Program_Exception, null, true);
				manager.printLogMessage(msg);
			} finally {
				// The finally block runs even after an exception, so the queue can still move to
				// its next operation.
				BleResponse nextOperation = manager.peekOperation(false);
				if (nextOperation != null
						&& (CharacteristicStatus.READ_CHARACTERISTIC != nextOperation.getAction() || CharacteristicStatus.WRITE_CHARACTERISTIC != nextOperation
								.getAction())) {
					manager.executeNextOperation();
				}
			}
		}
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

		synchronized (this) {

			// Unlike the other request callbacks, this one advances the queue itself through
			// handleNext before it logs.
			manager.queue.removeOperation(ConnectionManager.getCurrentOperation(manager));
			manager.queue.handleNext();
			String tag = manager.tag;
			// The log tag falls back to the manager's tag when the device is unavailable.
			if (gatt != null && gatt.getDevice() != null) {
				tag = gatt.getDevice().getAddress();
			}
			String message = "rssi=" + rssi + "; obj=" + AddressHelper.formatGatt(gatt) + "; from[" + tag + "]";
			message = manager.getGeneralLogInfo(tag, message, LogType.Operating_Msg, null, true);
			manager.printLogMessage(message);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {

		synchronized (this) {
			if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
				manager.currentGatt = gatt;
				// A fresh ServiceList replaces the previous one each time discovery succeeds.
				manager.serviceList = new ServiceList(gatt.getServices());
				// prepareServices runs before the isDiscovered check, so that check sees the list
				// as prepareServices leaves it.
				ConnectionManager.prepareServices(manager);
				// Both branches notify the manager with the same list; only a discovered list is
				// logged and pushed to the ServiceHub for this device address.
				if (!manager.serviceList.isDiscovered()) {
					manager.handleServicesDiscovered(gatt, status, manager.serviceList);
				} else {
					String msg = "service{" + AddressHelper.formatServices(manager.serviceList.getServices())
							+ "}; status=" + status;
					AppLogger.getInstance().addLog(manager.tag, LogType.Discover_Service, true, msg, null);

					ServiceHub.getInstance().updateServices(manager.deviceAddress);
					manager.handleServicesDiscovered(gatt, status, manager.serviceList);
				}
			} else {
				// On a failed status or a null gatt, the handler receives a null service list and
				// serviceList keeps its old value.
				manager.handleServicesDiscovered(gatt, status, null);
			}
		}
	}
}
