/*
 * Mutable record of one blood pressure monitor: its Bluetooth device, GATT connection and
 * characteristics, device-information strings and pairing credentials. Fields are public so
 * callbacks write them directly, while the getters only read them back.
 */
package com.selvero.samiconnect.greatergoods;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BPMonitor {

	public BluetoothDevice bpmPeripheral = null;
	public BluetoothGatt bluetoothGatt = null;
	public BluetoothGattCharacteristic manufactureCharacteristic,
			serialNumberCharacteristic, hardwareVersionCharacteristic,
			softwareVersionCharacteristic, firmwareVersionCharacteristic,
			downloadCharacteristic, uploadCharacteristic,
			measurementCharacteristic;
	public boolean isConnected = false;
	public String manufacture = null;
	public String serialNumber = null;
	public String hardwareVersion = null;
	public String softwareVersion = null;
	public String firmwareVersion = null;

	/**
	 * Zero is the unset value for both credentials; discovery restores it when the saved serial
	 * does not match.
	 */
	public int password = 0;
	public int broadcastID = 0;
	public String userNumber1UserName = null;
	public String userNumber2UserName = null;
	
	public BluetoothDevice getBpmPeripheral() {
		return bpmPeripheral;
	}
	
	public boolean getIsConnected() {
		return isConnected;
	}

	public String getManufacture() {
		return manufacture;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getPassword() {
		return password;
	}


	/**
	 * Resets to 0, the same value the field starts with.
	 */
	public void clearBroadcastID() {
		broadcastID = 0;
	}

	public int getBroadcastID() {
		return broadcastID;
	}

	public String getUserNumber1UserName() {
		return userNumber1UserName;
	}

	public String getUserNumber2UserName() {
		return userNumber2UserName;
	}


}
