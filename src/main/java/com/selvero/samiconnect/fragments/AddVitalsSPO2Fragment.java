/*
 * Drives a single pulse-oximeter reading over Bluetooth LE. onResume first checks the adapter and
 * the fine-location permission, asking for each at most once until Try Again. It then either
 * counts down while a recent reading's wait runs or starts a scan filtered on the PLX service. The
 * first device found stops the scan and opens a GATT link; service discovery enables indications
 * on the spot-check measurement, and the first valid measurement fills hr and spo2, closes the
 * link and hands the reading to MainHandler. GATT and scan callbacks post to the main-thread
 * handler and act only while their gatt is still bluetoothGatt, so a link that was already closed
 * or replaced is ignored.
 */
package com.selvero.samiconnect.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;

import java.util.UUID;

/**
 * Screen for a pulse-oximeter reading from a Greater Goods device speaking the Bluetooth SIG Pulse
 * Oximeter profile, or entered by hand. It scans for the PLX service, subscribes to the spot-check
 * measurement and keeps the reading in the static fields, which MainActivity.sendBluetoothData
 * uploads.
 */
public class AddVitalsSPO2Fragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * The scan filter passes this service UUID, so only devices advertising it are reported;
     * onServicesDiscovered looks it up again on the connected device.
     */
    private static final UUID PLX_SERVICE = UUID.fromString("00001822-0000-1000-8000-00805f9b34fb");
    private static final UUID PLX_SPOT_CHECK_MEASUREMENT = UUID.fromString("00002a5e-0000-1000-8000-00805f9b34fb");
    /**
     * The client configuration descriptor of the measurement; writing it is what makes the device
     * start sending indications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Matched in onActivityResult and onRequestPermissionsResult to decide when to re-run
     * onResume.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 101;
    /**
     * 60000 * 5 = 300000 ms, so scanTimeout gives up after five minutes without a device.
     */
    private static final long SCAN_PERIOD = 60000 * 5;

    /** The last reading: heart rate and oxygen saturation. */
    public static String hr, spo2;

    /**
     * Static so the wait outlives this fragment instance; null means no wait, and onFinish resets
     * it to null once the countdown ends.
     */
    private static Long lastSPO2ReadingTime;

    /**
     * Set through setCarePlanType and passed to both MainHandler calls; if it is never set, those
     * calls get null.
     */
    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    private MainHandler mainHandler;
    /**
     * Scan and GATT callbacks arrive off the main thread; everything that touches views or the
     * connection fields is posted through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The one live connection, or null; callbacks compare their gatt against it to tell a current
     * link from a closed one.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * The two requested flags stop onResume from reopening the same prompt on every resume;
     * scanning is true from scanLeDevice(true) until scanLeDevice(false).
     */
    private boolean requestedLocation, requestedBluetooth, scanning;
    private CountDownTimer countDownTimer;

    private LinearLayout linearLayout1, linearLayout2, linearLayout3;
    private ImageView imageViewBTstatus;
    private TextView textViewBTstatus;
    private Button buttonTryAgain, buttonManualInput, buttonDone;

    public static AddVitalsSPO2Fragment newInstance() {
        return new AddVitalsSPO2Fragment();
    }

    public void setCarePlanType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
    }

    /**
     * Notes that an oxygen reading was just saved; other types are not this screen's.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.OXYGEN)
            lastSPO2ReadingTime = System.currentTimeMillis();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement MainHandler.
        mainHandler = (MainHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_add_vitals, container, false);
        // The layout is shared with other screens; this one uses neither the toolbar nor the
        // progress bar.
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
        // The label is the manual_input string with "SPO2" appended.
        buttonManualInput.setText(String.format("%sSPO2", getString(R.string.manual_input)));
        buttonManualInput.setOnClickListener(this);
        buttonDone = view.findViewById(R.id.bluetooth_connect_done_button);
        buttonDone.setOnClickListener(this);
        buttonDone.setVisibility(View.GONE);
        // getAdapter returns null on a device without Bluetooth; onResume treats that the same as
        // Bluetooth being off.
        bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bluetooth counts as off when there is no adapter at all.
        boolean btEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        // The enable dialog is shown once; its result comes back through onActivityResult.
        if (!btEnabled && !requestedBluetooth) {
            requestedBluetooth = true;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        // On Android 6 through 11, LE scans return results only when location permission is
        // granted.
        boolean locEnabled = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!locEnabled && !requestedLocation) {
            requestedLocation = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE_LOCATION);
        }
        if (!btEnabled || !locEnabled) {
            // When Bluetooth is on, location must be the missing one; when both are off, the
            // Bluetooth message wins.
            textViewBTstatus.setText(btEnabled ? R.string.location_off : R.string.bluetooth_off);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
            buttonTryAgain.setVisibility(View.VISIBLE);
            return;
        }
        // Utils.waitMilliseconds gives how long to wait after the last saved reading; any positive
        // value means a countdown comes before scanning.
        long canScan = Utils.waitMilliseconds(lastSPO2ReadingTime);
        if (canScan > 0) {
            // A reading was saved too recently: count down, then scan.
            buttonTryAgain.setVisibility(View.GONE);
            buttonManualInput.setVisibility(View.GONE);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
            // The null check keeps a second resume from starting another timer beside the running
            // one.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(canScan, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates: 45800 ms left shows "45 seconds".
                        textViewBTstatus.setText("Please wait till the timer expires to enter a new reading:\n" + millisUntilFinished / 1000 + " seconds");
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the time lets the next onResume scan at once, and nulling the
                        // timer lets a later wait start a new one.
                        lastSPO2ReadingTime = null;
                        countDownTimer = null;
                        scanLeDevice(true);
                    }
                };
                countDownTimer.start();
            }
        } else if (!scanning && bluetoothGatt == null && buttonDone.getVisibility() != View.VISIBLE) {
            scanLeDevice(true);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Once the user turns Bluetooth on, the checks in onResume run again and move on to the
        // scan.
        if (request == REQUEST_ENABLE_BT && result == Activity.RESULT_OK)
            onResume();
    }

    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] result) {
        // A granted location permission re-runs onResume in the same way.
        if (request == REQUEST_ENABLE_LOCATION && result.length == 1 && result[0] == PackageManager.PERMISSION_GRANTED)
            onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_connect_manual_input_button:
                // Manual entry stops both the scan and any link first, so a device reading cannot
                // arrive on top of the typed one.
                scanLeDevice(false);
                closeGatt();
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                textViewBTstatus.setText(R.string.disconnected);
                buttonTryAgain.setVisibility(View.VISIBLE);
                // A null result leaves the disconnected state with Try Again showing.
                mainHandler.addVitalSelected(carePlanMyReadingsCellType, entered -> {
                    if (entered != null)
                        showSaved(entered);
                });
                break;
            case R.id.bluetooth_connect_try_again_button:
                buttonTryAgain.setVisibility(View.GONE);
                // Resetting only the Bluetooth flag lets onResume offer the enable dialog again;
                // the location request is not repeated.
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
        super.onDetach();
        // Stopping the scan, link and timer here keeps their callbacks from touching views or
        // mainHandler after detach.
        scanLeDevice(false);
        closeGatt();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mainHandler = null;
    }

    /**
     * Enabling clears the last reading, keeps the screen on, arms the timeout and starts the scan.
     * Disabling acts only while scanning, so calling it when idle does nothing.
     */
    private void scanLeDevice(boolean enable) {
        if (enable) {
            hr = spo2 = null;
            scanning = true;
            if (Validator.isValid(getActivity()))
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_searching);
            textViewBTstatus.setText("Searching for your pulse oximeter…");
            buttonManualInput.setVisibility(View.VISIBLE);
            buttonTryAgain.setVisibility(View.GONE);
            // The timeout is posted before the scan starts; stopping the scan removes it again.
            handler.postDelayed(scanTimeout, SCAN_PERIOD);
            bluetoothAdapter.startLeScan(new UUID[]{PLX_SERVICE}, scanCallback);
        } else if (scanning) {
            scanning = false;
            // Removing the timeout keeps an early stop from later showing a connection error.
            handler.removeCallbacks(scanTimeout);
            bluetoothAdapter.stopLeScan(scanCallback);
            if (Validator.isValid(getActivity()))
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Runs after SCAN_PERIOD with no device found.
     */
    private final Runnable scanTimeout = () -> {
        scanLeDevice(false);
        showFailure(R.string.error_connecting);
    };

    /** The first oximeter found is connected to. */
    private final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, record) -> handler.post(() -> {
        // Advertisements keep arriving until the posted stop runs; this check lets only the first
        // one connect.
        if (!scanning)
            return;
        scanLeDevice(false);
        // The status reads connected here, before the GATT link is actually up.
        textViewBTstatus.setText(R.string.connected);
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
        connect(device);
    });

    private void connect(BluetoothDevice device) {
        // autoConnect false makes one direct attempt; the returned object becomes the current
        // connection at once.
        bluetoothGatt = device.connectGatt(getActivity(), false, gattCallback);
    }

    private void closeGatt() {
        if (bluetoothGatt != null) {
            BluetoothGatt gatt = bluetoothGatt;
            // The field is cleared before disconnecting, so the disconnect callback finds
            // bluetoothGatt != gatt and shows no failure for a link closed on purpose.
            bluetoothGatt = null;
            gatt.disconnect();
            gatt.close();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery results arrive in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // A link lost before the reading came is a failed attempt.
                handler.post(() -> {
                    // Only a link that is still current counts as failed. That covers a device
                    // that drops, or a disconnect from onServicesDiscovered; a link ended by
                    // closeGatt does not count.
                    if (bluetoothGatt == gatt) {
                        bluetoothGatt = null;
                        showFailure(R.string.no_data_received);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Each step yields null when its piece is absent, so one null check on config covers a
            // missing service, characteristic or descriptor.
            BluetoothGattService service = gatt.getService(PLX_SERVICE);
            BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(PLX_SPOT_CHECK_MEASUREMENT);
            BluetoothGattDescriptor config = measurement == null ? null : measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (status != BluetoothGatt.GATT_SUCCESS || config == null || !gatt.setCharacteristicNotification(measurement, true)) {
                // Disconnecting here leads to onConnectionStateChange, which shows
                // no_data_received.
                gatt.disconnect();
                return;
            }
            // The spot-check measurement is indicated.
            config.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // setCharacteristicNotification only enables delivery on this side; this write asks
            // the device to start indicating.
            gatt.writeDescriptor(config);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Other characteristics on the link are ignored.
            if (!PLX_SPOT_CHECK_MEASUREMENT.equals(characteristic.getUuid()))
                return;
            byte[] data = characteristic.getValue();
            // One flags byte plus two 2-byte SFLOATs need at least 5 bytes; a shorter value is
            // dropped without ending the link.
            if (data == null || data.length < 5)
                return;
            // flags, then SpO2 and pulse rate as SFLOATs (little-endian)
            float saturation = sfloat(data, 1);
            // The pulse rate follows the SpO2 field, at offset 3.
            float pulse = sfloat(data, 3);
            handler.post(() -> {
                // Drops the reading if the link was closed or replaced before this ran.
                if (bluetoothGatt != gatt)
                    return;
                // Rounds to a whole number: 97.0 becomes "97".
                spo2 = String.valueOf(Math.round(saturation));
                hr = String.valueOf(Math.round(pulse));
                // Closing before send keeps the coming disconnect from being taken as a failure.
                closeGatt();
                send();
            });
        }
    };

    /**
     * Fills in the status and hands off to MainHandler; the boolean it returns chooses showSaved
     * or showFailure.
     */
    private void send() {
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
        textViewBTstatus.setText(R.string.receiving);
        buttonManualInput.setVisibility(View.GONE);
        // For example, "SPO2: 97%\nHR: 72 bpm".
        String reading = "SPO2: " + spo2 + "%\nHR: " + hr + " bpm";
        mainHandler.sendBluetoothData(carePlanMyReadingsCellType, isSend -> {
            if (isSend)
                showSaved(reading);
            else
                showFailure(R.string.error_connecting);
        });
    }

    /**
     * The success end state: the keep-screen-on flag is cleared, only Done remains, the three
     * layouts turn green and a sound plays.
     */
    private void showSaved(String reading) {
        if (Validator.isValid(getActivity()))
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textViewBTstatus.setText(reading);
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
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // MediaPlayer.create returns null when the sound cannot be loaded.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * The failure end state leaves both ways out, a new try or manual entry.
     */
    private void showFailure(int message) {
        if (Validator.isValid(getActivity()))
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textViewBTstatus.setText(message);
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
        buttonManualInput.setVisibility(View.VISIBLE);
        buttonTryAgain.setVisibility(View.VISIBLE);
    }

    /** The 16-bit SFLOAT: a 12-bit signed mantissa and a 4-bit signed exponent of ten. */
    private static float sfloat(byte[] data, int offset) {
        // Little-endian: the first byte is the low half. The & 0xFF stops Java's signed bytes from
        // sign-extending; byte 0xCA is -54 on its own.
        int raw = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
        int mantissa = raw & 0x0FFF;
        // raw is 0 to 0xFFFF, so the shift leaves 0 to 15.
        int exponent = raw >> 12;
        // Two's complement over 12 bits: 0x0FFF becomes -1.
        if (mantissa >= 0x0800)
            mantissa -= 0x1000;
        // Two's complement over 4 bits: 0xF becomes -1. Bytes 0xCA, 0xF3 give raw 0xF3CA, mantissa
        // 970, exponent -1, so the value is 97.0.
        if (exponent >= 0x8)
            exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }
}
