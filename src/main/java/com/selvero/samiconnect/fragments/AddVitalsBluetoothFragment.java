/*
 * Drives one reading from start to finish. onResume checks Bluetooth and the location permission,
 * waits out a cool-down since the last saved reading of the same type, then binds
 * BluetoothLeService. Once bound, it registers a receiver for the service's broadcasts and starts
 * an LE scan filtered by the weight or blood pressure service UUID. The first device found stops
 * the scan and is connected; a measurement broadcast is parsed into the static fields and handed
 * to MainHandler.sendBluetoothData, and the answer switches the status views to saved or failed.
 * The scanning, connecting and reading fields keep these steps from overlapping, and stopDevice
 * undoes the scan, the connection and the keep-screen-on flag.
 */
package com.selvero.samiconnect.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.indiehealthbluetooth.BloodPressureMeasurement;
import com.selvero.samiconnect.indiehealthbluetooth.BluetoothLeService;
import com.selvero.samiconnect.indiehealthbluetooth.SampleGattAttributes;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;

import java.util.Locale;
import java.util.UUID;

/**
 * Screen for a reading taken with an IndieHealth blood pressure monitor or scale (Bluetooth SIG
 * profiles, through BluetoothLeService), or entered by hand where no device can be used
 * (doNotScan). The values of the last device reading are kept in the static fields, which
 * MainActivity.sendBluetoothData uploads.
 */
public class AddVitalsBluetoothFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Request codes that tell the enable-Bluetooth result and the location-permission result apart
     * when they come back.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 101;
    /**
     * 60000 ms × 5 = 300000 ms, five minutes, before scanTimeout stops the scan and reports a
     * failure.
     */
    private static final long SCAN_PERIOD = 60000 * 5;
    private static final double POUNDS_PER_KILOGRAM = 2.20462;

    /** Set before the screen opens: true when the reading can only be entered by hand. */
    public static boolean doNotScan = false;

    /** The last reading from the device. */
    public static String bpSys, bpDia, bpHR, weight;

    /**
     * Static so the cool-down carries over to new instances of this screen; each stays null until
     * setLastReadingTime records a reading of that type in this process.
     */
    private static Long lastBPReadingTime;
    private static Long lastWeightReadingTime;
    private static Long lastSPO2ReadingTime;
    private static Long lastBGReadingTime;

    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    private MainHandler mainHandler;
    /**
     * Main-looper handler: scan results are posted onto it so views and state change on the main
     * thread, and it carries the scan timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeService bluetoothLeService;
    /**
     * The two requested flags stop onResume, which runs again when a prompt closes, from asking in
     * a loop. scanning and connecting block a second scan or connection, and receiverRegistered
     * pairs the register call with the unregister in onDetach.
     */
    private boolean requestedLocation, requestedBluetooth, scanning, connecting, receiverRegistered;
    /** The reading of this connection, shown once it is saved. */
    private String reading;
    private CountDownTimer countDownTimer;

    private LinearLayout linearLayout1, linearLayout2, linearLayout3;
    private ImageView imageViewBTstatus;
    private TextView textViewBTstatus;
    private Button buttonTryAgain, buttonManualInput, buttonDone;

    public static AddVitalsBluetoothFragment newInstance() {
        return new AddVitalsBluetoothFragment();
    }

    public void setCarePlanType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
    }

    /**
     * Notes that a reading of this type was just saved. Heart rate and CardioMEMS share the blood
     * pressure time.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        // There is no default branch, so other types record nothing; a null type throws
        // NullPointerException at the switch.
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = System.currentTimeMillis();
                break;
            case WEIGHT:
                lastWeightReadingTime = System.currentTimeMillis();
                break;
            case OXYGEN:
                lastSPO2ReadingTime = System.currentTimeMillis();
                break;
            case BLOOD_PRESSURE:
            case HEART_RATE:
            case CARDIO_MEMS:
                lastBPReadingTime = System.currentTimeMillis();
                break;
        }
    }

    private Long lastReadingTime() {
        // setCarePlanType must be called before onResume, since a null type throws here. Every
        // type not named above, including heart rate and CardioMEMS, falls to the default branch
        // and reads the blood pressure time.
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                return lastBGReadingTime;
            case WEIGHT:
                return lastWeightReadingTime;
            case OXYGEN:
                return lastSPO2ReadingTime;
            default:
                return lastBPReadingTime;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement MainHandler, otherwise this cast throws
        // ClassCastException.
        mainHandler = (MainHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_add_vitals, container, false);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.bluetooth_connect_progress_bar).setVisibility(View.GONE);
        linearLayout1 = view.findViewById(R.id.bluetooth_connect_layout_1);
        linearLayout2 = view.findViewById(R.id.bluetooth_connect_layout_2);
        linearLayout3 = view.findViewById(R.id.bluetooth_connect_layout_3);
        imageViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_imageView);
        textViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_textView);
        buttonTryAgain = view.findViewById(R.id.bluetooth_connect_try_again_button);
        buttonTryAgain.setOnClickListener(this);
        buttonTryAgain.setVisibility(View.GONE);
        buttonManualInput = view.findViewById(R.id.bluetooth_connect_manual_input_button);
        buttonManualInput.setText("Manual input");
        buttonManualInput.setOnClickListener(this);
        buttonDone = view.findViewById(R.id.bluetooth_connect_done_button);
        buttonDone.setOnClickListener(this);
        buttonDone.setVisibility(View.GONE);
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
        textViewBTstatus.setText(doNotScan ? "Enter your reading by hand." : "Take your reading with your device, or enter it by hand.");
        // The adapter can be null on a device without Bluetooth; onResume checks for that before
        // it is used.
        bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In hand-entry mode nothing is asked or scanned; only the manual input button does
        // anything.
        if (doNotScan)
            return;
        boolean btEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        // The enable-Bluetooth prompt is shown once; Try again clears requestedBluetooth so it can
        // be shown again, while the location request is never repeated.
        if (!btEnabled && !requestedBluetooth) {
            requestedBluetooth = true;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        boolean locEnabled = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!locEnabled && !requestedLocation) {
            requestedLocation = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE_LOCATION);
        }
        // With both missing, the Bluetooth message wins; location_off is shown only when Bluetooth
        // is on.
        if (!btEnabled || !locEnabled) {
            textViewBTstatus.setText(btEnabled ? R.string.location_off : R.string.bluetooth_off);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
            buttonTryAgain.setVisibility(View.VISIBLE);
            return;
        }
        // A positive result is taken as the milliseconds still to wait before a new reading of
        // this type is allowed.
        long canScan = Utils.waitMilliseconds(lastReadingTime());
        if (canScan > 0) {
            // A reading of this type was saved too recently: count down, then scan.
            buttonTryAgain.setVisibility(View.GONE);
            buttonManualInput.setVisibility(View.GONE);
            // onResume can run several times during the wait; the null check keeps a single timer.
            // onFinish clears it and calls onResume again, which then goes on to scan.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(canScan, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction: 45600 ms left shows "45 seconds".
                        textViewBTstatus.setText("Please wait till the timer expires to enter a new reading:\n" + millisUntilFinished / 1000 + " seconds");
                    }

                    @Override
                    public void onFinish() {
                        countDownTimer = null;
                        onResume();
                    }
                };
                countDownTimer.start();
            }
        } else if (!scanning && !connecting && buttonDone.getVisibility() != View.VISIBLE) {
            // The first time, the service is bound and the scan starts from onServiceConnected;
            // later calls scan straight away.
            if (bluetoothLeService == null)
                getActivity().bindService(new Intent(getActivity(), BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            else
                scanLeDevice(true);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Only a granted Bluetooth request runs the checks again here.
        if (request == REQUEST_ENABLE_BT && result == Activity.RESULT_OK)
            onResume();
    }

    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] result) {
        // Only a single granted result runs the checks again; after a refusal requestedLocation
        // stays true, so the permission is not asked for a second time.
        if (request == REQUEST_ENABLE_LOCATION && result.length == 1 && result[0] == PackageManager.PERMISSION_GRANTED)
            onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_connect_manual_input_button:
                // Stopping first sets connecting to false, so the receiver ignores any device
                // reading that arrives while the hand-entered one is being saved.
                stopDevice();
                if (!doNotScan) {
                    textViewBTstatus.setText(R.string.disconnected);
                    buttonTryAgain.setVisibility(View.VISIBLE);
                }
                // A null result means nothing was entered, and the screen stays as it is.
                mainHandler.addVitalSelected(carePlanMyReadingsCellType, entered -> {
                    if (entered != null)
                        showSaved(entered);
                });
                break;
            case R.id.bluetooth_connect_try_again_button:
                buttonTryAgain.setVisibility(View.GONE);
                requestedBluetooth = false;
                onResume();
                break;
            case R.id.bluetooth_connect_done_button:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDetach() {
        // stopDevice needs bluetoothLeService to disconnect, so it runs before the binding is
        // dropped and the reference cleared.
        stopDevice();
        if (bluetoothLeService != null) {
            getActivity().unbindService(serviceConnection);
            bluetoothLeService = null;
        }
        if (receiverRegistered) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetach();
        mainHandler = null;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            bluetoothLeService = ((BluetoothLeService.LocalBinder) binder).getService();
            // If the service cannot initialize, the failure is shown and no receiver is registered
            // and no scan is started.
            if (!bluetoothLeService.initialize()) {
                showFailure(R.string.error_bluetooth_not_supported);
                return;
            }
            // Registered at most once per fragment, so rebinding after onServiceDisconnected does
            // not add a second registration.
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_CONNECTED);
                filter.addAction(BluetoothLeService.ACTION_DISCONNECTED);
                filter.addAction(BluetoothLeService.ACTION_NEW_MEASUREMENT);
                // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
                // broadcasts from this app.
                if (Build.VERSION.SDK_INT >= 33)
                    getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                else
                    getActivity().registerReceiver(receiver, filter);
                receiverRegistered = true;
            }
            scanLeDevice(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The receiver stays registered; with the reference null, the next onResume binds
            // again.
            bluetoothLeService = null;
        }
    };

    private void scanLeDevice(boolean enable) {
        if (enable) {
            // Clearing reading lets receive accept a new measurement and lets the disconnect check
            // know whether one arrived.
            reading = null;
            scanning = true;
            // The screen stays on while scanning and connecting; stopDevice clears the flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_searching);
            textViewBTstatus.setText(carePlanMyReadingsCellType == CarePlanMyReadingsCellType.WEIGHT
                    ? R.string.weight_searching : R.string.bp_searching);
            buttonManualInput.setVisibility(View.VISIBLE);
            buttonTryAgain.setVisibility(View.GONE);
            // The timeout is posted with each scan and removed whenever the scan stops.
            handler.postDelayed(scanTimeout, SCAN_PERIOD);
            String service = carePlanMyReadingsCellType == CarePlanMyReadingsCellType.WEIGHT
                    ? SampleGattAttributes.WEIGHT_SERVICE : SampleGattAttributes.BLOOD_PRESSURE_SERVICE;
            // The UUID filter reports only devices advertising that service; weight scans for the
            // weight service and every other type scans for the blood pressure service.
            bluetoothAdapter.startLeScan(new UUID[]{UUID.fromString(service)}, scanCallback);
        } else if (scanning) {
            scanning = false;
            handler.removeCallbacks(scanTimeout);
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private void stopDevice() {
        scanLeDevice(false);
        // connecting is cleared before disconnect, so the receiver ignores the disconnect
        // broadcast this causes instead of showing no_data_received.
        if (connecting && bluetoothLeService != null) {
            connecting = false;
            bluetoothLeService.disconnect();
            bluetoothLeService.close();
        }
        if (Validator.isValid(getActivity()))
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private final Runnable scanTimeout = () -> {
        scanLeDevice(false);
        // showFailure calls stopDevice again, which is harmless because scanning is already false.
        showFailure(R.string.error_connecting);
    };

    /** The first device found is connected to through the service. */
    private final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, record) -> handler.post(() -> {
        // Results can keep arriving after the first one is handled; the scanning check lets only
        // the first device through. A false return from connect is reported as a failure.
        if (!scanning || bluetoothLeService == null)
            return;
        scanLeDevice(false);
        connecting = bluetoothLeService.connect(device.getAddress());
        if (!connecting)
            showFailure(R.string.error_connecting);
    });

    /** What the service tells of the connection and its measurements. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive outside a connection attempt are ignored.
            if (!connecting)
                return;
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_CONNECTED.equals(action)) {
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
                textViewBTstatus.setText(R.string.connected);
            } else if (BluetoothLeService.ACTION_NEW_MEASUREMENT.equals(action)) {
                receive(intent.getStringExtra(BluetoothLeService.EXTRA_DATA));
            } else if (BluetoothLeService.ACTION_DISCONNECTED.equals(action)) {
                connecting = false;
                // A disconnect after a reading was taken is expected and leaves the saving state
                // alone; without a reading it is a failure.
                if (reading == null)
                    showFailure(R.string.no_data_received);
            }
        }
    };

    /**
     * A blood pressure measurement ("120/80 mmHg, 72 BPM") leaves its values in
     * BloodPressureMeasurement; a weight ("80.0 kg" or "176.4 lb") is sent in pounds.
     */
    private void receive(String measurement) {
        // Only the first matching measurement of each scan is used; after it, reading is non-null
        // and later ones are dropped.
        if (measurement == null || reading != null)
            return;
        // "80.0 kg" loses its 3-character suffix to give 80.0, × 2.20462 = 176.3696, formatted as
        // "176.4"; "176.4 lb" is kept as "176.4". Number text that does not parse throws
        // NumberFormatException.
        if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.WEIGHT && measurement.endsWith(" kg")) {
            double kilograms = Double.parseDouble(measurement.substring(0, measurement.length() - 3));
            weight = String.format(Locale.US, "%.1f", kilograms * POUNDS_PER_KILOGRAM);
            reading = "Weight: " + weight + " lb";
        } else if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.WEIGHT && measurement.endsWith(" lb")) {
            weight = measurement.substring(0, measurement.length() - 3);
            reading = "Weight: " + weight + " lb";
        } else if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.BLOOD_PRESSURE && measurement.contains(" mmHg")) {
            bpSys = BloodPressureMeasurement.getSysBP();
            bpDia = BloodPressureMeasurement.getDiaBP();
            bpHR = BloodPressureMeasurement.getPulse();
            reading = "SYS: " + bpSys + " mmHg\nDIA: " + bpDia + " mmHg\nHR: " + bpHR + " bpm";
        } else {
            // A measurement of the wrong kind leaves reading null, so a later one can still be
            // taken and a disconnect then reports no data.
            return;
        }
        // The copy fixes the text shown when the upload answers, because a new scan resets the
        // reading field.
        String saved = reading;
        textViewBTstatus.setText(R.string.receiving);
        buttonManualInput.setVisibility(View.GONE);
        MainActivity.isGreaterGoodsBP = false;
        MainActivity.isGreaterGoodsWeight = false;
        mainHandler.sendBluetoothData(carePlanMyReadingsCellType, isSend -> {
            if (isSend)
                showSaved(saved);
            else
                showFailure(R.string.error_connecting);
        });
    }

    private void showSaved(String text) {
        // Showing Done also stops onResume from starting another scan when the user comes back to
        // this screen.
        stopDevice();
        textViewBTstatus.setText(text);
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
        buttonTryAgain.setVisibility(View.GONE);
        buttonManualInput.setVisibility(View.GONE);
        buttonDone.setVisibility(View.VISIBLE);
        int green = getResources().getColor(R.color.green);
        linearLayout1.setBackgroundColor(green);
        linearLayout2.setBackgroundColor(green);
        linearLayout3.setBackgroundColor(green);
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.aurora);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to an absolute index of 8 before the chime plays; flags 0 shows no
        // volume UI.
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // MediaPlayer.create returns null when the sound cannot be prepared, in which case no
        // chime plays.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    private void showFailure(int message) {
        stopDevice();
        textViewBTstatus.setText(message);
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
        // Both ways out stay open after a failure: retry with the device or enter the reading by
        // hand.
        buttonManualInput.setVisibility(View.VISIBLE);
        buttonTryAgain.setVisibility(View.VISIBLE);
    }
}
