package com.selvero.samiconnect.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzahn;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.dialog.PairBPMonitorDialog;
import com.selvero.samiconnect.greatergoods.BPManagerCallbacks;
import com.selvero.samiconnect.greatergoods.BPMonitor;
import com.selvero.samiconnect.greatergoods.BTWriteQueueEntry;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;
import com.calrovia.ble.LsBleManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;

import static com.selvero.samiconnect.fragments.AddVitalsBPFragment.ManagerState.*;
import static com.selvero.samiconnect.greatergoods.BTWriteQueueEntry.WriteQueueEntryType.wqtWriteCharacteristic;
import static com.selvero.samiconnect.greatergoods.BTWriteQueueEntry.WriteQueueEntryType.wqtWriteDescriptor;

/**
 * Serves both as the screen shown while a reading is taken and, through sharedManager, as a
 * process-wide manager object. Instance methods that change views rely on the static view fields
 * set by whichever instance last ran onCreateView.
 */
public class AddVitalsBPFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = AddVitalsBPFragment.class.getSimpleName();
    /**
     * Main-looper handler created in onCreateView. bpmBluetoothPlugin passes it to initialize,
     * which keeps it as parentHandler only on the first successful initialization.
     */
    public Handler mHandler;
    /**
     * Readings gathered during a scan, shared by every instance. A non-empty list is what
     * stopScanning and onResume treat as a successful scan; after sending, onResume shows the last
     * element and then empties the list.
     */
    public static ArrayList<String> allReadingsData = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Static so that the static GATT callbacks and the shared manager object update the views
     * inflated by the visible fragment; each onCreateView overwrites them with its own views.
     */
    private static LinearLayout linearLayout1, linearLayout2, linearLayout3;
    private static TextView textViewBTstatus;
    private static ImageView imageViewBTstatus;
    private static Button buttonTryAgain, buttonManualInput, buttonDone;
    /**
     * btEnabled, locEnabled and locDenied are recomputed on every onResume. requestedBluetooth and
     * requestedLocation remember that a system prompt was already shown, so it is not raised again
     * on each resume.
     */
    private boolean btEnabled, locEnabled, requestedLocation = false, requestedBluetooth = false, locDenied;
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult to tell the
     * Bluetooth-enable prompt from the location-permission prompt.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 101;
    protected MainActivity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set when a scan ended with readings in allReadingsData. onResume needs both this flag and a
     * non-empty list to choose sending data over a new scan.
     */
    public boolean scanSuccess;
    private MainHandler mainHandler;
    private ProgressBar progressBar;
    private BluetoothManager bluetoothManager = null;
    /**
     * Adapter used for LE scans. bpmBluetoothPlugin sets it on this instance, and initialize sets
     * it on the object it runs on.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * True after the pairing dialog was dismissed with no paired monitor. onResume then shows the
     * try-again button instead of reopening the dialog; the try-again button and onDetach reset
     * it.
     */
    private boolean pairingCancelled = false;
    /**
     * The pending scan-timeout task. scanLeDevice removes the previous one before posting a new
     * one, so a timeout from an earlier scan cannot fire during a later one.
     */
    public Runnable myRunnable;
    /**
     * Holds the shared manager returned by sharedManager, stored by bpmBluetoothPlugin.
     */
    public static AddVitalsBPFragment addVitalsBPFragment;

    /**
     * Advertising field types recognised by onLeScanCallback: incomplete and complete lists of
     * 16-bit and 128-bit service UUIDs, and the complete local name. Fields of any other type are
     * skipped by their length.
     */
    private static final int BP_MANAGER_ADVERTISING_DATA_TYPE_INCOMPLETE_LIST_OF_16_BIT_SERVICE_CLASS_UUIDS = 0x0002;
    private static final int BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LIST_OF_16_BIT_SERVICE_CLASS_UUIDS = 0x0003;
    private static final int BP_MANAGER_ADVERTISING_DATA_TYPE_INCOMPLETE_LIST_OF_128_BIT_SERVICE_CLASS_UUIDS = 0x0006;
    private static final int BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LIST_OF_128_BIT_SERVICE_CLASS_UUIDS = 0x0007;

    private static final int BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LOCAL_NAME = 0x0009;

    /**
     * Byte widths used to slice little-endian values out of GATT and advertising payloads. WORD,
     * DWORD and DDWORD come from the Java type sizes and equal 2, 4 and 8.
     */
    private static final int BP_MANAGER_SIZE_OF_BYTE = 1;
    private static final int BP_MANAGER_SIZE_OF_WORD = Short.SIZE / 8;
    private static final int BP_MANAGER_SIZE_OF_DWORD = Integer.SIZE / 8;
    private static final int BP_MANAGER_SIZE_OF_DDWORD = Long.SIZE / 8;
    private static final int BP_MANAGER_SIZE_OF_128_BIT_UUID = 16;
    private static final int BP_MANAGER_SIZE_OF_16_BIT_UUID = 2;
    private static final int BP_MANAGER_SIZE_OF_FLOAT = 4;
    private static final int BP_MANAGER_SIZE_OF_SFLOAT = 2;

    /**
     * The standard Device Information service and five of its string characteristics. They are
     * read one after another while pairing a monitor that has no broadcast ID yet.
     */
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_MANUFACTURE_CHARACTERISTIC_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_HARDWARE_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_SOFTWARE_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_DEVICE_INFORMATION_FIRMWARE_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * The monitor service and its characteristics. Measurement carries readings, download takes
     * the commands this code writes, and upload sends password, random-number and user-name
     * events. A scanned device is reported only if its advertised service UUID equals this service
     * UUID.
     */
    private static final UUID BP_MANAGER_BP_MONITOR_SERVICE_UUID = UUID.fromString("00008b09-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_BP_MONITOR_MEASUREMENT_CHARACTERISTIC = UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_BP_MONITOR_INTERMEDIATE_MEASUREMENT_CHARACTERISTIC = UUID.fromString("00008a92-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_BP_MONITOR_DOWNLOAD_CHARACTERISTIC = UUID.fromString("00008a81-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MANAGER_BP_MONITOR_UPLOAD_CHARACTERISTIC = UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");

    /**
     * Scan timeout in milliseconds: 60000 * 5 = 300000, five minutes. After that the runnable
     * posted by scanLeDevice settles the screen state.
     */
    private static final long SCAN_PERIOD = 60000 * 5;

    /**
     * The monitor being connected, or already connected. connectToBloodPressureMonitor sets it,
     * and failure, disconnect and cancel paths set it back to null; that is how the GATT callbacks
     * tell a live session from a stale one.
     */
    public static BPMonitor _bpMonitor;

    /**
     * Per-vital timestamps in epoch milliseconds, written by setLastReadingTime. lastReadingTime
     * and resetLastReadingTime pick one of them by carePlanMyReadingsCellType.
     */
    private static Long lastBGReadingTime;
    private static Long lastBPReadingTime;
    private static Long lastSPO2ReadingTime;
    private static Long lastWeightReadingTime;
    /**
     * The vital being entered, set by setCarePlanType or setLastReadingTime. It must be non-null
     * before onResume reaches lastReadingTime, because a switch on a null enum throws
     * NullPointerException.
     */
    private static CarePlanMyReadingsCellType carePlanMyReadingsCellType;

    /**
     * Command bytes written as the first byte of each download-characteristic write.
     * onCharacteristicWrite reads that first byte back to tell which command completed.
     */
    private static final byte BP_MANAGER_DOWNLOAD_CHARACTERISTIC_USER_NAME_COMMAND = 0x03;
    private static final byte BP_MANAGER_DOWNLOAD_CHARACTERISTIC_UTC_COMMAND = 0x02;
    private static final byte BP_MANAGER_DOWNLOAD_CHARACTERISTIC_RESULT_COMMAND = 0x20;
    private static final byte BP_MANAGER_DOWNLOAD_CHARACTERISTIC_BROADCAST_ID_COMMAND = 0x21;
    private static final byte BP_MANAGER_DOWNLOAD_CHARACTERISTIC_ENABLE_DISCONNECT_COMMAND = 0x22;

    /**
     * A command byte plus its payload fits in 20 bytes, so the queueing methods accept payloads of
     * at most 19 bytes.
     */
    private static final int BP_MANAGER_DOWNLOAD_CHARACTERISTIC_COMMAND_LENGTH = 20;
    private static final int BP_MANAGER_UPLOAD_CHARACTERISTIC_EVENT_LENGTH = 20;

    /**
     * Event codes found in the first byte of upload-characteristic indications, during pairing and
     * during reconnection.
     */
    private static final byte BP_MANAGER_UPLOAD_CHARACTERISTIC_USER_NAME_EVENT = (byte) 0x83;
    private static final byte BP_MANAGER_UPLOAD_CHARACTERISTIC_PASSWORD_EVENT = (byte) 0xA0;
    private static final byte BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT = (byte) 0xA1;

    /**
     * Password and random-number events carry a four-byte little-endian value after the event
     * byte, so they need at least 5 bytes in all.
     */
    private static final int BP_MANAGER_UPLOAD_CHARACTERISTIC_PASSWORD_EVENT_LENGTH = BP_MANAGER_SIZE_OF_DWORD;
    private static final int BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT_LENGTH = BP_MANAGER_SIZE_OF_DWORD;

    /**
     * Bit 0 of the measurement flags byte selects the pressure unit: 0 means mmHg and 1 means kPa.
     */
    public static final int BP_MANAGER_RECEIVE_MEASUREMENT_FLAGS_CURRENT_UNIT_BIT_MASK = 0x00000001;
    public static final int BP_MANAGER_RECEIVE_MEASUREMENT_FLAGS_CURRENT_UNIT_MMHG_VALUE = 0x00000000;
    public static final int BP_MANAGER_RECEIVE_MEASUREMENT_FLAGS_CURRENT_UNIT_KPA_VALUE = 0x00000001;

    /**
     * setUserName pads shorter names with spaces up to this many bytes and cuts longer ones to it.
     */
    public static final int BP_MANAGER_MAXIMUM_USER_NAME_LENGTH = 16;

    /**
     * Writes allowed in flight when a connection starts. With one credit, a queued write waits
     * until the callback for the previous write hands the credit back.
     */
    private static final int BP_MANAGER_INITIAL_WRITE_CREDIT_VALUE = 1;

    /**
     * Negative result codes returned by the manager methods and passed to the failure callbacks. 0
     * means success, and raw GATT status values can also reach didFailToConnectMonitor.
     */
    public static final int BP_MANAGER_ERROR_INVALID_PARAMETER = -1001;
    public static final int BP_MANAGER_ERROR_NOT_INITIALIZED = -1002;
    public static final int BP_MANAGER_ERROR_NO_BLUETOOTH_LE_HARDWARE = -1003;
    public static final int BP_MANAGER_ERROR_BLUETOOTH_HARDWARE_NOT_ENABLED = -1004;
    public static final int BP_MANAGER_ERROR_ALREADY_CONNECTING = -1005;
    public static final int BP_MANAGER_ERROR_ALREADY_CONNECTED = -1006;
    public static final int BP_MANAGER_ERROR_NOT_CONNECTED = -1007;
    public static final int BP_MANAGER_ERROR_MISSING_SERVICE = -1008;
    public static final int BP_MANAGER_ERROR_MISSING_CHARACTERISTIC = -1009;
    public static final int BP_MANAGER_ERROR_INVALID_DOWNLOAD_BROADCAST_ID_RESPONSE = -1010;
    public static final int BP_MANAGER_ERROR_INVALID_DOWNLOAD_RESULT_RESPONSE = -1011;
    public static final int BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_PASSWORD = -1012;
    public static final int BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_RANDOM_NUMBER = -1013;
    public static final int BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_USER_NAME = -1014;
    public static final int BP_MANAGER_ERROR_UNKNOWN = -1015;

    /**
     * Receiver of discovery, connection, measurement and command-result events. sharedManager sets
     * it to the null implementation on creation, so the GATT callbacks can call it without null
     * checks.
     */
    private static BPManagerCallbacks bpManagerCallbacks = null;

    private static final BPManagerCallbacks BP_MANAGER_NULL_CALLBACKS = new BPManagerCallbacks.Null();

    /**
     * Lazily created shared manager. initialized and the three parent fields below are filled
     * together by the first successful initialize and are not changed by later calls.
     */
    private static AddVitalsBPFragment sharedBPManager = null;
    private static boolean initialized = false;
    private static Activity parentActivity = null;
    private static Handler parentHandler = null;
    private static MainHandler parentMainHandler = null;

    /**
     * Current step of the connection state machine. Most GATT callbacks act only when the state
     * matches the step they expect, and every failure path sets it back to msIdle.
     */
    public static ManagerState managerState = ManagerState.msIdle;

    /**
     * Number of GATT writes that may still be started. processWriteQueue spends one for each write
     * the stack accepts, and onCharacteristicWrite and onDescriptorWrite give one back.
     */
    private static int writeCredits;

    /**
     * Pending descriptor and characteristic writes, kept in the order they were queued.
     * connectToBloodPressureMonitor empties it when a new session starts.
     */
    private static Queue<BTWriteQueueEntry> writeQueue = new LinkedList<>();

    public static String bpSys, bpDia, bpHR, weight, spo2, advertisedLocalName;

    /**
     * True when a broadcast ID is stored in preferences. onResume and the pairing dialog use it to
     * choose between scanning and pairing.
     */
    public static boolean isPaired;

    /**
     * Wait timer shown while the last reading of this vital is still too recent; null when no wait
     * is running.
     */
    CountDownTimer countDownTimer;

    /**
     * Writes the static field, so the callbacks take effect for every instance, the shared manager
     * included.
     */
    public void setBPManagerCallbacks(BPManagerCallbacks bpManagerCallbacks) {
        AddVitalsBPFragment.bpManagerCallbacks = bpManagerCallbacks;
    }

    /**
     * Decodes a 16-bit value whose low 12 bits are a signed mantissa and whose top 4 bits are a
     * signed power-of-ten exponent. Example: 0xF06E gives mantissa 0x06E = 110 and exponent 0xF,
     * which sign-extends to -1, so the result is 110 × 10^-1 = 11.0.
     */
    private float convertToIEEE754FloatFrom16BitFloat(short value) {
        short mantissa = (short) (value & 0x0FFF);
        byte exponent = (byte) ((value >> 12) & 0x000F);
        // Sign-extends the 12-bit mantissa and the 4-bit exponent by filling their upper bits when
        // the top bit is set. So mantissa 0x800 becomes -2048 and exponent 0x8 becomes -8.
        if ((mantissa & 0x800) == 0x800) mantissa |= 0xF000;
        if ((exponent & 0x0008) == 0x0008) exponent |= 0x00F0;
        return (float) mantissa * (float) Math.pow(10.0f, (float) exponent);
    }

    /**
     * Same scheme with a 24-bit signed mantissa and an 8-bit exponent; the byte cast already makes
     * the exponent signed. Example: 0xFE000064 gives mantissa 100 and exponent -2, so 100 × 10^-2
     * = 1.0.
     */
    private float convertToIEEE754FloatFrom32BitFloat(int value) {
        int mantissa = value & 0x00FFFFFF;
        byte exponent = (byte) ((value >> 24) & 0x000000FF);
        if ((mantissa & 0x800000) == 0x800000) mantissa |= 0xFF000000;
        return (float) mantissa * (float) Math.pow(10.0f, (float) exponent);
    }

    /**
     * Builds the command byte followed by length payload bytes and queues the result for the
     * download characteristic without sending it. A payload over 19 bytes, or a null payload with
     * non-zero length, is dropped silently. _bpMonitor must be set because its download
     * characteristic is read here. Example: setTime's 4-byte payload becomes a 5-byte write.
     */
    private static void queueDownloadCharacteristicCommand(byte command, int length, byte[] data) {
        if (length == 0 || (length > 0 && length <= (BP_MANAGER_DOWNLOAD_CHARACTERISTIC_COMMAND_LENGTH - 1) && data != null)) {
            byte[] dataBuffer = new byte[length + 1];
            BTWriteQueueEntry writeQueueEntry = new BTWriteQueueEntry();
            dataBuffer[0] = command;
            // With length 0 the buffer holds only the command byte, which is what enableDisconnect
            // sends.
            if (data != null) {
                System.arraycopy(data, 0,
                        dataBuffer, 1, length);
            }
            writeQueueEntry.writeQueueEntryType = wqtWriteCharacteristic;
            writeQueueEntry.characteristic = _bpMonitor.downloadCharacteristic;
            writeQueueEntry.dataBuffer = dataBuffer;
            writeQueue.add(writeQueueEntry);
        }
    }

    /**
     * Queues a client-configuration descriptor write that turns indications on or off for the
     * characteristic. The local notification flag is set later, when processWriteQueue handles the
     * entry.
     */
    private static void queueSetIndicationForCharacteristic(BluetoothGattCharacteristic characteristic, boolean enable) {
        BTWriteQueueEntry writeQueueEntry = new BTWriteQueueEntry();
        writeQueueEntry.writeQueueEntryType = wqtWriteDescriptor;
        writeQueueEntry.characteristic = characteristic;
        writeQueueEntry.enable = enable;
        writeQueue.add(writeQueueEntry);
    }

    /**
     * Sends queued writes while credits remain, removing each entry before trying it. An entry
     * whose local step fails is dropped without using a credit and the loop moves on; such steps
     * are setting the notification flag, finding the descriptor, setValue, or the write call
     * itself. A credit is spent only when the stack accepts the write, and nothing is sent when
     * bluetoothGatt is null.
     */
    private static void processWriteQueue(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) return;
        // Example: with writeCredits at 1 and two entries queued, the first accepted write spends
        // the credit and the loop stops with one entry left. That entry waits until
        // onCharacteristicWrite or onDescriptorWrite returns the credit and calls this again.
        while (writeCredits > 0 && writeQueue.size() > 0) {
            BTWriteQueueEntry writeQueueEntry = writeQueue.remove();
            if (writeQueueEntry != null) {
                switch (writeQueueEntry.writeQueueEntryType) {
                    case wqtWriteDescriptor:
                        // The local notification flag is set first. The descriptor with UUID 2902,
                        // the standard client characteristic configuration, is then written to
                        // tell the device: the indication value to enable, the off value to
                        // disable.
                        if (bluetoothGatt.setCharacteristicNotification(writeQueueEntry.characteristic, writeQueueEntry.enable)) {
                            BluetoothGattDescriptor clientCharacteristicConfiguration =
                                    writeQueueEntry.characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            if (clientCharacteristicConfiguration != null) {
                                if (writeQueueEntry.enable) {
                                    clientCharacteristicConfiguration.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                } else {
                                    clientCharacteristicConfiguration.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                }
                                if (bluetoothGatt.writeDescriptor(clientCharacteristicConfiguration)) writeCredits--;
                            }
                        }
                        break;
                    case wqtWriteCharacteristic:
                        if (writeQueueEntry.characteristic.setValue(writeQueueEntry.dataBuffer)) {
                            if (bluetoothGatt.writeCharacteristic(writeQueueEntry.characteristic))
                                writeCredits--;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Queues a command and tries to send it at once. With no credit left it stays queued until a
     * write callback frees one. Nothing happens when no monitor is set or the length check fails.
     */
    private static void writeDownloadCharacteristicCommand(byte command, int length, byte[] data) {
        if (_bpMonitor == null) return;
        if (length == 0 || (length > 0 && length <= (BP_MANAGER_DOWNLOAD_CHARACTERISTIC_COMMAND_LENGTH - 1) && data != null)) {
            queueDownloadCharacteristicCommand(command, length, data);
            processWriteQueue(_bpMonitor.bluetoothGatt);
        }
    }

    /**
     * Queues the descriptor change and flushes the queue. A null gatt or characteristic means
     * nothing is queued at all.
     */
    private static void setIndicationForCharacteristic(BluetoothGatt bluetoothGatt,
                                                       BluetoothGattCharacteristic characteristic, boolean enable) {
        if (bluetoothGatt == null || characteristic == null) return;
        queueSetIndicationForCharacteristic(characteristic, enable);
        processWriteQueue(bluetoothGatt);
    }

    /**
     * Lazy singleton: the manager is created on the first call, and only then are the callbacks
     * reset to the null implementation. Callbacks set after that survive later calls.
     */
    public static AddVitalsBPFragment sharedManager() {
        if (sharedBPManager == null) {
            sharedBPManager = new AddVitalsBPFragment();
            bpManagerCallbacks = BP_MANAGER_NULL_CALLBACKS;
        }
        return sharedBPManager;
    }

    /**
     * initialize stores the adapter and handlers on the object it runs on, and only on its first
     * successful call. So this instance sets its own bluetoothAdapter here for the scans it starts
     * and stops. The fragment's current mHandler and mainHandler are passed in, but a later
     * initialization ignores them.
     */
    public void bpmBluetoothPlugin() {

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        addVitalsBPFragment = sharedManager();
        addVitalsBPFragment.setBPManagerCallbacks(bpManagerCallbacks);
        addVitalsBPFragment.initialize(getAppBaseActivity(), mHandler, mainHandler);

    }

    /**
     * Returns 0 when ready, BP_MANAGER_ERROR_INVALID_PARAMETER for a null activity, or
     * BP_MANAGER_ERROR_UNKNOWN when no Bluetooth manager or adapter exists. Only the first
     * successful call stores anything. Later calls with a non-null activity return 0 and change
     * nothing, managerState included.
     */
    public int initialize(Activity activity, Handler handler, MainHandler mainHandler) {
        int result = BP_MANAGER_ERROR_UNKNOWN;
        if (activity != null) {
            if (!initialized) {
                bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) return result;
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    bluetoothManager = null;
                    return result;
                }
                parentActivity = activity;
                parentHandler = handler;
                parentMainHandler = mainHandler;
                initialized = true;
                managerState = msIdle;
            }
            result = 0;
        } else result = BP_MANAGER_ERROR_INVALID_PARAMETER;
        return result;
    }

    /**
     * Returns 0 if the platform reports LE support, otherwise
     * BP_MANAGER_ERROR_NO_BLUETOOTH_LE_HARDWARE. initialize must have succeeded first.
     */
    public int checkBluetoothLEHardwareAvailable() {
        if (!initialized) return BP_MANAGER_ERROR_NOT_INITIALIZED;
        return (parentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) ? 0
                : BP_MANAGER_ERROR_NO_BLUETOOTH_LE_HARDWARE;
    }

    /**
     * Returns 0 when this object's adapter is on; initialize must have succeeded first.
     */
    public int isBluetoothEnabled() {
        if (!initialized) return BP_MANAGER_ERROR_NOT_INITIALIZED;
        return bluetoothAdapter.isEnabled() ? 0
                : BP_MANAGER_ERROR_BLUETOOTH_HARDWARE_NOT_ENABLED;
    }

    /**
     * Starts an unfiltered LE scan whose results all go to onLeScanCallback. Returns 0 if the
     * adapter accepted the request, otherwise BP_MANAGER_ERROR_UNKNOWN.
     */
    public int startScanning() {
        int result = BP_MANAGER_ERROR_UNKNOWN;
        if (!initialized) return BP_MANAGER_ERROR_NOT_INITIALIZED;
        result = bluetoothAdapter.startLeScan(onLeScanCallback) ? 0 : result;
        return result;
    }

    /**
     * Stops the scan, and when readings were collected it sets scanSuccess and shows the connected
     * state. It then calls onResume, which sends the readings on success and otherwise re-enters
     * the pairing or scanning decision. Code that only wants the scan stopped calls stopLeScan
     * directly for that reason.
     */
    public int stopScanning() {
        int result;
        if (initialized) {
            bluetoothAdapter.stopLeScan(onLeScanCallback);
            result = 0;
            if (!allReadingsData.isEmpty()) {
                scanSuccess = true;
                zzahn.runOnUiThread(() -> {
                    buttonDone.setVisibility(View.GONE);
                    buttonManualInput.setVisibility(View.GONE);
                    imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
                    textViewBTstatus.setText(R.string.connected);
                });
            }
            onResume();
        } else result = BP_MANAGER_ERROR_NOT_INITIALIZED;
        return result;
    }

    /**
     * Shows the disconnected state and the pairing dialog. isPaired is read when the dialog is
     * cancelled: if a monitor was paired meanwhile, scanning starts. Otherwise pairingCancelled
     * makes the onResume run by stopScanning show the try-again button.
     */
    public void startPairing() {
        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
        textViewBTstatus.setText(R.string.disconnected);
        PairBPMonitorDialog.builtDialog(getContext(), new PairBPMonitorDialog.PairBPMonitorListener() {
            @Override
            public void onCancel() {
                if (isPaired) scanLeDevice(true);
                else {
                    pairingCancelled = true;
                    stopScanning();
                }
            }
        });
    }

    /**
     * Requests a GATT connection and returns 0 at once; the outcome arrives through
     * bluetoothGattCallback. The guards run in order: not initialized, bad monitor, already
     * connected, then any non-idle state, each with its own code.
     */
    public static int connectToBloodPressureMonitor(BPMonitor bpMonitor) {
        int result = 0;
        if (!initialized) return BP_MANAGER_ERROR_NOT_INITIALIZED;
        if (bpMonitor == null || bpMonitor.bpmPeripheral == null) return BP_MANAGER_ERROR_INVALID_PARAMETER;
        if (bpMonitor.getIsConnected()) return BP_MANAGER_ERROR_ALREADY_CONNECTED;
        if (managerState != msIdle) return BP_MANAGER_ERROR_ALREADY_CONNECTING;
        managerState = msWaitingConnect;
        _bpMonitor = bpMonitor;
        // A zero broadcastID means the monitor is not paired, so cached device details and the
        // password are cleared and the pairing path reads them again. A paired monitor keeps its
        // password for the challenge.
        if (_bpMonitor.broadcastID == 0) {
            _bpMonitor.manufacture = null;
            _bpMonitor.serialNumber = null;
            _bpMonitor.hardwareVersion = null;
            _bpMonitor.softwareVersion = null;
            _bpMonitor.firmwareVersion = null;
            _bpMonitor.userNumber1UserName = null;
            _bpMonitor.userNumber2UserName = null;
            _bpMonitor.password = 0;
        }
        // Characteristic handles belong to an earlier GATT session; onServicesDiscovered looks
        // them up again.
        _bpMonitor.manufactureCharacteristic = null;
        _bpMonitor.serialNumberCharacteristic = null;
        _bpMonitor.hardwareVersionCharacteristic = null;
        _bpMonitor.softwareVersionCharacteristic = null;
        _bpMonitor.firmwareVersionCharacteristic = null;
        _bpMonitor.measurementCharacteristic = null;
        _bpMonitor.downloadCharacteristic = null;
        _bpMonitor.uploadCharacteristic = null;
        // The queue and credits restart so that writes left from an earlier session are not sent
        // on the new one.
        writeQueue.clear();
        writeCredits = BP_MANAGER_INITIAL_WRITE_CREDIT_VALUE;
        // autoConnect false asks for a direct connection attempt rather than a background one.
        _bpMonitor.bluetoothGatt =
                _bpMonitor.bpmPeripheral.connectGatt(parentActivity, false, bluetoothGattCallback);
        return result;
    }

    /**
     * Clears _bpMonitor and sets the state to msIdle before disconnecting. The later disconnect
     * event then matches no state case and only closes the GATT object, so no callback is
     * reported.
     */
    public void cancelConnectToBloodPressureMonitor() {
        if (managerState == msIdle) return;
        if (_bpMonitor == null) return;
        managerState = msIdle;
        BluetoothGatt bluetoothGatt = _bpMonitor.bluetoothGatt;
        _bpMonitor.isConnected = false;
        _bpMonitor.bluetoothGatt = null;
        _bpMonitor = null;
        if (bluetoothGatt != null) bluetoothGatt.disconnect();
    }

    /**
     * Writes a user-number byte and a 16-byte space-padded name, 18 bytes with the command byte.
     * userNumber must be 0 to 8 and the monitor must be connected. Longer names are cut at 16
     * bytes of their default-charset encoding. Example: user 1 with name "ABC" gives 01, the three
     * letter bytes and 13 spaces. The write status arrives as didSetUserName.
     */
    public static int setUserName(String userName, byte userNumber) {
        byte[] data = new byte[1 + BP_MANAGER_MAXIMUM_USER_NAME_LENGTH];
        if (userNumber < 0 || userNumber > 8 || userName == null)
            return BP_MANAGER_ERROR_INVALID_PARAMETER;
        if (managerState != msConnected) return BP_MANAGER_ERROR_NOT_CONNECTED;
        Arrays.fill(data, (byte) ' ');
        data[0] = userNumber;
        byte[] stringData = userName.getBytes();
        int length = stringData.length;
        System.arraycopy(stringData, 0, data, 1, length > BP_MANAGER_MAXIMUM_USER_NAME_LENGTH ? BP_MANAGER_MAXIMUM_USER_NAME_LENGTH : length);
        writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_USER_NAME_COMMAND, data.length, data);
        return 0;
    }

    /**
     * Sends the UTC value as four little-endian bytes after the command byte. Example: 0x01020304
     * goes out as 02 04 03 02 01. The write status arrives as didSetTime.
     */
    public int setTime(int utc) {
        int result = 0;
        if (managerState != msConnected) return BP_MANAGER_ERROR_NOT_CONNECTED;
        ByteBuffer byteBuffer;
        byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(utc);
        byte[] data = byteBuffer.array();
        writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_UTC_COMMAND, data.length, data);
        return result;
    }

    /**
     * Sends the command byte alone with no payload; didEnableDisconnect reports the write status.
     */
    public int enableDisconnect() {
        int result = 0;
        if (managerState != msConnected) return BP_MANAGER_ERROR_NOT_CONNECTED;
        writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_ENABLE_DISCONNECT_COMMAND, 0, null);
        return result;
    }

    public static AddVitalsBPFragment newInstance() {
        return new AddVitalsBPFragment();
    }

    /**
     * Prepares for a new vital: sets the static type used by the wait logic, and clears the
     * previous scan's success flag and readings.
     */
    public void setCarePlanType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        scanSuccess = false;
        allReadingsData.clear();
    }

    /**
     * Replaces the static list itself, so every instance sees the new list.
     */
    public void setAllReadingsData(@NonNull ArrayList<String> allReadingsData) {
        this.allReadingsData = allReadingsData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the static views, derives isPaired from the stored broadcast ID and sets up the shared
     * manager. The scan decision itself happens later, in onResume.
     */
    @Override
    @TargetApi(18)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_add_vitals, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
        // Keeps this instance, and flags such as requestedLocation, across configuration changes.
        setRetainInstance(true);
        mHandler = new Handler(Looper.getMainLooper());

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        linearLayout1 = view.findViewById(R.id.bluetooth_connect_layout_1);
        linearLayout2 = view.findViewById(R.id.bluetooth_connect_layout_2);
        linearLayout3 = view.findViewById(R.id.bluetooth_connect_layout_3);

        progressBar = view.findViewById(R.id.bluetooth_connect_progress_bar);
        progressBar.setVisibility(View.GONE);

        imageViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_imageView);
        textViewBTstatus = view.findViewById(R.id.bluetooth_connect_status_textView);

        buttonTryAgain = view.findViewById(R.id.bluetooth_connect_try_again_button);
        buttonTryAgain.setOnClickListener(this);
        buttonTryAgain.setVisibility(View.GONE);

        buttonManualInput = view.findViewById(R.id.bluetooth_connect_manual_input_button);
        buttonManualInput.setText((String.format("%sBP", getString(R.string.manual_input))));
        buttonManualInput.setOnClickListener(this);

        buttonDone = view.findViewById(R.id.bluetooth_connect_done_button);
        buttonDone.setOnClickListener(this);
        buttonDone.setVisibility(View.GONE);

        // A stored broadcast ID that Validator accepts marks the monitor as paired.
        if (Validator.isValid(AppApplication.getInstance().getPreferenceHelper().getString("bpBroadcastID")))
            isPaired = true;
        else isPaired = false;

        // Must run after mHandler is created above, because mHandler is passed on to initialize.
        bpmBluetoothPlugin();

        // Missing LE support or a missing adapter only shows a message and calls
        // mainHandler.menus(true); the view is still returned.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            mainHandler.menus(true);
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            mainHandler.menus(true);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_connect_manual_input_button:
                // Removing every callback on parentHandler cancels the pending scan-timeout
                // runnable, so it cannot overwrite the manual-entry state later.
                parentHandler.removeCallbacksAndMessages(null);
                // Stops the scan directly: stopScanning runs onResume again, which would scan again.
                bluetoothAdapter.stopLeScan(onLeScanCallback);
                scanSuccess = false;
                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow()))
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                textViewBTstatus.setText(R.string.disconnected);
                buttonTryAgain.setVisibility(View.VISIBLE);
                MainActivity.isGreaterGoodsBP = true;
                // The callback receives the entered text. Null leaves the disconnected state with
                // try-again shown. A value is displayed, the three layouts turn green, and a sound
                // plays after the music stream is set to volume 8.
                mainHandler.addVitalSelected(carePlanMyReadingsCellType, bp_entered -> {
                    if (bp_entered != null) {
                        textViewBTstatus.setText(bp_entered);
                        buttonTryAgain.setVisibility(View.GONE);
                        buttonManualInput.setVisibility(View.GONE);
                        buttonDone.setVisibility(View.VISIBLE);
                        linearLayout1.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        linearLayout2.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        linearLayout3.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.aurora);
                        // Objects.requireNonNull throws if the fragment no longer has its activity
                        // when the entry returns.
                        AudioManager audioManager = (AudioManager) Objects.requireNonNull(getActivity()).getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                        mediaPlayer.start();
                    }
                });
                break;
            // Resets pairingCancelled and requestedBluetooth, but not requestedLocation. onResume
            // can then prompt for Bluetooth again and reopen pairing as it re-runs the whole
            // decision.
            case R.id.bluetooth_connect_try_again_button:
                buttonTryAgain.setVisibility(View.GONE);
                pairingCancelled = false;
                requestedBluetooth = false;
                onResume();
                break;
            case R.id.bluetooth_connect_done_button:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * The host is cast to MainHandler without a check, so a host that does not implement it throws
     * ClassCastException. mActivity is set only when the host is a MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) mActivity = (MainActivity) context;
        mainHandler = (MainHandler) context;
    }

    /**
     * Works out the screen state again on every call, whether from the lifecycle, stopScanning or
     * the try-again button. Bluetooth and location are checked first, and each system prompt is
     * shown once. With both available, the priority is: wait out a recent reading, then send
     * collected readings, then pair, offer a retry, or scan.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset so each call reflects the current adapter and permission state, not an earlier
        // call's.
        btEnabled = locEnabled = locDenied = false;
        if (!LsBleManager.getInstance().isOpenBluetooth()) {
            if (!requestedBluetooth)
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            requestedBluetooth = true;
        } else btEnabled = true;
        // The first time the permission is missing, a request is made. On a later call while it is
        // still missing, locDenied selects the location-off message below.
        if (ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!requestedLocation) {
                String[] requestPermissions = new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(requestPermissions, REQUEST_ENABLE_LOCATION);
            } else {
                locDenied = true;
            }
            requestedLocation = true;
        } else locEnabled = true;
        if (btEnabled && locEnabled) {
            // A positive value means a reading of this vital was taken too recently; the value, in
            // milliseconds, becomes the countdown length.
            long canScan = Utils.waitMilliseconds(lastReadingTime());
            if (canScan > 0) {
                // Stops the scan directly: stopScanning runs onResume again, which would come back here.
                bluetoothAdapter.stopLeScan(onLeScanCallback);
                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow()))
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                buttonTryAgain.setVisibility(View.GONE);
                buttonManualInput.setVisibility(View.GONE);
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);

                // A running timer is left alone rather than started again. onFinish clears it so
                // the next wait builds a new one with its own duration.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(canScan, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String text = "Please wait till the timer expires to enter a new reading:\n" + millisUntilFinished / 1000 + " seconds";
                            Spannable spannable = new SpannableString(text);
                            // Example: with 45300 ms left the text ends in "45 seconds". 59 is the
                            // length of the prefix up to and including the newline, so only the
                            // seconds part is enlarged 1.4 times.
                            spannable.setSpan(new RelativeSizeSpan(1.4f), 59, text.length(), 0);
                            textViewBTstatus.setText(spannable);
                        }

                        @Override
                        public void onFinish() {
                            // Clears the timestamp for the current vital, the same one
                            // lastReadingTime read to start this wait, before scanning restarts.
                            resetLastReadingTime();
                            countDownTimer = null;
                            scanLeDevice(true);
                        }
                    };
                    countDownTimer.start();
                }
            } else if (scanSuccess && !allReadingsData.isEmpty()) {
                // Readings are present: pending scan timeouts are cancelled and the readings go to
                // sendBluetoothData. On success the last reading is shown, then the list and the
                // flag are cleared so the next resume starts fresh.
                parentHandler.removeCallbacksAndMessages(null);
                buttonTryAgain.setVisibility(View.GONE);
                buttonManualInput.setVisibility(View.GONE);
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
                textViewBTstatus.setText(R.string.receiving);
                MainActivity.isGreaterGoodsBP = true;
                parentMainHandler.sendBluetoothData(carePlanMyReadingsCellType, isSend -> {
                    if (isSend) {
                        if (Validator.isValid(parentActivity.getWindow()))
                            parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        buttonDone.setVisibility(View.VISIBLE);
                        imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_connected);
                        // Must run before the clear below, because get(size - 1) on an empty list
                        // throws.
                        textViewBTstatus.setText(allReadingsData.get(allReadingsData.size() - 1));
                        allReadingsData.clear();
                        scanSuccess = false;
                        linearLayout1.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        linearLayout2.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        linearLayout3.setBackgroundColor(parentActivity.getResources().getColor(R.color.green));
                        MediaPlayer mediaPlayer = MediaPlayer.create(parentActivity, R.raw.aurora);
                        AudioManager audioManager = (AudioManager) parentActivity.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                        mediaPlayer.start();
                    }
                });
            } else {
                // No wait and no readings. The layouts turn white, then an unpaired monitor opens
                // pairing unless pairing was cancelled, a cancelled pairing offers retry, and a
                // paired monitor scans.
                linearLayout1.setBackgroundColor(parentActivity.getResources().getColor(R.color.white));
                linearLayout2.setBackgroundColor(parentActivity.getResources().getColor(R.color.white));
                linearLayout3.setBackgroundColor(parentActivity.getResources().getColor(R.color.white));
                buttonDone.setVisibility(View.GONE);
                if (!isPaired && !pairingCancelled) startPairing();
                else if (pairingCancelled) buttonTryAgain.setVisibility(View.VISIBLE);
                else {
                    pairingCancelled = false;
                    scanLeDevice(true);
                }
            }
        } else {
            // Shows which prerequisite is missing. Location is named only after a repeat check
            // found the permission still denied.
            if (locDenied) textViewBTstatus.setText(R.string.location_off);
            else textViewBTstatus.setText(R.string.bluetooth_off);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
            buttonTryAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a cancelled Bluetooth-enable prompt counts as a refusal and stops scanning; any other
     * request or result code sets btEnabled to true.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (request == REQUEST_ENABLE_BT && result == Activity.RESULT_CANCELED) {
            btEnabled = false;
            scanLeDevice(false);
        } else btEnabled = true;
    }

    /**
     * A grant only records locEnabled. A refusal shows the disconnected state and the try-again
     * button, which re-runs onResume.
     */
    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] result) {
        if (request == REQUEST_ENABLE_LOCATION) {
            if (result.length == 1 && result[0] == PackageManager.PERMISSION_GRANTED) {
                locEnabled = true;
            } else {
                imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                textViewBTstatus.setText(R.string.disconnected);
                buttonTryAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops any scan, cancels everything pending on parentHandler and releases the keep-screen-on
     * flag. parentHandler must have been set by initialize, since it is used here without a null
     * check.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the scan directly, as the manual input button does.
        if (initialized) bluetoothAdapter.stopLeScan(onLeScanCallback);
        parentHandler.removeCallbacksAndMessages(null);
        // mainHandler is dropped along with the host. pairingCancelled resets so the next attach
        // can offer pairing again.
        mainHandler = null;
        pairingCancelled = false;
        if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow()))
            getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Maps the current vital to its stored timestamp. CARDIO_MEMS and HEART_RATE share the
     * blood-pressure slot, and any type not listed returns null.
     */
    private Long lastReadingTime() {
        Long lastReadingTimeInLong = null;
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastReadingTimeInLong = lastBGReadingTime;
                break;
            case BLOOD_PRESSURE:
                lastReadingTimeInLong = lastBPReadingTime;
                break;
            case WEIGHT:
                lastReadingTimeInLong = lastWeightReadingTime;
                break;
            case OXYGEN:
                lastReadingTimeInLong = lastSPO2ReadingTime;
                break;
            case CARDIO_MEMS:
            case HEART_RATE:
                lastReadingTimeInLong = lastBPReadingTime;
                break;
        }
        return lastReadingTimeInLong;
    }

    /**
     * Clears the same slot that lastReadingTime reads. A vital type added to one of these switches
     * must also be added to the other and to setLastReadingTime, or waits will not match.
     */
    private void resetLastReadingTime() {
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = null;
                break;
            case BLOOD_PRESSURE:
                lastBPReadingTime = null;
                break;
            case WEIGHT:
                lastWeightReadingTime = null;
                break;
            case OXYGEN:
                lastSPO2ReadingTime = null;
                break;
            case CARDIO_MEMS:
            case HEART_RATE:
                lastBPReadingTime = null;
                break;
        }
    }

    /**
     * Records the current time for the given vital and also makes it the current type, so a
     * following onResume waits on that vital.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        AddVitalsBPFragment.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = System.currentTimeMillis();
                break;
            case BLOOD_PRESSURE:
                lastBPReadingTime = System.currentTimeMillis();
                break;
            case WEIGHT:
                lastWeightReadingTime = System.currentTimeMillis();
                break;
            case OXYGEN:
                lastSPO2ReadingTime = System.currentTimeMillis();
                break;
            case CARDIO_MEMS:
            case HEART_RATE:
                lastBPReadingTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * With enable true it keeps the screen on, shows the searching state, replaces any pending
     * timeout with one SCAN_PERIOD ahead and starts the scan. With false it goes through
     * stopScanning, which also re-runs onResume.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow()))
                getAppBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_searching);
            textViewBTstatus.setText(R.string.bp_searching);
            buttonManualInput.setVisibility(View.VISIBLE);
            buttonTryAgain.setVisibility(View.GONE);
            parentHandler.removeCallbacks(myRunnable);
            // Runs after five minutes. If Bluetooth is off, retry is offered. If a paired monitor
            // produced no readings, the scan is stopped and an error is shown. In other cases,
            // such as an unpaired monitor or readings present, only the keep-screen-on flag is
            // released.
            myRunnable = () -> {
                Log.d("BPManagerCallback", "starting runnable");
                if (!LsBleManager.getInstance().isOpenBluetooth()) {
                    imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                    textViewBTstatus.setText(R.string.bluetooth_off);
                    btEnabled = false;
                    buttonTryAgain.setVisibility(View.VISIBLE);
                    scanSuccess = false;
                } else if (isPaired && allReadingsData.isEmpty()) {
                    // Stops the scan directly, as the manual input button does.
                    bluetoothAdapter.stopLeScan(onLeScanCallback);
                    textViewBTstatus.setText(R.string.error_connecting);
                    imageViewBTstatus.setImageResource(R.drawable.ic_bluetooth_not_connected);
                    buttonTryAgain.setVisibility(View.VISIBLE);
                    scanSuccess = false;
                }
                if (Validator.isValid(getAppBaseActivity()) && Validator.isValid(getAppBaseActivity().getWindow()))
                    getAppBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            };
            parentHandler.postDelayed(myRunnable, SCAN_PERIOD);
            startScanning();
        } else stopScanning();
    }

    /**
     * Parses each advertisement's length-type-value fields for a service UUID and a complete local
     * name. A new BPMonitor goes to didDiscoverMonitor only when the UUID equals the monitor
     * service. Only the first UUID of each list field is read, and a later UUID field overwrites
     * an earlier one.
     */
    private BluetoothAdapter.LeScanCallback onLeScanCallback =
            (bluetoothDevice, i, bytes) -> {
                UUID scannedServiceUUID = null;
                String localName = null;
                int offset = 0;
                // Advertising data is a sequence of fields: length byte, type byte, payload
                while (offset < bytes.length) {
                    // The length byte counts the type byte plus the payload. A zero length, or a
                    // byte of 0x80 or more, which reads as negative, ends parsing.
                    int fieldLength = bytes[offset++];
                    if (fieldLength <= 0) offset = bytes.length;
                    else {
                        byte fieldName = (byte) (bytes[offset++] & 0xFF);
                        if (fieldName == BP_MANAGER_ADVERTISING_DATA_TYPE_INCOMPLETE_LIST_OF_16_BIT_SERVICE_CLASS_UUIDS
                                || fieldName == BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LIST_OF_16_BIT_SERVICE_CLASS_UUIDS) {
                            // The prefix decrement runs whatever the outcome, leaving fieldLength
                            // as the payload size for the skip below. Example: 03 03 09 8B gives
                            // length 3, type 3 and a two-byte payload read little-endian as
                            // 0x8B09. %08x prints that negative short as its unsigned 16 bits,
                            // giving 00008b09-0000-1000-8000-00805f9b34fb.
                            if (--fieldLength >= BP_MANAGER_SIZE_OF_16_BIT_UUID && (bytes.length - offset) >= BP_MANAGER_SIZE_OF_16_BIT_UUID) {
                                ByteBuffer byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_16_BIT_UUID);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                byteBuffer.put(bytes, offset, BP_MANAGER_SIZE_OF_16_BIT_UUID);
                                scannedServiceUUID =
                                        UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", byteBuffer.getShort(0)));
                            }
                        } else if (fieldName == BP_MANAGER_ADVERTISING_DATA_TYPE_INCOMPLETE_LIST_OF_128_BIT_SERVICE_CLASS_UUIDS
                                || fieldName == BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LIST_OF_128_BIT_SERVICE_CLASS_UUIDS) {
                            if (--fieldLength >= BP_MANAGER_SIZE_OF_128_BIT_UUID && (bytes.length - offset) >= BP_MANAGER_SIZE_OF_128_BIT_UUID) {
                                ByteBuffer byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_128_BIT_UUID);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                byteBuffer.put(bytes, offset, BP_MANAGER_SIZE_OF_128_BIT_UUID);
                                // 128-bit UUIDs arrive least significant byte first. Read
                                // little-endian, the first eight bytes form the low half and the
                                // next eight the high half.
                                long lsb = byteBuffer.getLong(0);
                                long msb = byteBuffer.getLong(BP_MANAGER_SIZE_OF_DDWORD);
                                scannedServiceUUID = new UUID(msb, lsb);
                            }
                        } else if (fieldName == BP_MANAGER_ADVERTISING_DATA_TYPE_COMPLETE_LOCAL_NAME) {
                            // The name bytes are decoded with the platform default charset.
                            --fieldLength;
                            if (fieldLength > 0 && (bytes.length - offset) >= fieldLength) {
                                localName = new String(bytes, offset, fieldLength);
                            }
                        } else {
                            --fieldLength;
                        }
                        // Skips the payload so offset lands on the next field's length byte.
                        offset += fieldLength;
                    }
                }
                // A new BPMonitor is built for each matching advertisement, so repeated
                // advertisements from one device give repeated callbacks. advertisedLocalName is
                // updated only when the callback does not throw.
                if (scannedServiceUUID != null && scannedServiceUUID.equals(BP_MANAGER_BP_MONITOR_SERVICE_UUID)) {
                    BPMonitor bpMonitor = new BPMonitor();
                    bpMonitor.bpmPeripheral = bluetoothDevice;
                    bpMonitor.isConnected = false;
                    try {
                        bpManagerCallbacks.didDiscoverMonitor(bpMonitor, localName);
                        advertisedLocalName = localName;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            };

    /**
     * Static and shared by all connections. Each handler compares the event's device address with
     * _bpMonitor, so events from an abandoned connection are ignored once _bpMonitor is cleared or
     * replaced.
     */
    private static final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        // A successful connection to the expected device in msWaitingConnect moves on to service
        // discovery. Any disconnect closes the GATT object. For the current monitor, a drop before
        // msConnected is reported as didFailToConnectMonitor with BP_MANAGER_ERROR_UNKNOWN, and a
        // drop while connected as didDisconnectMonitor with the GATT status.
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // A connected event with a non-success status changes nothing here.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (managerState == msWaitingConnect) {
                        if (_bpMonitor != null) {
                            if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                                managerState = ManagerState.msWaitingServiceDiscovery;
                                if (_bpMonitor.bluetoothGatt != null) _bpMonitor.bluetoothGatt.discoverServices();
                            }
                        }
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                switch (managerState) {
                    case msWaitingConnect:
                    case msWaitingServiceDiscovery:
                    case msWaitingDeviceInformationManufactureCharacteristic:
                    case msWaitingDeviceInformationSerialNumberCharacteristic:
                    case msWaitingDeviceInformationHardwareVersionCharacteristic:
                    case msWaitingDeviceInformationSoftwareVersionCharacteristic:
                    case msWaitingDeviceInformationFirmwareVersionCharacteristic:
                    case msConnectingForPairing:
                    case msConnecting:
                        if (_bpMonitor != null) {
                            if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                                // State is cleared before the callback runs, so the receiver can
                                // call connectToBloodPressureMonitor again from inside it and pass
                                // its msIdle check.
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                            }
                        }
                        break;
                    case msConnected:
                        if (_bpMonitor != null) {
                            if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bpMonitor.isConnected = false;
                                bpManagerCallbacks.didDisconnectMonitor(bpMonitor, status);
                            }
                        }
                        break;
                }
                // Releases the GATT client after each disconnect, including disconnects of a stale
                // device.
                bluetoothGatt.close();
            }
        }

        // Both services and all eight characteristics must be present. A monitor with a broadcast
        // ID goes straight to msConnecting and enables indications; an unpaired one starts the
        // chain of five device-information reads. A missing part, a read that cannot start or a
        // failed discovery status drops the connection with the matching error code.
        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            if (managerState == msWaitingServiceDiscovery) {
                if (_bpMonitor != null) {
                    if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            BluetoothGattService deviceInformationService =
                                    bluetoothGatt.getService(BP_MANAGER_DEVICE_INFORMATION_SERVICE_UUID);
                            BluetoothGattService bpMonitorService =
                                    bluetoothGatt.getService(BP_MANAGER_BP_MONITOR_SERVICE_UUID);
                            if (deviceInformationService != null && bpMonitorService != null) {
                                _bpMonitor.manufactureCharacteristic =
                                        deviceInformationService.getCharacteristic(BP_MANAGER_DEVICE_INFORMATION_MANUFACTURE_CHARACTERISTIC_UUID);
                                _bpMonitor.serialNumberCharacteristic =
                                        deviceInformationService.getCharacteristic(BP_MANAGER_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID);
                                _bpMonitor.hardwareVersionCharacteristic =
                                        deviceInformationService.getCharacteristic(BP_MANAGER_DEVICE_INFORMATION_HARDWARE_VERSION_CHARACTERISTIC_UUID);
                                _bpMonitor.softwareVersionCharacteristic =
                                        deviceInformationService.getCharacteristic(BP_MANAGER_DEVICE_INFORMATION_SOFTWARE_VERSION_CHARACTERISTIC_UUID);
                                _bpMonitor.firmwareVersionCharacteristic =
                                        deviceInformationService.getCharacteristic(BP_MANAGER_DEVICE_INFORMATION_FIRMWARE_VERSION_CHARACTERISTIC_UUID);
                                _bpMonitor.measurementCharacteristic =
                                        bpMonitorService.getCharacteristic(BP_MANAGER_BP_MONITOR_MEASUREMENT_CHARACTERISTIC);
                                _bpMonitor.downloadCharacteristic =
                                        bpMonitorService.getCharacteristic(BP_MANAGER_BP_MONITOR_DOWNLOAD_CHARACTERISTIC);
                                _bpMonitor.uploadCharacteristic =
                                        bpMonitorService.getCharacteristic(BP_MANAGER_BP_MONITOR_UPLOAD_CHARACTERISTIC);
                                if (_bpMonitor.manufactureCharacteristic != null && _bpMonitor.serialNumberCharacteristic != null
                                        && _bpMonitor.hardwareVersionCharacteristic != null && _bpMonitor.softwareVersionCharacteristic != null
                                        && _bpMonitor.firmwareVersionCharacteristic != null && _bpMonitor.measurementCharacteristic != null
                                        && _bpMonitor.downloadCharacteristic != null && _bpMonitor.uploadCharacteristic != null) {
                                    // Indications are enabled on the measurement characteristic
                                    // first; onDescriptorWrite then enables the upload
                                    // characteristic.
                                    if (_bpMonitor.broadcastID != 0) {
                                        managerState = msConnecting;
                                        setIndicationForCharacteristic(bluetoothGatt,
                                                _bpMonitor.measurementCharacteristic, true);
                                    } else {
                                        managerState = msWaitingDeviceInformationManufactureCharacteristic;
                                        // readCharacteristic returns false when the read cannot be
                                        // started, which fails the connection at once instead of
                                        // waiting for a callback.
                                        if (!bluetoothGatt.readCharacteristic(_bpMonitor.manufactureCharacteristic)) {
                                            BPMonitor bpMonitor = null;
                                            bpMonitor = _bpMonitor;
                                            _bpMonitor.bluetoothGatt = null;
                                            _bpMonitor = null;
                                            managerState = msIdle;
                                            bluetoothGatt.disconnect();
                                            bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                        }
                                    }
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_SERVICE);
                            }
                        } else {
                            BPMonitor bpMonitor = null;
                            bpMonitor = _bpMonitor;
                            _bpMonitor.bluetoothGatt = null;
                            _bpMonitor = null;
                            managerState = msIdle;
                            bluetoothGatt.disconnect();
                            bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                        }
                    }
                }
            }
        }

        // Each read state stores one string, moves to the next state and starts the next read, in
        // the order manufacturer, serial number, hardware, software, firmware. A result for
        // another characteristic, a failed status or a read that cannot start ends the attempt.
        // After the firmware string the state becomes msConnectingForPairing and indications are
        // enabled.
        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            switch (managerState) {
                case msWaitingDeviceInformationManufactureCharacteristic:
                    if (_bpMonitor != null) {
                        if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (characteristic.getUuid().equals(BP_MANAGER_DEVICE_INFORMATION_MANUFACTURE_CHARACTERISTIC_UUID)) {
                                    // Takes the whole value, from offset 0, as a string.
                                    _bpMonitor.manufacture = characteristic.getStringValue(0);
                                    managerState = msWaitingDeviceInformationSerialNumberCharacteristic;
                                    if (!bluetoothGatt.readCharacteristic(_bpMonitor.serialNumberCharacteristic)) {
                                        BPMonitor bpMonitor = null;
                                        bpMonitor = _bpMonitor;
                                        _bpMonitor.bluetoothGatt = null;
                                        _bpMonitor = null;
                                        managerState = msIdle;
                                        bluetoothGatt.disconnect();
                                        bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                    }
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                            }
                        }
                    }
                    break;
                case msWaitingDeviceInformationSerialNumberCharacteristic:
                    if (_bpMonitor != null) {
                        if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (characteristic.getUuid().equals(BP_MANAGER_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                                    _bpMonitor.serialNumber = characteristic.getStringValue(0);
                                    managerState = msWaitingDeviceInformationHardwareVersionCharacteristic;
                                    if (!bluetoothGatt.readCharacteristic(_bpMonitor.hardwareVersionCharacteristic)) {
                                        BPMonitor bpMonitor = null;
                                        bpMonitor = _bpMonitor;
                                        _bpMonitor.bluetoothGatt = null;
                                        _bpMonitor = null;
                                        managerState = msIdle;
                                        bluetoothGatt.disconnect();
                                        bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                    }
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                            }
                        }
                    }
                    break;
                case msWaitingDeviceInformationHardwareVersionCharacteristic:
                    if (_bpMonitor != null) {
                        if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (characteristic.getUuid().equals(BP_MANAGER_DEVICE_INFORMATION_HARDWARE_VERSION_CHARACTERISTIC_UUID)) {
                                    _bpMonitor.hardwareVersion = characteristic.getStringValue(0);
                                    managerState = msWaitingDeviceInformationSoftwareVersionCharacteristic;
                                    if (!bluetoothGatt.readCharacteristic(_bpMonitor.softwareVersionCharacteristic)) {
                                        BPMonitor bpMonitor = null;
                                        bpMonitor = _bpMonitor;
                                        _bpMonitor.bluetoothGatt = null;
                                        _bpMonitor = null;
                                        managerState = msIdle;
                                        bluetoothGatt.disconnect();
                                        bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                    }
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                            }
                        }
                    }
                    break;
                case msWaitingDeviceInformationSoftwareVersionCharacteristic:
                    if (_bpMonitor != null) {
                        if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (characteristic.getUuid().equals(BP_MANAGER_DEVICE_INFORMATION_SOFTWARE_VERSION_CHARACTERISTIC_UUID)) {
                                    _bpMonitor.softwareVersion = characteristic.getStringValue(0);
                                    managerState = msWaitingDeviceInformationFirmwareVersionCharacteristic;
                                    if (!bluetoothGatt.readCharacteristic(_bpMonitor.firmwareVersionCharacteristic)) {
                                        BPMonitor bpMonitor = null;
                                        bpMonitor = _bpMonitor;
                                        _bpMonitor.bluetoothGatt = null;
                                        _bpMonitor = null;
                                        managerState = msIdle;
                                        bluetoothGatt.disconnect();
                                        bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                    }
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                            }
                        }
                    }
                    break;
                case msWaitingDeviceInformationFirmwareVersionCharacteristic:
                    if (_bpMonitor != null) {
                        if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (characteristic.getUuid().equals(BP_MANAGER_DEVICE_INFORMATION_FIRMWARE_VERSION_CHARACTERISTIC_UUID)) {
                                    _bpMonitor.firmwareVersion = characteristic.getStringValue(0);
                                    // Unlike a known monitor, pairing also needs the password
                                    // exchange, which arrives on the upload characteristic once
                                    // indications are on.
                                    managerState = msConnectingForPairing;
                                    setIndicationForCharacteristic(bluetoothGatt,
                                            _bpMonitor.measurementCharacteristic, true);
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_MISSING_CHARACTERISTIC);
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, status);
                            }
                        }
                    }
                    break;
                // Reads that arrive in any other state are ignored.
                default:
                    break;
            }
        }

        // Handles indications by state. While pairing, upload events carry the password, random
        // number and user names. While reconnecting, only the random-number challenge is answered.
        // Once connected, measurement indications are decoded and reported. Events with no monitor
        // set, or from another device, are dropped.
        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt,
                                            BluetoothGattCharacteristic characteristic) {
            if (_bpMonitor == null) return;
            if (!bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress()))
                return;
            switch (managerState) {
                case msConnectingForPairing:
                    if (characteristic.getUuid().equals(BP_MANAGER_BP_MONITOR_UPLOAD_CHARACTERISTIC)) {
                        byte[] data = characteristic.getValue();
                        // An empty upload event ends the attempt with the password error code.
                        if (data == null || data.length == 0) {
                            BPMonitor bpMonitor = null;
                            bpMonitor = _bpMonitor;
                            _bpMonitor.bluetoothGatt = null;
                            _bpMonitor = null;
                            managerState = msIdle;
                            bluetoothGatt.disconnect();
                            bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_PASSWORD);
                            break;
                        }
                        // Switches on the event byte; event codes not listed are ignored.
                        switch (data[0]) {
                            case BP_MANAGER_UPLOAD_CHARACTERISTIC_USER_NAME_EVENT:
                                // data[1] holds the user number, 1 or 2. The name starts at byte 2
                                // and is trimmed of its space padding. The connection completes
                                // only after both names have arrived, in either order.
                                if (data.length > 1 && data[1] == 1)
                                    _bpMonitor.userNumber1UserName = characteristic.getStringValue(2).trim();
                                else if (data.length > 1 && data[1] == 2)
                                    _bpMonitor.userNumber2UserName = characteristic.getStringValue(2).trim();
                                if (_bpMonitor.userNumber1UserName != null && _bpMonitor.userNumber2UserName != null) {
                                    managerState = msConnected;
                                    _bpMonitor.isConnected = true;
                                    try {
                                        bpManagerCallbacks.didConnectMonitor(_bpMonitor);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case BP_MANAGER_UPLOAD_CHARACTERISTIC_PASSWORD_EVENT:
                                // Stores the little-endian password from bytes 1 to 4, picks a
                                // broadcast ID with java.util.Random, and writes it with the
                                // broadcast-ID command. Example: bytes A0 78 56 34 12 give
                                // password 0x12345678.
                                if (data.length >= 1 + BP_MANAGER_UPLOAD_CHARACTERISTIC_PASSWORD_EVENT_LENGTH) {
                                    ByteBuffer byteBuffer;
                                    int password;
                                    byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    byteBuffer.put(data, 1, BP_MANAGER_SIZE_OF_DWORD);
                                    password = byteBuffer.getInt(0);
                                    _bpMonitor.password = password;
                                    Random random = new Random();
                                    // A non-zero broadcastID is what later makes
                                    // connectToBloodPressureMonitor keep the cached details and
                                    // onServicesDiscovered take the reconnection path.
                                    _bpMonitor.broadcastID = random.nextInt();
                                    int broadcastID = _bpMonitor.broadcastID;
                                    byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    byteBuffer.putInt(broadcastID);
                                    byte[] iOSstyleBuffer = byteBuffer.array();
                                    writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_BROADCAST_ID_COMMAND,
                                            iOSstyleBuffer.length, iOSstyleBuffer);
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_PASSWORD);
                                }
                                break;

                            // Answers the challenge by XOR-ing the received number with the stored
                            // password and writing the result with the result command. Example:
                            // 0x0000000F ^ 0x00000005 = 0x0000000A, written as 0A 00 00 00 after
                            // the command byte.
                            case BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT:
                                if (data.length >= 1 + BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT_LENGTH) {
                                    ByteBuffer byteBuffer;
                                    int randomNumber;
                                    byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    byteBuffer.put(data, 1, BP_MANAGER_SIZE_OF_DWORD);
                                    randomNumber = byteBuffer.getInt(0);
                                    randomNumber = randomNumber ^ _bpMonitor.password;
                                    byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    byteBuffer.putInt(randomNumber);
                                    byte[] iOSstyleBuffer = byteBuffer.array();
                                    writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_RESULT_COMMAND,
                                            iOSstyleBuffer.length, iOSstyleBuffer);
                                } else {
                                    BPMonitor bpMonitor = null;
                                    bpMonitor = _bpMonitor;
                                    _bpMonitor.bluetoothGatt = null;
                                    _bpMonitor = null;
                                    managerState = msIdle;
                                    bluetoothGatt.disconnect();
                                    bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_RANDOM_NUMBER);
                                }
                                break;
                        }
                    }
                    break;
                // Reconnection to a paired monitor answers only the random-number event, using the
                // password kept from pairing. The state becomes msConnected once
                // onCharacteristicWrite sees the result write succeed.
                case msConnecting:
                    if (characteristic.getUuid().equals(BP_MANAGER_BP_MONITOR_UPLOAD_CHARACTERISTIC)) {
                        byte[] data = characteristic.getValue();
                        if (data == null || data.length == 0) {
                            BPMonitor bpMonitor = null;
                            bpMonitor = _bpMonitor;
                            _bpMonitor.bluetoothGatt = null;
                            _bpMonitor = null;
                            managerState = msIdle;
                            bluetoothGatt.disconnect();
                            bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_PASSWORD);
                            break;
                        }
                        if (data[0] == BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT) {
                            if (data.length >= 1 + BP_MANAGER_UPLOAD_CHARACTERISTIC_RANDOM_NUMBER_EVENT_LENGTH) {
                                ByteBuffer byteBuffer;
                                int randomNumber;
                                byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                byteBuffer.put(data, 1, BP_MANAGER_SIZE_OF_DWORD);
                                randomNumber = byteBuffer.getInt(0);
                                randomNumber = randomNumber ^ _bpMonitor.password;
                                byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DWORD);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                byteBuffer.putInt(randomNumber);
                                byte[] iOSstyleBuffer = byteBuffer.array();
                                writeDownloadCharacteristicCommand(BP_MANAGER_DOWNLOAD_CHARACTERISTIC_RESULT_COMMAND,
                                        iOSstyleBuffer.length, iOSstyleBuffer);
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_UPLOAD_CHACTERISTIC_RANDOM_NUMBER);
                            }
                        }
                    }
                    break;
                // Only measurement indications are decoded in this state; upload events are
                // ignored.
                case msConnected:
                    if (characteristic.getUuid().equals(BP_MANAGER_BP_MONITOR_MEASUREMENT_CHARACTERISTIC)) {
                        byte[] data = characteristic.getValue();
                        // Fields follow one another: flags, systolic, diastolic, mean, timestamp, pulse rate, unit.
                        // A field that does not fit in the remaining data is reported as 0.
                        int offset = 1;
                        byte flags;
                        short sysBP = 0, diaBP = 0, meanBP = 0, pulseRate = 0;
                        long timeStamp = 0;
                        ByteBuffer byteBuffer;
                        // An empty value gives flags 0, and every field stays 0 because each size
                        // check fails.
                        if (data.length > 0) {
                            flags = data[0];
                        } else {
                            offset = 0;
                            flags = 0;
                        }
                        // Example: bytes 78 00 at offset 1 give a systolic value of 0x0078 = 120.
                        if (data.length >= offset + BP_MANAGER_SIZE_OF_WORD) {
                            byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_WORD);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(data, offset, BP_MANAGER_SIZE_OF_WORD);
                            sysBP = byteBuffer.getShort(0);
                            offset += BP_MANAGER_SIZE_OF_WORD;
                        }
                        if (data.length >= offset + BP_MANAGER_SIZE_OF_WORD) {
                            byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_WORD);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(data, offset, BP_MANAGER_SIZE_OF_WORD);
                            diaBP = byteBuffer.getShort(0);
                            offset += BP_MANAGER_SIZE_OF_WORD;
                        }
                        if (data.length >= offset + BP_MANAGER_SIZE_OF_WORD) {
                            byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_WORD);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(data, offset, BP_MANAGER_SIZE_OF_WORD);
                            meanBP = byteBuffer.getShort(0);
                            offset += BP_MANAGER_SIZE_OF_WORD;
                        }
                        // The four timestamp bytes go into an eight-byte little-endian buffer
                        // whose high half stays zero, so the value reads as unsigned: FF FF FF FF
                        // becomes 4294967295, not -1.
                        if (data.length >= offset + BP_MANAGER_SIZE_OF_DWORD) {
                            byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_DDWORD);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(data, offset, BP_MANAGER_SIZE_OF_DWORD);
                            byteBuffer.putInt(BP_MANAGER_SIZE_OF_DWORD, 0);
                            timeStamp = byteBuffer.getLong(0);
                            offset += BP_MANAGER_SIZE_OF_DWORD;
                        }
                        if (data.length >= offset + BP_MANAGER_SIZE_OF_WORD) {
                            byteBuffer = ByteBuffer.allocate(BP_MANAGER_SIZE_OF_WORD);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(data, offset, BP_MANAGER_SIZE_OF_WORD);
                            pulseRate = byteBuffer.getShort(0);
                            offset += BP_MANAGER_SIZE_OF_WORD;
                        }
                        // Example: a 14-byte value has flags at 0, systolic at 1, diastolic at 3,
                        // mean at 5, timestamp at 7, pulse at 11 and the unit byte at 13. With
                        // only 13 bytes the unit is 0.
                        byte bpUnit = data.length > offset ? data[offset] : 0;
                        try {
                            // Values are passed as raw integers, with flags and unit not decoded;
                            // the last argument is always 0.
                            bpManagerCallbacks.didReceiveMeasurement(_bpMonitor,
                                    flags, sysBP, diaBP, meanBP, timeStamp, pulseRate, bpUnit, (byte) 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        // Handles completed download-characteristic writes: it returns the write credit, flushes
        // the queue and decides what each write means. While pairing, only broadcast-ID and result
        // writes return the credit. While reconnecting, a successful result write completes the
        // connection. While connected, every non-empty write returns the credit and reports its
        // command's outcome.
        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if (_bpMonitor != null) {
                if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                    if (characteristic.getUuid().equals(BP_MANAGER_BP_MONITOR_DOWNLOAD_CHARACTERISTIC)) {
                        // A failed write while pairing or reconnecting drops the connection with
                        // the result-response error.
                        if (managerState == msConnectingForPairing) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                byte[] dataBuffer = characteristic.getValue();
                                if (dataBuffer != null) {
                                    if (dataBuffer.length > 0) {
                                        if (dataBuffer[0] == BP_MANAGER_DOWNLOAD_CHARACTERISTIC_BROADCAST_ID_COMMAND
                                                || dataBuffer[0] == BP_MANAGER_DOWNLOAD_CHARACTERISTIC_RESULT_COMMAND) {
                                            writeCredits++;
                                            processWriteQueue(bluetoothGatt);
                                        }
                                    }
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_DOWNLOAD_RESULT_RESPONSE);
                            }
                        } else if (managerState == msConnecting) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                byte[] dataBuffer = characteristic.getValue();
                                if (dataBuffer != null) {
                                    if (dataBuffer.length > 0) {
                                        if (dataBuffer[0] == BP_MANAGER_DOWNLOAD_CHARACTERISTIC_RESULT_COMMAND) {
                                            // The credit comes back and the queue is flushed
                                            // before the state becomes msConnected and
                                            // didConnectMonitor runs.
                                            writeCredits++;
                                            processWriteQueue(bluetoothGatt);
                                            managerState = msConnected;
                                            _bpMonitor.isConnected = true;
                                            try {
                                                bpManagerCallbacks.didConnectMonitor(_bpMonitor);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                BPMonitor bpMonitor = null;
                                bpMonitor = _bpMonitor;
                                _bpMonitor.bluetoothGatt = null;
                                _bpMonitor = null;
                                managerState = msIdle;
                                bluetoothGatt.disconnect();
                                bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_INVALID_DOWNLOAD_RESULT_RESPONSE);
                            }
                        } else if (managerState == msConnected) {
                            byte[] dataBuffer = characteristic.getValue();
                            if (dataBuffer != null) {
                                if (dataBuffer.length > 0) {
                                    // While connected, the credit comes back whatever the status,
                                    // so a failed command does not block later writes. The status
                                    // only chooses the code passed to the matching callback:
                                    // GATT_SUCCESS or BP_MANAGER_ERROR_UNKNOWN.
                                    writeCredits++;
                                    processWriteQueue(bluetoothGatt);
                                    switch (dataBuffer[0]) {
                                        case BP_MANAGER_DOWNLOAD_CHARACTERISTIC_USER_NAME_COMMAND:
                                            if (status == BluetoothGatt.GATT_SUCCESS)
                                                bpManagerCallbacks.didSetUserName((BPMonitor) _bpMonitor, BluetoothGatt.GATT_SUCCESS);
                                            else
                                                bpManagerCallbacks.didSetUserName((BPMonitor) _bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                            break;
                                        case BP_MANAGER_DOWNLOAD_CHARACTERISTIC_UTC_COMMAND:
                                            if (status == BluetoothGatt.GATT_SUCCESS)
                                                bpManagerCallbacks.didSetTime((BPMonitor) _bpMonitor, BluetoothGatt.GATT_SUCCESS);
                                            else
                                                bpManagerCallbacks.didSetTime((BPMonitor) _bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                            break;
                                        case BP_MANAGER_DOWNLOAD_CHARACTERISTIC_ENABLE_DISCONNECT_COMMAND:
                                            if (status == BluetoothGatt.GATT_SUCCESS)
                                                bpManagerCallbacks.didEnableDisconnect((BPMonitor) _bpMonitor, BluetoothGatt.GATT_SUCCESS);
                                            else
                                                bpManagerCallbacks.didEnableDisconnect((BPMonitor) _bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Chains the indication setup. A confirmed measurement descriptor returns the credit and
        // queues the upload descriptor; a confirmed upload descriptor returns the credit and
        // flushes whatever is queued. A failed descriptor write ends the attempt with
        // BP_MANAGER_ERROR_UNKNOWN in any state.
        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor
                descriptor, int status) {
            if (_bpMonitor != null) {
                if (bluetoothGatt.getDevice().getAddress().equals(_bpMonitor.bpmPeripheral.getAddress())) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (descriptor.getCharacteristic().getUuid().equals(BP_MANAGER_BP_MONITOR_MEASUREMENT_CHARACTERISTIC)) {
                            writeCredits++;
                            setIndicationForCharacteristic(bluetoothGatt,
                                    _bpMonitor.uploadCharacteristic, true);
                        } else if (descriptor.getCharacteristic().getUuid().equals(BP_MANAGER_BP_MONITOR_UPLOAD_CHARACTERISTIC)) {
                            writeCredits++;
                            processWriteQueue(bluetoothGatt);
                        }
                    } else {
                        BPMonitor bpMonitor = null;
                        bpMonitor = _bpMonitor;
                        _bpMonitor.bluetoothGatt = null;
                        _bpMonitor = null;
                        managerState = msIdle;
                        bluetoothGatt.disconnect();
                        bpManagerCallbacks.didFailToConnectMonitor(bpMonitor, BP_MANAGER_ERROR_UNKNOWN);
                    }
                }
            }
        }
    };

    /**
     * Steps in order: idle, waiting for the link, waiting for services, the five
     * device-information reads, pairing, reconnecting with a known broadcast ID, and connected. A
     * failure at any step sets the state back to msIdle.
     */
    public enum ManagerState {
        msIdle,
        msWaitingConnect,
        msWaitingServiceDiscovery,
        msWaitingDeviceInformationManufactureCharacteristic,
        msWaitingDeviceInformationSerialNumberCharacteristic,
        msWaitingDeviceInformationHardwareVersionCharacteristic,
        msWaitingDeviceInformationSoftwareVersionCharacteristic,
        msWaitingDeviceInformationFirmwareVersionCharacteristic,
        msConnectingForPairing,
        msConnecting, msConnected
    }
}
