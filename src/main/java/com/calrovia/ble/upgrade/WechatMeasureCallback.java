/*
 * Sends each non-empty WeChat-protocol measure string to DeviceUpgrader.handleLoginPacket; a null
 * or empty string is only logged as an error.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.core.log.BleLogger;

class WechatMeasureCallback extends GattCallback {

    WechatMeasureCallback(DeviceUpgrader upgrader) {
        owner = upgrader;
    }

    @Override
    public void onWechatMeasureData(String address, String data) {
        if (data != null && data.length() != 0) {
            owner.handleLoginPacket(data);
        } else {
            String crcError = "Error,failed to receive wechat protocol measure data...." + data;
            BleLogger.log(this, crcError, 1);
        }
    }

    final DeviceUpgrader owner;
}
