package com.calrovia.ble.protocol.handler;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.core.protocol.packet.CommandPacket;

/**
 * A worker bound to one device (sync, pairing, configuration or upgrade), as the managers see it.
 */
public interface BleDevice {

    /**
     * The address of the one device this worker is bound to.
     */
    String getMacAddress();

    /**
     * The connection state as the worker last recorded it.
     */
    DeviceConnectState getConnectState();

    DeviceUpgradeStatus getUpgradeStatus();

    /** State of the last characteristic operation. */
    CharacteristicStatus getCharacteristicStatus();

    /** True while the worker is connecting or connected. */
    boolean isBusy();

    /** Hands a push/setting command to the worker. */
    void pushCommand(CommandPacket packet);

    /** Ends the worker's connection on request. */
    void disconnect();
}
