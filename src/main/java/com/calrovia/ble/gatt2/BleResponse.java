/*
 * Holds the context of one GATT operation: the connection, the device address, the characteristic
 * it targets, an action, a tag, an enabled flag and an optional expected packet. The packet
 * constructor finds the target characteristic among the connection's services by the packet's
 * characteristic type and sets that characteristic's write type. describe gives a short summary
 * and toString a fuller one, both built from the same UUID lookups.
 */
package com.calrovia.ble.gatt2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.command.packet.DataPacket2;
import com.calrovia.ble.util.AddressHelper;

import java.util.UUID;

@SuppressLint("NewApi")
public class BleResponse {
	
	private int status;
	private int newState;
	
	private int rssi;
	
	
	private BluetoothGatt gatt;
	/**
	 * Taken once at construction; stays null when the connection or its device is null.
	 */
	private String macAddress;
	private BluetoothGattCharacteristic characteristic;
	private BluetoothGattDescriptor descriptor;
	private CharacteristicStatus action;
	private String tag;
	
	/**
	 * New responses start enabled until setEnabled(false) is called.
	 */
	private boolean enabled=true;
	/**
	 * expected response for message receive
	 */
	private DataPacket2 dataPacket;
	
	public BleResponse(BluetoothGatt gatt) {
		this.gatt = gatt;
		if(gatt!=null&&gatt.getDevice()!=null) {
			this.macAddress = gatt.getDevice().getAddress();
		}
	}

	/**
	 * If the packet or connection is null, or no characteristic matches, the characteristic stays
	 * null and no write type is set.
	 */
	public BleResponse(BluetoothGatt gatt, DataPacket2 expectedPacket) {
		this.gatt = gatt;
		
		this.dataPacket = expectedPacket;
		if(gatt!=null&&gatt.getDevice()!=null) {
			this.macAddress = gatt.getDevice().getAddress();
		}
		if(expectedPacket!=null&&gatt!=null){
			characteristic=	GattUtils.findCharacteristic(gatt.getServices(), expectedPacket.getCharacteristicType());
			if(characteristic!=null){
				// packet write type 1 selects write without response
				int writeType= expectedPacket.getWriteType()==1 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
				// Sets the write type on the characteristic object itself, so it applies to any
				// later write made with that object.
				characteristic.setWriteType(writeType);
			}
		}
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
		this.characteristic = characteristic;
	}

	public void setAction(CharacteristicStatus action) {
		this.action = action;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	public CharacteristicStatus getAction() {
		return action;
	}

	public DataPacket2 getDataPacket() {
		return dataPacket;
	}

	public String getTag() {
		return tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Shorter than toString: formats the connection and UUIDs through AddressHelper and leaves out
	 * status, rssi and descriptor.
	 */
	public String describe() {
		
		return "BluetoothGattMessage [gatt=" + AddressHelper.formatGatt(gatt) + ", service=" + AddressHelper.formatUuid(getServiceUuid())
				+ ", characteristic=" + AddressHelper.formatUuid(getCharacteristicUuid()) + ", action=" + action + ", dataPacket=" + dataPacket
				+ "]";
	}
	/**
	 * Null until a characteristic is found by the constructor or given through setCharacteristic.
	 */
	public UUID getCharacteristicUuid() {
		if(characteristic==null) {
			return null;
		}
		return characteristic.getUuid();
	
	}
	/**
	 * Null when there is no characteristic or it has no parent service.
	 */
	public  UUID getServiceUuid() {
		if(characteristic==null||characteristic.getService()==null) {
			return null;
		}
		return characteristic.getService().getUuid();
	}

	@Override
	public String toString() {
		return "BluetoothGattMessage [status=" + status + ", newState=" + newState + ", rssi=" + rssi + ", gatt=" + gatt
				+ ", macAddress=" + macAddress + ", service=" + AddressHelper.formatUuid(getServiceUuid())
				+ ", characteristic=" + AddressHelper.formatUuid(getCharacteristicUuid()) + ", descriptor=" + descriptor + ", action=" + action
				+ ", dataPacket=" + dataPacket + "]";
	}
	
}
