package com.calrovia.ble.util;

import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.SexType;

import java.nio.charset.StandardCharsets;

/**
 * Reads the user records an A3 scale pushes while pairing. Both start with the command byte:
 * <ul>
 * <li>user list entry (0x83): user number, then the user name (UTF-8, zero padded);</li>
 * <li>user info (0xc0): user number, sex, age, height (uint16, cm), athlete flag, activity
 * level, weight (uint16, 0.01 kg; 0xffff none) — the layout the phone writes them in.</li>
 * </ul>
 */
public class DataParser {

    public static int parseUserNumber(byte[] data) {
        // 0 stands for a missing or too short record.
        return data == null || data.length < 2 ? 0 : data[1] & 0xff;
    }

    public static String parseUserName(byte[] data) {
        if (data == null || data.length <= 2) {
            return "";
        }
        int end = data.length;
        // Only trailing zero padding is stripped; zeros inside the name are kept.
        while (end > 2 && data[end - 1] == 0) {
            end--;
        }
        return new String(data, 2, end - 2, StandardCharsets.UTF_8);
    }

    /** Null when the record is too short. */
    public static WeightUserInfo parseWeightUserInfo(byte[] data) {
        if (data == null || data.length < 10) {
            return null;
        }
        WeightUserInfo info = new WeightUserInfo();
        info.setProductUserNumber(data[1] & 0xff);
        // Any sex byte other than the female command reads as male.
        info.setSex((data[2] & 0xff) == SexType.FEMALE.getCommand() ? SexType.FEMALE : SexType.MALE);
        info.setAge(data[3] & 0xff);
        // The uint16 is divided by 100, so 0x445C (17500) gives 175.0.
        info.setHeight(((data[4] & 0xff) << 8 | (data[5] & 0xff)) / 100f);
        info.setAthlete(data[6] != 0);
        info.setAthleteActivityLevel(data[7] & 0xff);
        int weight = (data[8] & 0xff) << 8 | (data[9] & 0xff);
        // 0xffff gives 0; otherwise 0x1C84 (7300) gives 73.0 kg.
        info.setWeight(weight == 0xffff ? 0 : weight / 100f);
        return info;
    }
}
