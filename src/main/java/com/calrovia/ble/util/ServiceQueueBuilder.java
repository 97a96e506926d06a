/*
 * Turns discovered GATT services into a first-in-first-out queue of enable operations. The queue
 * holds one operation per characteristic that can notify, in the order of the service list and
 * then of each service's characteristics. accepts() picks the services that count for the service
 * type. buildQueue() wraps each notifying characteristic in a BleResponse set to
 * ENABLE_CHARACTERISTIC with enabled true.
 */
package com.calrovia.ble.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.gatt2.GattUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Builds the enable operations a sync connection runs for a service type: the call service
 * enables only the call/message characteristics, the user-defined profile adds the standard heart
 * rate, and ALL enables every notifying characteristic of the services.
 */
public class ServiceQueueBuilder {

    /**
     * A null service list gives an empty queue, not null; an accepted service with no notifying
     * characteristic adds nothing.
     */
    public static Queue<BleResponse> buildQueue(List<BluetoothGattService> services, GattServiceType serviceType) {
        Queue<BleResponse> queue = new LinkedList<>();
        if (services == null) {
            return queue;
        }
        for (BluetoothGattService service : services) {
            if (!accepts(service, serviceType)) {
                continue;
            }
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (GattUtils.canNotify(c)) {
                    BleResponse operation = new BleResponse(null);
                    operation.setCharacteristic(c);
                    operation.setAction(CharacteristicStatus.ENABLE_CHARACTERISTIC);
                    operation.setEnabled(true);
                    queue.add(operation);
                }
            }
        }
        return queue;
    }

    /**
     * CALL_SERVICE keeps only the ANCS service, USER_DEFINED keeps the ANCS, heart rate, A5 and
     * WeChat pedometer services, and every other type keeps all services; so a heart rate service
     * is skipped under CALL_SERVICE but enabled under USER_DEFINED.
     */
    private static boolean accepts(BluetoothGattService service, GattServiceType serviceType) {
        if (serviceType == GattServiceType.CALL_SERVICE) {
            return BleUuids.PEDOMETER_ANCS_SERVICE_UUID.equals(service.getUuid());
        }
        if (serviceType == GattServiceType.USER_DEFINED) {
            return BleUuids.PEDOMETER_ANCS_SERVICE_UUID.equals(service.getUuid())
                    || BleUuids.STANDARD_HEART_RATE_SERVICE_UUID.equals(service.getUuid())
                    || BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(service.getUuid())
                    || BleUuids.PEDOMETER_SERVICE_UUID_WECHAT.equals(service.getUuid());
        }
        return true;
    }
}
