/*
 * Describes one pending GATT write: target characteristic, bytes to send, an enable flag, and
 * whether a descriptor or characteristic is written.
 */
package com.selvero.samiconnect.greatergoods;

import android.bluetooth.BluetoothGattCharacteristic;

public class BTWriteQueueEntry {

	public BluetoothGattCharacteristic characteristic = null;
	public byte []dataBuffer = null;
	public boolean enable;

	public enum WriteQueueEntryType {
		wqtWriteDescriptor,
		wqtWriteCharacteristic;
	}

	public WriteQueueEntryType writeQueueEntryType;
}
