/*
 * Defines the blood pressure monitor event callbacks and a Null implementation that drives pairing
 * and reading through static members of AddVitalsBPFragment and PairBPMonitorDialog. Each branch
 * keys on the first character of the advertised name. Names starting with '0' reuse or clear the
 * saved credentials and, after connecting, only set the clock. Other names run pairing: connect,
 * setUserName, didSetUserName, setTime, didSetTime, enableDisconnect and didEnableDisconnect,
 * saving broadcast ID, password and serial to preferences. Readings pile up in the shared list and
 * go to the fragment on disconnect.
 */
package com.selvero.samiconnect.greatergoods;

import android.util.Log;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.dialog.PairBPMonitorDialog;
import com.selvero.samiconnect.fragments.AddVitalsBPFragment;
import com.selvero.samiconnect.helper.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public interface BPManagerCallbacks {
    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * list; each measurement appends a formatted string.
     */
    ArrayList<String> bluetoothReadingsData = new ArrayList<String >();

    void didDiscoverMonitor(BPMonitor Monitor, String strAdvertisedName)
            throws JSONException;
    void didConnectMonitor(BPMonitor Monitor) throws JSONException;
    void didFailToConnectMonitor(BPMonitor Monitor, int nErrorCode);
    void didDisconnectMonitor(BPMonitor Monitor, int nErrorCode);
    void didSetUserName(BPMonitor Monitor, int nErrorCode);
    void didSetTime(BPMonitor Monitor, int nErrorCode);
    void didEnableDisconnect(BPMonitor Monitor, int nErrorCode);
    void didReceiveMeasurement(BPMonitor Monitor, byte btFlags, short wSystolic,
                               short wDiastolic, short wMeanArterialPressure, long lBPMTime, short wPulseRate,
                               byte btUserID, byte btStatus) throws JSONException;






    static class Null implements BPManagerCallbacks {
        @Override
        public void didDiscoverMonitor(BPMonitor monitor, String strPeripheralName) {
            // The advertised name must be non-empty or charAt(0) throws. Saved credentials are
            // reused only when the peripheral's string form equals the saved serial.
            // Integer.valueOf throws if a stored value is missing or not numeric.
            if (strPeripheralName.charAt(0) == '0') {
                PreferenceHelper preferenceHelper = AppApplication.getInstance().getPreferenceHelper();
                if (String.valueOf(monitor.bpmPeripheral).equals(preferenceHelper.getString("bpSerialNumber"))) {
                    monitor.broadcastID = Integer.valueOf(preferenceHelper.getString("bpBroadcastID"));
                    monitor.password = Integer.valueOf(preferenceHelper.getString("bpPassword"));
                } else {
                    AddVitalsBPFragment.isPaired = false;
                    monitor.broadcastID = 0;
                    monitor.password = 0;
                    preferenceHelper.setString("bpBroadcastID", null);
                    preferenceHelper.setString("bpPassword", null);
                    preferenceHelper.setString("bpSerialNumber", null);
                }
            } else {
                PairBPMonitorDialog.updatePairMonitorUI();
            }
            AddVitalsBPFragment.connectToBloodPressureMonitor(monitor);
        }

        @Override
        public void didConnectMonitor(BPMonitor monitor) {
            // Non-'0' names save the credentials now on the monitor and start pairing with user
            // slot 1, while '0' names go straight to setting the clock.
            if (AddVitalsBPFragment.advertisedLocalName.charAt(0) != '0') {
                PreferenceHelper preferenceHelper = AppApplication.getInstance().getPreferenceHelper();
                preferenceHelper.setString("bpBroadcastID", String.valueOf(monitor.broadcastID));
                preferenceHelper.setString("bpPassword", String.valueOf(monitor.password));
                preferenceHelper.setString("bpSerialNumber", String.valueOf(monitor.bpmPeripheral));
                AddVitalsBPFragment.addVitalsBPFragment.scanSuccess = true;
                AddVitalsBPFragment.setUserName("UserName", (byte) 1);

            } else {
                // local time in seconds since 2010-01-01
                TimeZone tz = TimeZone.getDefault();
                // getOffset gives milliseconds, including daylight saving, and is divided before
                // adding; e.g. now 1262314000 s at offset 7200000 ms gives 1262314000 - 1262304000
                // + 7200 = 17200.
                int ctime = (int) ((new Date().getTime() / 1000)
                        - 1262304000 + tz.getOffset(new Date().getTime()) / 1000);
                AddVitalsBPFragment.addVitalsBPFragment.setTime(ctime);

            }

        }

        @Override
        public void didFailToConnectMonitor(BPMonitor monitor, int nErrorCode) {
            Log.d("BPManagerCallbacks", "failed to connect");
        }

        @Override
        public void didDisconnectMonitor(BPMonitor monitor, int nErrorCode) {
            // Hands over every reading collected so far, then stops the LE scan.
            AddVitalsBPFragment.addVitalsBPFragment.setAllReadingsData(bluetoothReadingsData);
            AddVitalsBPFragment.addVitalsBPFragment.scanLeDevice(false);
        }

        @Override
        public void didSetUserName(BPMonitor monitor, int nErrorCode) {
            Log.d("BPManagerCallbacks", "did set user name");
            // local time in seconds since 2010-01-01
            TimeZone tz = TimeZone.getDefault();
            // Next pairing step after the user name, with the same clock computation as in
            // didConnectMonitor.
            int ctime = (int) ((new Date().getTime() / 1000)
                    - 1262304000 + tz.getOffset(new Date().getTime()) / 1000);
            AddVitalsBPFragment.addVitalsBPFragment.setTime(ctime);
        }

        @Override
        public void didSetTime(BPMonitor monitor, int nErrorCode) {
            Log.d("BPManagerCallbacks", "did set time");
            // Only pairing runs go on to enableDisconnect; for '0' names setting the time is the
            // last step.
            if (AddVitalsBPFragment.advertisedLocalName.charAt(0) != '0') {
                AddVitalsBPFragment.addVitalsBPFragment.enableDisconnect();
            }
        }

        @Override
        public void didEnableDisconnect(BPMonitor monitor, int nErrorCode) {
            // Pairing is marked complete in the dialog and the fragment only for non-'0' names.
            if (AddVitalsBPFragment.advertisedLocalName.charAt(0) != '0') {
                PairBPMonitorDialog.updatePairComplete();

                AddVitalsBPFragment.isPaired = true;

            }
        }

        @Override
        public void didReceiveMeasurement(BPMonitor monitor, byte btFlags, short wSystolic,
                                          short wDiastolic, short wMeanArterialPressure, long lBPMTime, short wPulseRate,
                                          byte btUserID, byte btStatus) {

                // Each reading overwrites the previous values on the fragment and appends one
                // line; e.g. 120, 80, 70 gives "SYS: 120 mmHg\nDIA: 80 mmHg\nHR: 70 bpm".
                AddVitalsBPFragment.addVitalsBPFragment.bpSys = String.valueOf(wSystolic);
                AddVitalsBPFragment.addVitalsBPFragment.bpDia = String.valueOf(wDiastolic);
                AddVitalsBPFragment.addVitalsBPFragment.bpHR = String.valueOf(wPulseRate);

                String bpMeasurements = "SYS: "+wSystolic+" mmHg\n"+"DIA: "+wDiastolic+" mmHg\n"+"HR: "+wPulseRate+" bpm";
                bluetoothReadingsData.add(bpMeasurements);
        }
    }
}
