/*
 * Searches for a Bluetooth scale through LsBleManager, pairs with it if needed, and hands the
 * found device to the host activity, which also supplies the readings. The host must implement
 * MainHandler. Each onResume checks Bluetooth and location permission, then picks one of four
 * paths: wait out a per-reading-type countdown since the last reading, send the collected
 * readings, report that none arrived, or start a new two-minute scan. Static fields hold the
 * chosen reading type, the last-reading times, the status views and allReadingsData. They are
 * shared across instances and with callers, so setCarePlanType must run before the fragment
 * resumes.
 */
package com.selvero.samiconnect.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzahn;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.greatergoods.ScanResultsAdapter;
import com.selvero.samiconnect.indiehealthbluetooth.BloodPressureMeasurement;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.PairCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PairedConfirmState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Fragment that drives the scan, pair and send cycle for one reading type and reacts to the Done,
 * Try again and Manual input buttons.
 */
public class AddVitalsGGWeightFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = AddVitalsGGWeightFragment.class.getSimpleName();

    private List<LsDeviceInfo> mDeviceList;
    private Handler mHandler;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private ImageView imageViewBTstatus;
    /**
     * These views are static, so callbacks, timers and lambdas always update the views of the most
     * recently created layout.
     */
    private static TextView textViewBTstatus;
    private static Button buttonTryAgain;
    private static Button buttonManualInput;
    private static Button buttonDone;
    private MainHandler mainHandler;
    private boolean isScanning;

    /**
     * Set true by saveDeviceInfo once a device is handed to the host. onResume combines it with
     * allReadingsData to choose between sending, reporting no data or scanning again. Timeout,
     * manual input, a sent result and setCarePlanType clear it.
     */
    private boolean scanSuccess;
    /**
     * onResume fills bpSys, bpDia and bpHR from BloodPressureMeasurement just before
     * sendBluetoothData for a blood-pressure reading.
     */
    public static String bpSys, bpDia, bpHR, spo2, weight;
    /**
     * The unpaired device most recently passed to pairingWithDevice.
     */
    private LsDeviceInfo currentPairingDevice;
    /**
     * Devices already seen during the current scan, consulted by isDeviceExists. Cleared at the
     * start of each scan and when Wi-Fi configuration results arrive.
     */
    private ArrayList<LsDeviceInfo> tempList;
    private List<DeviceType> mScanDeviceType;
    private ScanResultsAdapter mListAdapter;
    /**
     * Epoch milliseconds of the last reading per type, set by setLastReadingTime and reset to null
     * when the countdown finishes. Heart rate and CardioMEMS share the blood-pressure slot.
     */
    private static Long lastBPReadingTime, lastWeightReadingTime, lastSPO2ReadingTime, lastBGReadingTime;
    /**
     * The reading type the switches in onResume, lastReadingTime and resetLastReadingTime act on.
     * It must be non-null before onResume reaches them, because switching on a null enum throws
     * NullPointerException.
     */
    private static CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    /**
     * Readings supplied from outside this class. After a successful send, onResume shows the last
     * entry and then clears the list.
     */
    public static ArrayList<String> allReadingsData = new ArrayList<>();

    /**
     * Both flags are recomputed at the start of every onResume, and both must be true before the
     * fragment waits or scans.
     */
    private boolean btEnabled, locEnabled;
    /**
     * Request code that onActivityResult matches to detect a cancelled Bluetooth-enable dialog.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 1;
    /**
     * Set after the permission dialog has been shown once. A later resume without the permission
     * then shows location_off instead of asking again.
     */
    private boolean requestedLocation = false;
    /**
     * Set when the user cancels the enable dialog. The next onResume skips reopening it once and
     * then clears the flag, so returning from the dialog does not immediately reopen it.
     */
    private boolean btRequestDeclined = false;

    /**
     * 120000 ms, that is two minutes, before myRunnable ends a scan that found nothing.
     */
    private static final long SCAN_PERIOD = 120000;
    /**
     * Pending scan timeout posted on mHandler. Every path that ends a scan early removes it, so it
     * cannot overwrite a later status.
     */
    Runnable myRunnable;
    /**
     * Countdown shown while a new reading is not yet allowed. It is null whenever no countdown is
     * running.
     */
    CountDownTimer countDownTimer;

    public static AddVitalsGGWeightFragment newInstance() {
        return new AddVitalsGGWeightFragment();
    }

    /**
     * Selects the reading type and discards any earlier result, so a stale reading is not sent or
     * shown when the fragment next resumes.
     */
    public void setCarePlanType(CarePlanMyReadingsCellType carePlanType) {
        carePlanMyReadingsCellType = carePlanType;
        scanSuccess = false;
        allReadingsData.clear();
    }

    /**
     * Replaces the shared list reference, so later clear() calls in onResume and setCarePlanType
     * empty the caller's list itself.
     */
    public void setAllReadingsData(ArrayList<String> allData) {
        allReadingsData = allData;
    }

    /**
     * Builds the list that backs ScanResultsAdapter plus the duplicate-check list. Both lists are
     * cleared at the start of each scan rather than recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceList = new ArrayList<>();
        // The cast holds because mDeviceList was created as an ArrayList on the line above.
        mListAdapter = new ScanResultsAdapter(getActivity(), (ArrayList<LsDeviceInfo>) mDeviceList);
        tempList = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_add_vitals, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setHasOptionsMenu(true);
        // Keeps this instance and its fields, including the timers and flags, when the activity is
        // recreated.
        setRetainInstance(true);
        // Created on the main thread, so the scan-timeout runnable also runs on the UI thread.
        mHandler = new Handler();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.bluetooth_connect_progress_bar);
        progressBar.setVisibility(View.GONE);

        imageViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_imageView);
        textViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_textView);

        buttonTryAgain = view.findViewById(R.id.bluetooth_connect_try_again_button);
        buttonTryAgain.setOnClickListener(this);
        buttonTryAgain.setVisibility(View.GONE);

        buttonManualInput = view.findViewById(R.id.bluetooth_connect_manual_input_button);
        // The label is the manual_input string followed directly by "Weight".
        buttonManualInput.setText(String.format("%sWeight", getString(R.string.manual_input)));
        buttonManualInput.setOnClickListener(this);

        buttonDone = view.findViewById(R.id.bluetooth_connect_done_button);
        buttonDone.setOnClickListener(this);
        buttonDone.setVisibility(View.GONE);

        /*
         * Bluetooth LE is required; if it is missing, tell the user and show the menus again.
         */
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            // mainHandler is already set here because onAttach runs before onCreateView.
            mainHandler.menus(true);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces the host's items with an empty menu while this screen is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_connect_done_button:
                getActivity().onBackPressed();
                break;
            case R.id.bluetooth_connect_try_again_button:
                buttonTryAgain.setVisibility(View.GONE);
                // Called directly so the Bluetooth and permission checks and the scan-or-send
                // decision run again without a lifecycle change.
                onResume();
                break;
            case R.id.bluetooth_connect_manual_input_button:

                // Cancels the timeout first so its error text cannot replace the manual-input
                // result later.
                mHandler.removeCallbacks(myRunnable);
                LsBleManager.getInstance().stopSearch();
                scanLeDevice(false);

                scanSuccess = false;
                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                updateStateUI(R.string.disconnected, R.drawable.ic_bluetooth_not_connected);
                buttonTryAgain.setVisibility(View.VISIBLE);

                // Flag read outside this class to mark the reading as coming from this weight
                // screen.
                MainActivity.isGreaterGoodsWeight = true;

                // A non-null string is the saved reading and switches the screen to the success
                // state with sound. A null string leaves the disconnected state with Try again
                // visible.
                mainHandler.addVitalSelected(carePlanMyReadingsCellType, s -> {
                    if (s != null) {
                        textViewBTstatus.setText(s);

                        buttonTryAgain.setVisibility(View.GONE);
                        buttonManualInput.setVisibility(View.GONE);

                        buttonDone.setVisibility(View.VISIBLE);

                        Objects.requireNonNull(getView()).setBackgroundColor(getResources().getColor(R.color.green));

                        final MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.aurora);

                        AudioManager audioManager = (AudioManager) Objects.requireNonNull(getActivity()).getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            // Sets the music stream to index 8 with no volume UI (flags 0) before
                            // the success sound plays.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                        }

                        mp.start();
                    }
                });

                break;
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement MainHandler, otherwise this cast throws
        // ClassCastException.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared so both flags reflect the current state rather than an earlier resume.
        btEnabled = false;
        locEnabled = false;

        boolean locationRequestState = false;

        if (!LsBleManager.getInstance().isOpenBluetooth()) {
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it,
            // unless the user has just declined that dialog.
            if (!btRequestDeclined) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            // The declined flag only suppresses the dialog for one resume. After that, the next
            // resume asks again.
            btRequestDeclined = false;
        } else {
            btEnabled = true;
        }

        // Fine location permission is required for BLE scan results on Android 6.0 and later, so
        // scanning also waits for it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (!requestedLocation) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE_LOCATION);
            } else {
                // The permission was requested on an earlier resume and is still missing, so the
                // status will show location_off below.
                locationRequestState = true;
            }

            requestedLocation = true;
        } else {
            locEnabled = true;
        }

        if (btEnabled && locEnabled) {
            // Positive when the last reading of this type is too recent, in which case the
            // remaining milliseconds are counted down before a scan is allowed.
            long waitMilliseconds = Utils.waitMilliseconds(lastReadingTime());
            if (waitMilliseconds > 0) {
                // Stops any search already running so no device is picked up during the wait.
                scanLeDevice(false);

                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                buttonTryAgain.setVisibility(View.GONE);
                buttonManualInput.setVisibility(View.GONE);

                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                // The timer is created only once and cleared in onFinish, so a resume during the
                // countdown leaves the running timer alone rather than stacking a second one.
                if (countDownTimer == null) {
                    // Ticks every 1000 ms. onFinish clears the stored time, so the next
                    // lastReadingTime lookup no longer forces a wait, and then starts scanning.
                    countDownTimer = new CountDownTimer(waitMilliseconds, 1000) {

                        public void onTick(long millisUntilFinished) {
                            String summary =
                                    "Please wait till the timer expires to enter a new reading:\n" +
                                            millisUntilFinished / 1000 + " seconds";
                            SpannableString string = new SpannableString(summary);
                            // The fixed prefix, including its newline, is 59 characters, so the
                            // span enlarges only the countdown. For example, 45999 ms left gives
                            // "45 seconds" at 1.4× size, because the division truncates.
                            string.setSpan(new RelativeSizeSpan(1.4f), 59, summary.length(), 0);
                            textViewBTstatus.setText(string);
                        }

                        public void onFinish() {
                            resetLastReadingTime();
                            // Reset before scanning so a later resume can create a fresh timer.
                            countDownTimer = null;
                            scanLeDevice(true);
                        }
                    };
                    countDownTimer.start();
                }
            } else {

                // A device was handed off and the host has supplied readings, so the screen sends
                // them instead of scanning.
                if (scanSuccess && !allReadingsData.isEmpty()) {
                    mHandler.removeCallbacks(myRunnable);
                    scanLeDevice(false);
                    buttonTryAgain.setVisibility(View.GONE);
                    buttonManualInput.setVisibility(View.GONE);

                    updateStateUI(R.string.receiving, R.drawable.ic_bluetooth_connected);

                    // Only blood pressure and weight need preparation here. Other types are sent
                    // as they are.
                    switch (carePlanMyReadingsCellType) {
                        case BLOOD_PRESSURE:
                            bpSys = BloodPressureMeasurement.getSysBP();
                            bpDia = BloodPressureMeasurement.getDiaBP();
                            bpHR = BloodPressureMeasurement.getPulse();
                            break;
                        case WEIGHT:
                            MainActivity.isGreaterGoodsWeight = true;
                            break;
                    }

                    // On success the newest entry in allReadingsData is shown, then the list and
                    // scanSuccess are cleared so the next resume starts a fresh scan.
                    mainHandler.sendBluetoothData(carePlanMyReadingsCellType, result -> {
                        if (result) {
                            if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
                                getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            buttonDone.setVisibility(View.VISIBLE);
                            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
                            textViewBTstatus.setText(allReadingsData.get(allReadingsData.size() - 1));
                            allReadingsData.clear();
                            scanSuccess = false;

                            Objects.requireNonNull(getView()).setBackgroundColor(getResources().getColor(R.color.green));

                            final MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.aurora);

                            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                            }

                            mp.start();
                        }
                    });
                } else if (scanSuccess && allReadingsData.isEmpty()) {
                    // A device was found but no reading arrived, so the user is offered Try again
                    // and the flag is cleared so that retrying scans again.
                    updateStateUI(R.string.no_data_received, R.drawable.ic_bluetooth_not_connected);
                    buttonTryAgain.setVisibility(View.VISIBLE);
                    scanSuccess = false;
                } else {
                    // No pending result, so the green success background is reset and a new scan
                    // begins.
                    Objects.requireNonNull(getView()).setBackgroundColor(getResources().getColor(R.color.white));

                    buttonDone.setVisibility(View.GONE);
                    scanLeDevice(true);
                }
            }
        } else {
            // locationRequestState is true only when the permission was asked for on an earlier
            // resume and is still missing. In every other case bluetooth_off is shown.
            if (locationRequestState) {
                updateStateUI(R.string.location_off, R.drawable.ic_bluetooth_not_connected);
            } else {
                updateStateUI(R.string.bluetooth_off, R.drawable.ic_bluetooth_not_connected);
            }
            buttonTryAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for Activity responses returned to this Fragment.
     * <p>
     * If enabling Bluetooth was cancelled, scanning is stopped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled Bluetooth-enable request marks Bluetooth as declined. Any other result
        // sets btEnabled, which the next onResume recomputes anyway.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            btEnabled = false;
            btRequestDeclined = true;
            scanLeDevice(false);
        } else {
            btEnabled = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            // A grant only sets locEnabled. The scan itself waits for onResume to run again after
            // the dialog closes.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locEnabled = true;
            } else {
                updateStateUI(R.string.disconnected, R.drawable.ic_bluetooth_not_connected);
                buttonTryAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tears down everything a scan or countdown started. The timer is cancelled so its onFinish
     * cannot start a scan after detach.
     */
    public void onDetach() {
        super.onDetach();
        scanLeDevice(false);
        mHandler.removeCallbacks(myRunnable);
        mainHandler = null;

        if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
            getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * call back when device is scaned
     */
    private SearchCallback mSearchCallback = new SearchCallback() {

        @Override
        public void onSearchResults(LsDeviceInfo deviceInfo) {
            updateScanResults(deviceInfo);
        }
    };

    /**
     * Receives the outcomes of pairingWithDevice and the device's operation commands during
     * pairing.
     */
    private PairCallback mPairCallback = new PairCallback() {

        @Override
        public void onPairResults(final LsDeviceInfo deviceInfo, final int pairStatus) {
            Log.d(TAG, "onPairResults");

            // The activity may already be gone when the library calls back, in which case the
            // result is ignored.
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pair status 0 with a device counts as success and hands the device to the
                    // host. Any other outcome shows dialog 18, whose neutral button leaves the
                    // screen.
                    if (deviceInfo != null && pairStatus == 0) {
                        Log.d(TAG, "saving device");
                        saveDeviceInfo(deviceInfo);
                    } else {
                        AlertDialogManager.show(getContext(), 18, new AlertDialog.AlertDialogClickListener() {
                            @Override
                            public void alertDialogNeutralButtonClicked() {
                                getAppBaseActivity().onBackPressed();
                            }

                            @Override
                            public void alertDialogNegativeButtonClicked() {

                            }

                            @Override
                            public void alertDialogPositiveButtonClicked() {

                            }

                            @Override
                            public void alertDialogOutsideClicked() {

                            }
                        });

                    }
                }
            });
        }

        @Override
        public void onWifiPasswordConfigResults(LsDeviceInfo deviceInfo, boolean success, int status) {
            if (getActivity() != null) {
                // Clears the displayed and seen-device lists on the UI thread whatever the
                // outcome.
                getActivity().runOnUiThread(() -> {
                    mListAdapter.clear();
                    tempList.clear();

                    if (!success) {
                        String feedback = "failed to set device's wifi password : " + status;
                    }

                });
            }

        }

        @Override
        public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand operationCommand, Object object) {
            Log.e("LS-BLE", "operation command update >> " + operationCommand + "; from device=" + macAddress);

            Log.d(TAG, "onDeviceOperationCommandUpdate");

            if (OperationCommand.CMD_DEVICE_ID == operationCommand) {
                // register the device id (mac address without colons) as a normal user
                String partnerUserNumber = macAddress.replace(":", "");
                LsBleManager.getInstance().registeringDeviceID(macAddress, partnerUserNumber, DeviceRegisterState.NORMAL_UNREGISTER);
            } else if (OperationCommand.CMD_PAIRED_CONFIRM == operationCommand) {
                // Answers the confirm request with PAIRING_SUCCESS and user number 0 so pairing
                // can complete.
                PairedConfirmInfo deviceInfo = new PairedConfirmInfo(PairedConfirmState.PAIRING_SUCCESS);
                deviceInfo.setUserNumber(0);
                LsBleManager.getInstance().inputOperationCommand(macAddress, operationCommand, deviceInfo);
            }

        }

    };

    @TargetApi(Build.VERSION_CODES.O)
    private void scanLeDevice(final boolean enable) {
        if (enable) {

            if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
                getAppBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            updateStateUI(R.string.weight_searching, R.drawable.ic_bluetooth_searching);
            buttonManualInput.setVisibility(View.VISIBLE);
            buttonTryAgain.setVisibility(View.GONE);

            // Stops scanning after a pre-defined scan period.
            mHandler.removeCallbacks(myRunnable);
            myRunnable = () -> {
                // On timeout the status distinguishes Bluetooth switched off from a search that
                // simply found nothing.
                if (!LsBleManager.getInstance().isOpenBluetooth()) {
                    updateStateUI(R.string.bluetooth_off, R.drawable.ic_bluetooth_not_connected);
                    btEnabled = false;

                } else {
                    LsBleManager.getInstance().stopSearch();
                    updateStateUI(R.string.error_connecting, R.drawable.ic_bluetooth_not_connected);
                }
                buttonTryAgain.setVisibility(View.VISIBLE);
                scanSuccess = false;

                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow())) {
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            };
            mHandler.postDelayed(myRunnable, SCAN_PERIOD);

            mListAdapter.clear();
            tempList.clear();

            // Searches every broadcast type for the device types from preferences, or for the
            // fat-scale and weight-scale defaults.
            isScanning = LsBleManager.getInstance().searchLsDevice(mSearchCallback, getDeviceTypes(), BroadcastType.ALL);
        } else {
            LsBleManager.getInstance().stopSearch();
        }

    }

    private void updateStateUI(final int text, final int imageResource) {
        // Posts to the UI thread because it is called from library callbacks and timers as well as
        // from UI code.
        zzahn.runOnUiThread(() -> {
            imageViewBTstatus.setImageResource(imageResource);
            textViewBTstatus.setText(text);
        });
    }

    /**
     * Paired devices go straight to the host, while an unpaired device stops the scan and starts
     * pairing, whose result arrives in mPairCallback.
     */
    protected void updateScanResults(final LsDeviceInfo deviceInfo) {
        Log.d(TAG, "Update scan results");

        if (deviceInfo == null || getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A pair status other than 1 together with a register status other than 0 is
                // treated as already paired.
                if (deviceInfo.getPairStatus() != 1 && deviceInfo.getRegisterStatus() != 0) {
                    //has paired
                    Log.d(TAG, "paired");
                    // Both branches save the device. The check only decides whether it is also
                    // added to tempList and the adapter.
                    boolean isExist = isDeviceExists(deviceInfo.getDeviceName(), deviceInfo.getMacAddress());
                    if (!isExist) {
                        System.err.println("scan results " + deviceInfo.toString());
                        tempList.add(deviceInfo);
                        Log.d(TAG, "Adding device to list here");
                        mListAdapter.add(deviceInfo);
                        mListAdapter.notifyDataSetChanged();
                        saveDeviceInfo(deviceInfo);
                    } else {
                        saveDeviceInfo(deviceInfo);
                    }

                } else {
                    Log.d(TAG, "not paired");
                    //not paired, let's pair to the device
                    scanLeDevice(false);
                    currentPairingDevice = deviceInfo;
                    LsBleManager.getInstance().pairingWithDevice(currentPairingDevice, mPairCallback);

                }
            }
        });
    }

    /**
     * Maps the current reading type to its time slot. Heart rate and CardioMEMS share the
     * blood-pressure slot, and any other type returns null.
     */
    private Long lastReadingTime() {
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                return lastBGReadingTime;
            case CARDIO_MEMS:
            case HEART_RATE:
                return lastBPReadingTime;
            case BLOOD_PRESSURE:
                return lastBPReadingTime;
            case OXYGEN:
                return lastSPO2ReadingTime;
            case WEIGHT:
                return lastWeightReadingTime;
            default:
                return null;
        }
    }

    /**
     * Clears the slot lastReadingTime reads for the current type, ending the wait for that type
     * only.
     */
    private void resetLastReadingTime() {
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = null;
                break;
            case CARDIO_MEMS:
            case HEART_RATE:
                lastBPReadingTime = null;
                break;
            case BLOOD_PRESSURE:
                lastBPReadingTime = null;
                break;
            case OXYGEN:
                lastSPO2ReadingTime = null;
                break;
            case WEIGHT:
                lastWeightReadingTime = null;
                break;
        }
    }

    /**
     * Records now as the last reading time for the given type. It also overwrites the shared
     * reading type that every instance reads.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanType) {
        carePlanMyReadingsCellType = carePlanType;
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = System.currentTimeMillis();
                break;
            case CARDIO_MEMS:
            case HEART_RATE:
                lastBPReadingTime = System.currentTimeMillis();
                break;
            case BLOOD_PRESSURE:
                lastBPReadingTime = System.currentTimeMillis();
                break;
            case OXYGEN:
                lastSPO2ReadingTime = System.currentTimeMillis();
                break;
            case WEIGHT:
                lastWeightReadingTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * check if a device with this name is already in the scan list
     */
    private boolean isDeviceExists(String deviceName, String macAddress) {
        if (deviceName == null || deviceName.length() == 0)
            return false;
        if (tempList == null || tempList.size() <= 0)
            return false;
        for (int i = 0; i < tempList.size(); i++) {
            LsDeviceInfo lsDeviceInfo = tempList.get(i);
            if (lsDeviceInfo == null || lsDeviceInfo.getDeviceName() == null)
                continue;
            if (lsDeviceInfo.getDeviceName().equals(deviceName)) {
                return true;
            }

        }
        return false;
    }

    /**
     * stops scanning and hands the device over to the main handler
     */
    private void saveDeviceInfo(LsDeviceInfo deviceInfo) {
        mHandler.removeCallbacks(myRunnable);
        scanLeDevice(false);
        scanSuccess = true;
        mainHandler.addVitalsDeviceFragment(deviceInfo);
    }

    /**
     * Keeps each stored string that equals the toString() of one of six DeviceType values and
     * skips the rest. For example, a set holding WEIGHT_SCALE's string and one unknown string
     * yields a list with only WEIGHT_SCALE.
     */
    private List<DeviceType> parseDeviceTypes(Set<String> deviceTypeStrList) {
        List<DeviceType> dvTypes = new ArrayList<>();
        for (String strType : deviceTypeStrList) {
            if (strType.equals(DeviceType.FAT_SCALE.toString()))
                dvTypes.add(DeviceType.FAT_SCALE);
            else if (strType.equals(DeviceType.HEIGHT_RULER.toString()))
                dvTypes.add(DeviceType.HEIGHT_RULER);
            else if (strType.equals(DeviceType.KITCHEN_SCALE.toString()))
                dvTypes.add(DeviceType.KITCHEN_SCALE);
            else if (strType.equals(DeviceType.PEDOMETER.toString()))
                dvTypes.add(DeviceType.PEDOMETER);
            else if (strType.equals(DeviceType.SPHYGMOMANOMETER.toString()))
                dvTypes.add(DeviceType.SPHYGMOMANOMETER);
            else if (strType.equals(DeviceType.WEIGHT_SCALE.toString()))
                dvTypes.add(DeviceType.WEIGHT_SCALE);

            System.err.println("my device type multi choose:" + strType);
        }

        return dvTypes;
    }

    private List<DeviceType> getDeviceTypes() {
        // Applies the defaults from R.xml.setting only if they have not been applied before, so
        // values the user chose are kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.setting, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Set<String> customTypes = preferences.getStringSet("device_type", null);
        // A missing or empty "device_type" set falls back to fat scale plus weight scale, so a
        // search is never started with no types.
        if (customTypes != null && customTypes.size() != 0)
            mScanDeviceType = parseDeviceTypes(customTypes); // user settings
        else {// default value
            mScanDeviceType = new ArrayList<>();
            mScanDeviceType.add(DeviceType.FAT_SCALE);
            mScanDeviceType.add(DeviceType.WEIGHT_SCALE);
        }
        return mScanDeviceType;
    }
}
