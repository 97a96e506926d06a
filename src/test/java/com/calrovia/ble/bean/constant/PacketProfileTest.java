package com.calrovia.ble.bean.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Packet profiles are looked up by the command code a device sends. */
public class PacketProfileTest {

    @Test
    public void lookupGivesTheProfileOfTheCodeAndUnknownForOthers() {
        // 10001 is 0x2711, the login request code.
        assertSame(PacketProfile.DEVICE_A6_RECEIVER_AUTH, PacketProfile.getPacketCmd(10001));
        assertSame(PacketProfile.DEVICE_REGISTE_RESULT, PacketProfile.getPacketCmd(0x3001));
        assertSame(PacketProfile.WEIGHT_DATA_CC, PacketProfile.getPacketCmd(0xCC));
        // 0xFFFF matches no profile, so the lookup falls back to UNKNOWN.
        assertSame(PacketProfile.UNKNOWN, PacketProfile.getPacketCmd(0xFFFF));
    }

    @Test
    public void everyProfileHasItsOwnCode() {
        // a shared code would make the lookup answer with the wrong profile
        Map<Integer, PacketProfile> seen = new HashMap<>();
        for (PacketProfile profile : PacketProfile.values()) {
            // put returns the profile already stored under the code, so null means the code is
            // new.
            PacketProfile before = seen.put(profile.getCommndValue(), profile);
            assertEquals("code of " + profile + " also used by " + before, null, before);
        }
    }
}
