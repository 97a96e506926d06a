package com.selvero.samiconnect.indiehealthbluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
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
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    
    /*
     * Bluetooth APIs
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    
    /*
     * Bluetooth state
     */
    private String mBluetoothDeviceAddress;
    private int mConnectionState = STATE_DISCONNECTED;
    
    /*
     * Bluetooth connection state constants
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    
    /*
     * In-app broadcast updates for Bluetooth and Indie Health device/data
     * states
     */
    public final static String ACTION_CONNECTED =
            "com.example.bluetooth.le.ACTION_CONNECTED";
    public final static String ACTION_DISCONNECTED =
            "com.example.bluetooth.le.ACTION_DISCONNECTED";
    public final static String ACTION_NEW_MEASUREMENT =
            "com.example.bluetooth.le.ACTION_NEW_DATA";
    public final static String ACTION_SYSTEM_ID_RECEIVED =
            "com.example.bluetooth.le.ACTION_SYSTEM_ID_RECEIVED";
    public final static String EXTRA_DATA =
            "com.example.bluetooth.le.EXTRA_DATA";
    
    // Indie Health Characteristics
    public final static UUID UUID_BLOOD_PRESSURE_MEASUREMENT =
            UUID.fromString(SampleGattAttributes.BLOOD_PRESSURE_MEASUREMENT);
    public final static UUID UUID_WEIGHT_MEASUREMENT =
            UUID.fromString(SampleGattAttributes.WEIGHT_MEASUREMENT);
    public final static UUID UUID_SYSTEM_ID =
            UUID.fromString(SampleGattAttributes.SYSTEM_ID);
    public static final UUID UUID_CURRENT_TIME =
            UUID.fromString(SampleGattAttributes.CURRENT_TIME);
    public static final UUID UUID_BLOOD_PRESSURE_FEATURE =
            UUID.fromString(SampleGattAttributes.BLOOD_PRESSURE_FEATURE);
    public static final UUID UUID_MAMBO_SERVICE =
            UUID.fromString(SampleGattAttributes.MAMBO_SERVICE);
    public static final UUID UUID_MAMBO_LOGIN_CHAR =
            UUID.fromString(SampleGattAttributes.MAMBO_LOGIN_CHAR);
    public static final UUID UUID_MAMBO_READ_CHAR =
            UUID.fromString(SampleGattAttributes.MAMBO_READ_CHAR);
    public static final UUID UUID_MAMBO_WRITE_CHAR =
            UUID.fromString(SampleGattAttributes.MAMBO_WRITE_CHAR);
    public static final UUID UUID_WEIGHT_FEATURE =
            UUID.fromString(SampleGattAttributes.WEIGHT_FEATURE);
    
    // Implements callback methods for GATT events (connection update,
    // service discovery, etc.)
    private final BluetoothGattCallback mGattCallback =
        new BluetoothGattCallback() {
            @TargetApi(18)
            @Override
            // Invoked when the connection state changes.
            public void onConnectionStateChange(BluetoothGatt gatt, int status,
                    int newState) {
                // if the connection state has changed to CONNECTED and started
                // the service discovery
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectionState = STATE_CONNECTED;
                    broadcastUpdate(ACTION_CONNECTED);
                    Log.i(TAG, "Connected to GATT server.");
                    // Attempt to start service discovery:
                    Log.i(TAG, "Attempting to start service discovery:" + 
                            mBluetoothGatt.discoverServices());
                    
                // The new connection state is disconnected
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The GATT is closed and cleared on every disconnect. After that, a new
                    // connect() is needed, and calls that check mBluetoothGatt return early.
                    mConnectionState = STATE_DISCONNECTED;
                    Log.i(TAG, "Disconnected from GATT server.");
                    broadcastUpdate(ACTION_DISCONNECTED);
                    // Close the connection and release all resources
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                }
            }
            
            @Override
            // Invoked when services are discovered.
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Discovery runs these steps in a chain, and each one goes on from the callback of
                // the one before: read the System ID, then read the time, then write the time,
                // then subscribe. Only the first step that starts is run here; the rest follow
                // from onCharacteristicRead and onCharacteristicWrite.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (readSystemID()) {
                        Log.i(TAG, "Requesting System ID...");
                    } else if (readCurrentTime()) {
                        Log.i(TAG, "Requesting Time...");
                    } else {
                        Log.i(TAG, "Subscribing for Blood Pressure and "
                                + "Weight Measurement...");
                        subscribeForMeasurements();
                    }
                } else {
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                }
            }
            
            @TargetApi(18)
            @Override
            // Invoked when a characteristic is written
            public void onCharacteristicWrite(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (!UUID_MAMBO_WRITE_CHAR.equals(characteristic.getUuid())) {
                        if (UUID_CURRENT_TIME.equals(characteristic.getUuid())) {
                            // Subscribing goes on once the time write is answered, whether it
                            // succeeded or not.
                            subscribeForMeasurements();
                        }
                    }
                } else {
                    Log.w(TAG, "onCharacteristicWrite received: " + status);
                    if (UUID_CURRENT_TIME.equals(characteristic.getUuid())) {
                        subscribeForMeasurements();
                    }
                }
            }
            
            @TargetApi(18)
            @Override
            // Invoked when a characteristic is read
            public void onCharacteristicRead(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (UUID_SYSTEM_ID.equals(characteristic.getUuid())) {
                        final byte[] data = characteristic.getValue();
                        final String str = parseSystemID(data);
                        broadcastUpdate(ACTION_SYSTEM_ID_RECEIVED, str);
                        
                        if (readCurrentTime()) {
                            Log.i(TAG, "Requesting Time...");
                        } else {
                            // The Mambo login subscription is only made when the System ID was
                            // read and there is no time service. The path through the current-time
                            // read never makes it.
                            // Each subscription writes one descriptor; the next one is started from
                            // onDescriptorWrite so two writes never overlap.
                            if (!subscribeForMamboNotifications()) {
                                subscribeForMeasurements();
                            }
                        }
                        
                    } else if (UUID_CURRENT_TIME.equals(characteristic.getUuid())) {
                        // Reading the current time only starts the write of the phone's time. The
                        // value read here is never parsed.
                        if (writeCurrentTime()) {
                            Log.i(TAG, "Writing Time...");
                        } else {
                            subscribeForMeasurements();
                        }
                    }
                }
            }
            
            @TargetApi(18)
            @Override
            // Invoked when the value of a server characteristic changes.
            public void onCharacteristicChanged(BluetoothGatt gatt, 
                    BluetoothGattCharacteristic characteristic) {
                String str="";
                // new blood pressure measurement
                if (UUID_BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid())) {
                    final byte[] data = characteristic.getValue();
                    str = parseBloodPressureMeasurement(data);
                    broadcastUpdate(ACTION_NEW_MEASUREMENT, str);
                // new weight measurement
                } else if (UUID_WEIGHT_MEASUREMENT.equals(characteristic.getUuid())) {
                    final byte[] data = characteristic.getValue();
                    str = parseWeightMeasurement(data);
                    broadcastUpdate(ACTION_NEW_MEASUREMENT, str);
                } else {
                    // unknown data
                    final byte[] data = characteristic.getValue();
                    // An unknown characteristic with a null or empty value is dropped, and nothing
                    // is broadcast.
                    if (data != null && data.length > 0) {
                        final StringBuilder stringBuilder =
                            new StringBuilder(data.length);
                        for (byte byteChar : data)
                            stringBuilder.append(String.format("%02X ", byteChar));
                        
                        // The raw bytes are sent both as text in the platform charset and as a
                        // line of hex, for example "AB\n41 42 ".
                        str = new String(data) + "\n" +
                                stringBuilder.toString();
                        broadcastUpdate(ACTION_NEW_MEASUREMENT, str);
                    }
                }
            }

            @TargetApi(18)
            @Override
            // Invoked when a characteristic descriptor is written
            public void onDescriptorWrite(BluetoothGatt gatt,
                    BluetoothGattDescriptor descriptor, int status) {
                BluetoothGattCharacteristic characteristic =
                        descriptor.getCharacteristic();
                
                // Once the login characteristic's descriptor write is done, notifications are
                // turned on for the Mambo read characteristic. The descriptor writes are chained
                // this way so two never overlap. The write status is not checked.
                if (UUID_MAMBO_LOGIN_CHAR.equals(characteristic.getUuid())) {
                    BluetoothGattService gattservice = mBluetoothGatt.getService(UUID.fromString(
                            SampleGattAttributes.MAMBO_SERVICE));
                    // The Mambo service or read characteristic may not be present; if the read
                    // characteristic is missing, the measurement subscriptions go on directly.
                    if (gattservice == null) return;
                    BluetoothGattCharacteristic readCharacteristic = gattservice
                            .getCharacteristic(UUID.fromString(SampleGattAttributes.MAMBO_READ_CHAR));
                    if (readCharacteristic == null) {
                        subscribeForMeasurements();
                        return;
                    }
                    
                    setCharacteristicNotification(readCharacteristic, true);
                    
                } else if (UUID_MAMBO_READ_CHAR.equals(characteristic.getUuid())) {
                    subscribeForMeasurements();
                } else if (UUID_BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid())) {
                    subscribeForWeightMeasurement();
                }
            }
    };

    /*
     * Utility Broadcast methods
     */
    // Broadcasts regular update
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // Sending to this package only keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    // Broadcasts new measurement data
    void broadcastUpdate(final String action, final String value) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, value);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    /*
     * Bluetooth Data parsing functions
     */
    // Parses new blood pressure measurement
    private String parseBloodPressureMeasurement(byte[] value) {
        Log.i(TAG, "Incoming BP measurement:");
        // get measurement struct from the byte array
        BloodPressureMeasurement bp = new BloodPressureMeasurement();
        bp.parseFromPackage(value);
        // format struct data to presentable strings
        MeasurementFormatter mFormatter = new MeasurementFormatter();
        String bpValue = mFormatter.bloodPressureValue(bp);
        String bpFlags = mFormatter.bloodPressureFlags(bp);
        // Log presentable strings
        Log.i(TAG, bpValue);
        Log.i(TAG, bpFlags);
        return bpValue;
    }
    
    // Parses new weight measurement
    private String parseWeightMeasurement(byte[] value) {
        Log.i(TAG, "Incoming WT measurement:");
        // get measurement struct from the byte array
        WeightMeasurement wt = new WeightMeasurement();
        wt.parseFromPackage(value);
        // format struct data to presentable strings
        MeasurementFormatter mFormatter = new MeasurementFormatter();
        String wtValue = mFormatter.weightValue(wt);
        String wtFlags = mFormatter.weightFlags(wt);
        // Log presentable strings
        Log.i(TAG, wtValue);
        Log.i(TAG, wtFlags);
        return wtValue;
    }
    
    // Parses System ID
    private String parseSystemID(byte[] value) {
        String id = "";
        
        for(int i = 0; i<value.length; i++)
        {
            // Masking with 0xFF keeps negative bytes at two hex digits: (byte) 0xF3 prints as
            // "F3", not "FFFFFFF3".
            id += String.format("%02X", value[i] & 0xFF);
        }
        
        Log.i(TAG, "System ID received: " + id);
        return id;
    }

    // Parses Current Time
    @SuppressLint("SimpleDateFormat")
    private String parseCurrentTime(byte[] value) {
        String time = "";
        
        // Fewer than 8 bytes is refused and returns an empty string. Only bytes 0 to 6 are read;
        // byte 7 and anything after it are ignored.
        if (value.length < 8) {
            Log.e(TAG, "Wrong currentTime raw data size");
            return time;
        }
        
        // Year is two bytes, low byte first: bytes 0xE8 0x07 give (7 << 8) + 232 = 2024. Only the
        // low byte is masked, so a high byte of 0x80 or more would come out negative.
        int year = (value[1] << 8) + (value[0] & 0xFF);
        // The device sends months counting from 1, and Calendar counts from 0. This undoes the +1
        // that writeCurrentTime adds.
        int month = value[2] - 1;
        int day = value[3];
        int hours = value[4];
        int minutes = value[5];
        int seconds = value[6];
        
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hours, minutes, seconds);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = sdf.format(calendar.getTime());
        
        Log.i(TAG, "Time received: " + time);
        return time;
    }
    
    /*
     *  Service lifecycle methods
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, close resources.
        close();
        // close() drops the GATT when the last client unbinds, so a later rebind needs a new
        // connect().
        return super.onUnbind(intent);
    }
    
    private final IBinder mBinder = new LocalBinder();
    
    /*
     * Bluetooth State/Connection Methods
     */
    // initialized Bluetooth
    @TargetApi(18)
    public boolean initialize() {
        
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through BluetoothManager
        if (mBluetoothManager == null) {
            mBluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The adapter is fetched again on every call, even when the manager is already cached.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    // connect to GATT server on device
    @TargetApi(18)
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        try {
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            
            // Connect to GATT
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
            mBluetoothDeviceAddress = address;
            mConnectionState = STATE_CONNECTING;
            return true;
            
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    // disconnect an existing connection
    @TargetApi(18)
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        mBluetoothGatt.disconnect();
    }

    // close associated resources to a GATT connection
    @TargetApi(18)
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    // reads a given characteristic
    @TargetApi(18)
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    // writes to a given characteristic
    @TargetApi(18)
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] dataBytes) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        
        // An empty array is refused before any value is set. A null dataBytes is not checked and
        // would throw here.
        if (!(dataBytes.length > 0)) {
            Log.w(TAG, "data length is illegal");
            return false;
        }
        
        if (characteristic.setValue(dataBytes) && mBluetoothGatt.writeCharacteristic(characteristic)) {
            return true;
        }
        
        return false;

    }

    // enables or disables notification for a given characteristic
    @TargetApi(18)
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // Mambo read characteristic uses notifications
        if (UUID_MAMBO_READ_CHAR.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            boolean GattStatus = mBluetoothGatt.writeDescriptor(descriptor);
            Log.d(TAG, characteristic.getUuid().toString() + " ENABLE_NOTIFICATION_VALUE " + GattStatus);
        }
        // blood pressure, weight and Mambo login characteristics use indications
        else if (UUID_BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid()) || 
                    UUID_WEIGHT_MEASUREMENT.equals(characteristic.getUuid()) ||
                    UUID_MAMBO_LOGIN_CHAR.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            boolean GattStatus = mBluetoothGatt.writeDescriptor(descriptor);
            Log.d(TAG, characteristic.getUuid().toString() + " ENABLE_INDICATION_VALUE " + GattStatus);
        }
    }
    
    /*
     * Indie Health Device methods
     */
    // subscribe to the blood pressure measurement, or to the weight measurement when there is none;
    // a blood pressure subscription goes on to weight from onDescriptorWrite
    private void subscribeForMeasurements() {
        if (!subscribeForBloodPressureMeasurement()) {
            subscribeForWeightMeasurement();
        }
    }

    // subscribe to notification of new blood pressure measurement
    @TargetApi(18)
    public boolean subscribeForBloodPressureMeasurement() {
        // get blood pressure service
        BluetoothGattService gattservice = mBluetoothGatt.getService(UUID
                .fromString(SampleGattAttributes.BLOOD_PRESSURE_SERVICE));
        if (gattservice == null)    return false;   // no service found
        // get blood pressure measurement characteristic
        BluetoothGattCharacteristic bloodPressureCharacteristic = gattservice
                .getCharacteristic(UUID.fromString(SampleGattAttributes.BLOOD_PRESSURE_MEASUREMENT));
        // subscribe to measurement notification
        if (bloodPressureCharacteristic != null) {
            setCharacteristicNotification(bloodPressureCharacteristic, true);
            return true;
        }
        return false;
    }
    
    // subscribe to notification of new weight measurement
    @TargetApi(18)
    public boolean subscribeForWeightMeasurement() {
        // get weight service
        BluetoothGattService gattservice = mBluetoothGatt.getService(UUID
                .fromString(SampleGattAttributes.WEIGHT_SERVICE));
        if (gattservice == null)    return false;   // no service found
        // get weight measurement characteristic
        BluetoothGattCharacteristic measurementCharacteristic = gattservice
                .getCharacteristic(UUID.fromString(SampleGattAttributes.WEIGHT_MEASUREMENT));
        // subscribe to measurement notification
        if (measurementCharacteristic != null) {
            setCharacteristicNotification(measurementCharacteristic, true);
            return true;
        }
        return false;
    }
    
    @TargetApi(18)
    public boolean subscribeForMamboNotifications() {
        // get Mambo service
        BluetoothGattService gattservice = mBluetoothGatt.getService(UUID
                .fromString(SampleGattAttributes.MAMBO_SERVICE));
        if (gattservice == null)    return false;   // no service found
        // get Mambo login characteristic
        BluetoothGattCharacteristic characteristic = gattservice
                .getCharacteristic(UUID.fromString(SampleGattAttributes.MAMBO_LOGIN_CHAR));
        // subscribe to login characteristic
        if (characteristic != null) {
            setCharacteristicNotification(characteristic, true);
            return true;
        }
        return false;
    }
    
    // reads the systemID
    @TargetApi(18)
    public boolean readSystemID() {
        // gets device information service
        BluetoothGattService gattservice = mBluetoothGatt.getService(UUID
                .fromString(SampleGattAttributes.DEVICE_INFORMATION_SERVICE));
        if (gattservice == null)    return false;   // no service found
        // gets system ID characteristic
        BluetoothGattCharacteristic systemIDCharacteristic = gattservice
                .getCharacteristic(UUID.fromString(SampleGattAttributes.SYSTEM_ID));
        
        if (systemIDCharacteristic != null) {
            // if characteristic exists, read from it
            readCharacteristic(systemIDCharacteristic);
            return true;
        }
        return false;
    }
    
    // reads the current time from the device
    @TargetApi(18)
    public boolean readCurrentTime() {
        // gets time service
        BluetoothGattService gattservice = mBluetoothGatt.getService(UUID
                .fromString(SampleGattAttributes.TIME_SERVICE));
        if (gattservice == null)    return false;
        // gets current time characteristic
        BluetoothGattCharacteristic nistCharacteristic = gattservice
                .getCharacteristic(UUID.fromString(SampleGattAttributes.CURRENT_TIME));
        
        if (nistCharacteristic != null) {
            // if characteristic exists, read from it
            readCharacteristic(nistCharacteristic);
            return true;
        }
        return false;
    }
    
    // writes the phone's current time to the device
    @SuppressWarnings("deprecation")
    public boolean writeCurrentTime() {
        // add current time values to corresponding characteristic positions
        byte[] value = new byte[10];
        GregorianCalendar now = new GregorianCalendar();
        // The year goes out low byte first, to match how parseCurrentTime reads it back: 2024 =
        // 0x07E8 gives value[0] = 0xE8 and value[1] = 0x07.
        value[0] = (byte) (now.get(Calendar.YEAR) & 0xFF);
        value[1] = (byte) ((now.get(Calendar.YEAR) >> 8) & 0xFF);
        // Calendar months count from 0, but the device's month field counts from 1.
        // parseCurrentTime subtracts the 1 again.
        value[2] = (byte) (now.get(Calendar.MONTH) + 1);
        value[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
        value[4] = (byte) now.get(Calendar.HOUR_OF_DAY);
        value[5] = (byte) now.get(Calendar.MINUTE);
        value[6] = (byte) now.get(Calendar.SECOND);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and is stored unchanged.
        value[7] = (byte) now.get(Calendar.DAY_OF_WEEK);
        value[8] = 0;
        value[9] = 1;
        // write to characteristic
        return writeToCharacteristic(UUID.fromString(SampleGattAttributes.TIME_SERVICE),
                UUID.fromString(SampleGattAttributes.CURRENT_TIME), value);
    }
    
    // given a service UUID and a characteristic UUID, define a corresponding
    // characteristic and writes to it given byte value array
    @TargetApi(18)
    public boolean writeToCharacteristic(UUID serviceUUID, UUID charUUID, byte[] value) {
        if (mBluetoothGatt == null) {
            return false;
        }
        
        BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
        if (service == null) {
            return false;
        }
        
        BluetoothGattCharacteristic charac = service.getCharacteristic(charUUID);
        if (charac == null) {
            return false;
        }
        // Sent without a response, so writeCharacteristic returning true only means the write was
        // queued. Whether onCharacteristicWrite fires after it is up to the stack, not this code.
        charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        
        return writeCharacteristic(charac, value);
    }
}
