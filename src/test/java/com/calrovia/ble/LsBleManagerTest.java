/*
 * Runs one scan, pair and measure cycle of LsBleManager against a ScriptedScale under Robolectric.
 * Each step starts an asynchronous operation, drains the main looper with idle(), and then checks
 * what the callbacks collected. Pairing is driven from inside the callback: the device-ID command
 * is answered by registering an ID made from the MAC, and the pairing confirmation by a success
 * for user number 0.
 */
package com.calrovia.ble;

import android.content.Context;
import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.selvero.stubs.devices.ScriptedScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The facade against the scripted scale: the scan lists it, pairing registers and binds it, its weight arrives. */
@RunWith(RobolectricTestRunner.class)
public class LsBleManagerTest {

    @Test
    public void scanPairAndReceiveWeight() {
        Context context = RuntimeEnvironment.getApplication();
        // The weight given here, 81.35, is the value checked when data arrives.
        ScriptedScale scale = new ScriptedScale("C0:11:22:33:44:55", "GG Scale", 81.35);
        final LsBleManager manager = LsBleManager.getInstance();
        manager.initialize(context);
        manager.registerBluetoothBroadcastReceiver(context);

        final List<LsDeviceInfo> found = new ArrayList<>();
        // The boolean result shows the search started; the scale must advertise only after that,
        // or the scan would miss it.
        assertTrue(manager.searchLsDevice(new SearchCallback() {
            @Override
            public void onSearchResults(LsDeviceInfo deviceInfo) {
                found.add(deviceInfo);
            }
        }, Collections.singletonList(DeviceType.WEIGHT_SCALE), BroadcastType.ALL));
        scale.advertise();
        idle();
        assertEquals(1, found.size());
        LsDeviceInfo device = found.get(0);
        assertEquals("GG Scale", device.getDeviceName());
        assertEquals("A6", device.getProtocolType());
        // Register status 0 is the state before pairing; after pairing the same field reads 1.
        assertEquals(0, device.getRegisterStatus());

        // -100 is not a pair status the callback gives here, so reading 0 later proves
        // onPairResults ran.
        final int[] pairResult = {-100};
        manager.pairingWithDevice(device, new PairCallback() {
            @Override
            public void onPairResults(LsDeviceInfo deviceInfo, int pairStatus) {
                pairResult[0] = pairStatus;
            }

            @Override
            public void onDeviceOperationCommandUpdate(String mac, OperationCommand command, Object object) {
                if (command == OperationCommand.CMD_DEVICE_ID) {
                    // "C0:11:22:33:44:55" becomes "C01122334455", the ID the scale reports as
                    // registered below.
                    manager.registeringDeviceID(mac, mac.replace(":", ""), DeviceRegisterState.NORMAL_UNREGISTER);
                } else if (command == OperationCommand.CMD_PAIRED_CONFIRM) {
                    PairedConfirmInfo info = new PairedConfirmInfo(PairedConfirmState.PAIRING_SUCCESS);
                    info.setUserNumber(0);
                    manager.inputOperationCommand(mac, command, info);
                }
            }
        });
        idle();
        assertEquals(0, pairResult[0]);
        assertEquals("C01122334455", scale.getRegisteredId());
        assertTrue(scale.isBound());

        final List<WeightData_A3> weights = new ArrayList<>();
        manager.startDataReceive(device, new ReceiveDataCallback() {
            @Override
            public void onReceiveWeightData(LsDeviceInfo d, WeightData_A3 weightData) {
                weights.add(weightData);
            }
        });
        idle();
        assertEquals(1, weights.size());
        assertEquals(81.35, weights.get(0).getWeight(), 0.001);
        // Both must stop before the second search, so it starts from a fresh scan.
        manager.stopDataReceive();
        manager.stopSearch();

        // the next search lists the scale again, now registered and out of pairing mode
        found.clear();
        manager.searchLsDevice(new SearchCallback() {
            @Override
            public void onSearchResults(LsDeviceInfo deviceInfo) {
                found.add(deviceInfo);
            }
        }, Collections.singletonList(DeviceType.WEIGHT_SCALE), BroadcastType.ALL);
        scale.advertise();
        idle();
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getRegisterStatus());
        assertEquals(0, found.get(0).getPairStatus());
    }

    /**
     * Runs the main looper 50 times, because handling one posted task can post another. A longer
     * chain would leave work pending and fail the asserts.
     */
    private static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
