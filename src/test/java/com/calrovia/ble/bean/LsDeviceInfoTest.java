/*
 * Writes a fully set LsDeviceInfo into a Bundle, marshals the Bundle into a Parcel, and reads it
 * back with the class's own loader. It then compares the result through toString and three direct
 * getters.
 */
package com.calrovia.ble.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A found scale travels to the device screen in a Bundle, so every field must survive the parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LsDeviceInfoTest {

    @Test
    public void deviceSurvivesTheBundle() {
        LsDeviceInfo device = new LsDeviceInfo();
        device.setDeviceName("GG Scale");
        device.setMacAddress("C4:7C:8D:00:11:22");
        device.setDeviceType("02");
        device.setProtocolType("A6");
        device.setBroadcastID("8D001122");
        device.setDeviceId("ABCDEF012345");
        device.setPairStatus(1);
        device.setRegisterStatus(0);
        device.setMaxUserQuantity(8);
        device.setSupportedBinding(true);

        Bundle bundle = new Bundle();
        bundle.putParcelable("DeviceInfo", device);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The loader lets the Bundle create LsDeviceInfo when it unparcels the entry.
        Bundle read = parcel.readBundle(LsDeviceInfo.class.getClassLoader());
        parcel.recycle();
        LsDeviceInfo back = read.getParcelable("DeviceInfo", LsDeviceInfo.class);

        // The toString comparison catches any field that toString prints; the three fields after
        // it are checked directly.
        assertEquals(device.toString(), back.toString());
        assertEquals("8D001122", back.getBroadcastID());
        assertEquals(8, back.getMaxUserQuantity());
        assertTrue(back.isSupportedBinding());
    }
}
