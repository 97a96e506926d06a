package com.calrovia.ble.bean;

import static org.junit.Assert.assertArrayEquals;

import com.calrovia.ble.bean.constant.SexType;

import org.junit.Test;

/** The user record a scale gets: metres and kilograms go out in hundredths. */
public class WeightUserInfoTest {

    @Test
    public void bytesCarryHeightAndWeightInHundredths() {
        WeightUserInfo user = new WeightUserInfo();
        user.setProductUserNumber(2);
        user.setSex(SexType.FEMALE);
        user.setAge(35);
        // 1.75 m goes out as 175, that is 0x00AF, high byte first.
        user.setHeight(1.75F);
        // 62.5 kg goes out as 6250, that is 0x186A, high byte first.
        user.setWeight(62.5F);
        user.setAthlete(true);
        user.setAthleteActivityLevel(3);

        // code 0x1005 | user 2 | female 1 | age 35 | 175 cm | athlete | level 3 | 6250
        assertArrayEquals(new byte[] {0x10, 0x05, 2, 1, 35, 0x00, (byte) 0xAF, 1, 3, 0x18, 0x6A},
                user.getBytes());
    }

    @Test
    public void newUserWithoutWeightSendsTheNoWeightMark() {
        // Bytes 3, 9 and 10 are the sex and the two weight bytes of the layout in the test above.
        byte[] bytes = new WeightUserInfo().getBytes();
        // a new record is a male user (0); no weight is sent as 0xFFFF
        assertArrayEquals(new byte[] {0, (byte) 0xFF, (byte) 0xFF},
                new byte[] {bytes[3], bytes[9], bytes[10]});
    }
}
