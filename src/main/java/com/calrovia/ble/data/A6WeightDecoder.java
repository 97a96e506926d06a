package com.calrovia.ble.data;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtils;

/**
 * The weight message of an A6 scale (hex as SyncWorker hands it on): command 0x3005, the
 * measurement time in UTC seconds (4 bytes), the weight in 0.01 kg (2 bytes).
 */
public class A6WeightDecoder {

    /** The measurement, or null when the text is no A6 weight message. */
    public static WeightData_A3 decode(LsDeviceInfo device, String hex) {
        // 16 hex characters are the 8 bytes read below: command 2, UTC 4, weight 2. Null or
        // shorter text is no A6 message.
        if (hex == null || hex.length() < 16) {
            return null;
        }
        byte[] data = ByteUtils.hexToBytes(hex);
        if (ByteUtils.bytesToInt(new byte[]{data[0], data[1]}) != PacketProfile.DEVICE_A6_WEIGHT_DATA.getCommndValue()) {
            return null;
        }
        WeightData_A3 weight = new WeightData_A3();
        // The mask reads the 4 bytes as unsigned, so a time with the top bit set stays positive
        // instead of wrapping negative.
        weight.setUtc(ByteUtils.bytesToInt(new byte[]{data[2], data[3], data[4], data[5]}) & 0xffffffffL);
        // Steps of 0.01 kg: raw 7500 gives 75.0.
        weight.setWeight(ByteUtils.bytesToInt(new byte[]{data[6], data[7]}) / 100.0);
        if (device != null) {
            weight.setDeviceId(device.getDeviceId());
            weight.setDeviceSn(device.getDeviceSn());
            weight.setBroadcastId(device.getBroadcastID());
        }
        return weight;
    }
}
