/*
 * Sorts a device's discovered GATT services, keeping only those that CharacteristicNames supports
 * plus the device-information service. For each kept service it records the UUID and files every
 * characteristic into queues: all, readable, writable, and notifiable with the configuration
 * descriptor. One characteristic can sit in several queues. The getters return the live
 * collections, so a caller that polls a queue changes what this object holds.
 */
package com.calrovia.ble.gatt2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * device gatt service information
 *
 */
@SuppressLint("NewApi")
public class ServiceList {

	
	/**
	 * UUIDs of kept services in discovery order; raw type, read back as UUID by getServiceUuid.
	 */
	private List gattServices=new ArrayList<>();
	private Queue readCharacteristics=new LinkedList<>();
	private Queue writeCharacteristics=new LinkedList<>();
	private Queue enableCharacteristics=new LinkedList<>();
	private Queue allCharacteristics=new LinkedList<>();
	/**
	 * Set once by the constructor from parseServices.
	 */
	private boolean discoveredSucceed;
	
	public ServiceList(List gattServices) {
		this.discoveredSucceed=parseServices(gattServices);
	}

	private boolean parseServices(List gattServices) {
		// Null or empty input leaves every collection empty and reports discovery as failed.
		if (gattServices == null||gattServices.size()==0)
			return false;
		boolean  isDiscoveredSucceed=false;
		for (BluetoothGattService  gattService : (List<BluetoothGattService>) gattServices) {
			// A service is kept if CharacteristicNames supports its UUID or it is the
			// device-information service.
			boolean isSupportService=CharacteristicNames.getInstance().isSupportedService(gattService.getUuid())||BleUuids.DEVICEINFO_SERVICE_UUID.equals(gattService.getUuid());
			if(isSupportService){
				// A null UUID is not recorded, but the service's characteristics are still filed.
				if(gattService.getUuid()!=null){
					this.gattServices.add(gattService.getUuid());
				}
				List<BluetoothGattCharacteristic> characteristics=gattService.getCharacteristics();
				for(BluetoothGattCharacteristic c:characteristics){
					allCharacteristics.add(c);
					boolean canRead=	GattUtils.canRead(c);
					if(canRead){
						this.readCharacteristics.add(c);
					}
					boolean canWrite=GattUtils.canWrite(c);
					if(canWrite){
						this.writeCharacteristics.add(c);
					}
					if(c.getDescriptors()!=null){
						List<BluetoothGattDescriptor> descriptors=c.getDescriptors();
						for(BluetoothGattDescriptor descriptor:descriptors){
							// Only the descriptor matching BleUuids.DESCRIPTOR_UUID qualifies, and
							// only on a characteristic that GattUtils reports as notifiable; two
							// matching descriptors would queue the characteristic twice.
							if(descriptor.getUuid().equals(BleUuids.DESCRIPTOR_UUID)){
								boolean canNotify=GattUtils.canNotify(c);
								if(canNotify){
									this.enableCharacteristics.add(c);
								}	
							}
							// discovery counts as successful once any descriptor is found
							isDiscoveredSucceed=true;
						}
					}
				}
			}
		}
		// True only when some kept characteristic has at least one descriptor of any UUID.
		return isDiscoveredSucceed;
	}

	public List getServices(){
		return gattServices;
	}

	/**
	 * The UUID of the first kept service, or null when none was kept.
	 */
	public UUID getServiceUuid(){
		return gattServices.isEmpty() ? null : (UUID) gattServices.get(0);
	}
	
	
	/**
	 * Replaces the queue outright; passing null makes hasEnableCharacteristics return false.
	 */
	public void setEnableCharacteristics(Queue enableCharacteristics) {
		this.enableCharacteristics = enableCharacteristics;
	}
	
	public Queue getReadCharacteristics() {
		return readCharacteristics;
	}
	public Queue getWriteCharacteristics() {
		return writeCharacteristics;
	}
	public Queue getEnableCharacteristics() {
		return enableCharacteristics;
	}
	public boolean isDiscovered() {
		return discoveredSucceed;
	}
	
	public Queue getAllCharacteristics() {
		return allCharacteristics;
	}
	/**
	 * Checks for null as well as empty.
	 */
	public boolean hasReadCharacteristics(){
		
		return this.readCharacteristics!=null&&this.readCharacteristics.size()!=0;
	}
	
	public boolean hasEnableCharacteristics(){
		return this.enableCharacteristics!=null&&this.enableCharacteristics.size()!=0;
	}
	
	/**
	 * Leaves out allCharacteristics.
	 */
	@Override
	public String toString() {
		return "LSDeviceGattService [gattServices=" + gattServices + ", readCharacteristics=" + readCharacteristics
				+ ", writeCharacteristics=" + writeCharacteristics + ", enableCharacteristics=" + enableCharacteristics
				+ ", isDiscoveredSucceed=" + discoveredSucceed + "]";
	}
	
	
}
