/*
 * Runs one device's GATT session for a worker and moves the worker through its queued steps.
 * connect resets the flags, closes any earlier gatt, empties the unconfirmed writes, creates a
 * ConnectionManager and arms a CONNECT_TIMEOUT timer. From then on the manager's events
 * (connected, services discovered, data changed or read, write confirmed, characteristic status,
 * disconnected) update the connection state here, go to the ConnectionCallback and then run
 * through chains of overridable hooks. Every write made through sendData is recorded in writeQueue
 * so that each confirmation can be paired with the oldest write still waiting. nextFlowState takes
 * steps off the flow queue one at a time, and the disconnect, release and cancel paths stop the
 * timers, close the gatt and drop the recorded writes.
 */
package com.calrovia.ble.protocol.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.TimePeriod;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.command.packet.DataPacket2;
import com.calrovia.ble.connection.state.QueuedCommand;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.DeviceDataListener;
import com.calrovia.ble.core.WorkerListener;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.gatt.ConnectionManager;
import com.calrovia.ble.gatt2.BleResponse;
import com.calrovia.ble.gatt2.GattUtils;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.parse.BasePacketHandler;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.queue.CommandItem;
import com.calrovia.ble.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * Base of the workers that talk to one device (sync, pairing, configuration, upgrade). It owns
 * the device's GATT connection ({@link ConnectionManager}), the worker's flow queue (the steps of
 * {@link CommandItem}s the worker goes through) and the writes to the device, and turns GATT
 * events into calls on the worker's {@link ConnectionCallback} and on the hooks below.
 * <p>
 * The workers were written against differently named copies of this class, so most state and
 * operations are reachable under several names: the address fields (macAddress, address,
 * deviceAddress, deviceMac, deviceName, logTag, deviceTag) are set together, as are the flow
 * fields (flowState, currentFlow, currentFlowState, currentState, currentStep) on every step,
 * and the method families below each share one implementation. The hooks that take a
 * {@link BleResponse} fall through from the first name to the later ones (see
 * {@link #onCharacteristicWrite}, {@link #onCharacteristicChanged}, {@link #onDescriptorWrite},
 * {@link #onWriteFailed}, {@link #onReadTimeout}).
 */
public abstract class BaseDeviceConnection extends BaseSettingProfiles implements BleDevice, ConnectionManager.GattListener {
    /** Connect attempts give up after this long. */
    public static final long CONNECT_TIMEOUT = 30000L;

    // ---- identity
    public String macAddress;
    /**
     * setAddress writes the same string into all of these and into addressKey; assigning one field
     * directly leaves the others holding the old value.
     */
    public String address;
    public String deviceAddress;
    public String deviceMac;
    public String deviceName;
    public String logTag;
    public String deviceTag;
    /**
     * initialize sets all three to the same object, and the upgrade init sets all three to null;
     * only deviceInfo is read by the methods here.
     */
    public LsDeviceInfo deviceInfo;
    public LsDeviceInfo lsDeviceInfo;
    public LsDeviceInfo device;
    /**
     * Handed to the ConnectionManager that connect creates; it stays null until one of the init
     * methods has run.
     */
    public Context context;

    // ---- state
    public ConnectState connectState = ConnectState.FREE;
    /**
     * setWorkState writes all four at once. Of the four, only connectState is read back here, by
     * connect(), openServiceConnection and the describe methods.
     */
    public ConnectState workingState = ConnectState.FREE;
    public ConnectState workingStatus = ConnectState.FREE;
    public ConnectState connectionState = ConnectState.FREE;
    /**
     * deviceConnectState is the field that isBusy, isLinkUp, onGattDisconnected and disconnect
     * test; updateConnectState copies each new value into deviceState as well.
     */
    public DeviceConnectState deviceConnectState = DeviceConnectState.DISCONNECTED;
    public DeviceConnectState deviceState = DeviceConnectState.DISCONNECTED;
    public DeviceUpgradeStatus upgradeStatus;
    /**
     * Holds the status of the last onGattCharacteristicStatus event, whether it succeeded or
     * failed; clearState sets it back to UNKNOWN.
     */
    public CharacteristicStatus characteristicStatus = CharacteristicStatus.UNKNOWN;
    public ProtocolType requestedProtocol;
    public GattServiceType serviceType = GattServiceType.ALL;
    public String sessionKey;
    public String packetFlag;
    public String addressKey;
    public int lastPacketSeq;
    /**
     * reconnect adds one before each attempt, initialize sets it back to 0, and canReconnect
     * compares it with the caller's maximum.
     */
    public int reconnectCount;
    public int progress;
    public int upgradeProgress;
    public int progressStep;
    public String lastError;
    public UUID serviceUuid;

    // ---- flags
    public boolean indicateEnabled;
    public boolean notifyEnabled;
    public boolean ancsEnabled;
    public boolean ackPending;
    public boolean awaitingAck;
    public boolean flowReady;
    /**
     * Set by stopReconnect and checked by canReconnect. clearFlags does not reset it, so once
     * reconnects are stopped they stay stopped for this object.
     */
    public boolean reconnectCancelled;
    public boolean responseReceived;
    public boolean wechatFlowStarted;
    /**
     * sendData sets this to true, and each write confirmation recomputes it as whether writeQueue
     * still holds entries.
     */
    public boolean writeInProgress;
    /** Set when the caller asked for the disconnect (so a drop is not abnormal). */
    protected boolean disconnectRequested;
    /** Set when the worker was cancelled; nothing more is started. */
    protected boolean cancelled;

    // ---- flow
    public FlowState flowState;
    /**
     * nextFlowState assigns all five together with flowState and clearState nulls all five, so the
     * five only differ if one is assigned directly.
     */
    public FlowState currentFlow;
    public FlowState currentFlowState;
    public FlowState currentState;
    public FlowState currentStep;
    /** The worker's remaining steps (CommandItems). */
    public Queue<CommandItem> flowQueue;
    public Queue queue;
    public Queue stepQueue;
    public Queue characteristicQueue;
    /** Bytes of the step last taken from the flow queue. */
    protected byte[] currentCommandData;
    /** Gives out the bytes of the current step. */
    public CommandSource commandProvider = new CommandSource();
    /**
     * Field initializers run in order, so commandProvider is already built here and both names
     * refer to one CommandSource.
     */
    public CommandSource commandSender = commandProvider;
    public Object commandBuilder;
    public BasePacketHandler packetHandler;
    /** The last data read or notified. */
    protected byte[] lastReceivedData;
    /**
     * PacketBuffer hands out its own list, which is separate from the packets field below.
     */
    public PacketBuffer packetBuffer = new PacketBuffer();
    public ArrayList<byte[]> packets;
    /**
     * writePackets takes the command type from here when only a characteristic is given, which is
     * CommandType.UNKNOWN.
     */
    public final WriteDefaults packetFactory = new WriteDefaults();

    // ---- GATT
    public ConnectionManager gattClient;
    public ConnectionManager gattConnection;
    /**
     * Set by onGattConnected and cleared by closeGatt. The methods here that need the gatt ask
     * gattClient.getGatt() instead of reading this field.
     */
    public BluetoothGatt bluetoothGatt;
    public Object connectionRef;
    public ServiceList serviceList;
    /**
     * All three refer to the GattProfile built in onGattServicesDiscovered. enableRead,
     * readCharacteristic and setIndicateForCharacteristics read gattProfile's services, and while
     * it is null they find no characteristics and queue nothing.
     */
    public GattProfile gattProfile;
    public GattProfile serviceProfile;
    public GattProfile deviceProfile;
    public BluetoothDevice connectedDevice;
    public BluetoothDevice pendingDevice;
    public BluetoothGattCharacteristic currentCharacteristic;
    public Object currentDescriptor;
    public Object currentCommand;
    public Object pendingCommand;
    public Object pendingResult;
    public Object pendingRequest;
    /** Writes sent and not yet confirmed by the stack, oldest first. */
    protected final LinkedList<BleResponse> writeQueue = new LinkedList<>();
    /**
     * connect stores the callback given to it, and the connect overloads that take no callback
     * reuse this one. All the GATT event handlers skip it while it is null.
     */
    protected ConnectionCallback connectionCallback;

    // ---- listeners
    /** The worker's listener; a DeviceDataListener except for workers that take a bare WorkerListener. */
    public WorkerListener dataListener;
    public DeviceDataListener listener;
    public DeviceDataListener progressListener;
    public DeviceDataListener pairListener;
    public List userList;

    // ---- timers
    public Handler handler;
    /**
     * Refers to the same main-looper handler that the constructor creates, so posting or removing
     * a Runnable through either name acts on the same message queue.
     */
    public Handler workHandler;
    /**
     * Posted CONNECT_TIMEOUT ms ahead by connect and startResponseTimer. It is removed by
     * onGattConnected, onGattDisconnected, stopTimers and cancelTimeout, and if it fires it ends
     * the attempt through onConnectTimeout.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onConnectTimeout();
        }
    };
    /**
     * reconnectTask refers to this same Runnable, and Handler.removeCallbacks matches by instance,
     * so the removal in stopTimers and cancelReconnectThread also cancels anything posted as
     * reconnectTask.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };
    public Runnable reconnectTask = reconnectRunnable;
    /**
     * Uses DisconnectStatus.CANCEL rather than REQUEST, so when it fires the listener hears
     * DISCONNECTED unless the state was already DISCONNECTED.
     */
    public Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            disconnect(DisconnectStatus.CANCEL);
        }
    };
    /**
     * stopTimers removes whatever Runnable is stored here. One posted before the field is changed
     * to another Runnable is not removed by it.
     */
    public Runnable pendingTask;
    /**
     * cancelReconnectThread interrupts this thread and drops the reference; stopTimers leaves it
     * alone.
     */
    public Thread reconnectThread;
    /**
     * connect stamps the time of every attempt, and getConnectPeriod measures how long it has been
     * since then.
     */
    protected long lastConnectTime;
    /**
     * Stamped on every notification; lastCacheTime() shows "none" while it is still 0.
     */
    protected long lastCacheTime;

    /** The bytes of the steps of the flow queue, one at a time. */
    public class CommandSource {
        /** Takes the next step and gives its bytes (null when it has none). */
        public byte[] nextCommand() {
            nextFlowState();
            return currentCommandData;
        }

        /** The bytes of the current step. */
        public byte[] getCommandData() {
            return currentCommandData;
        }
    }

    /** Frames waiting to be written, in order. */
    public static class PacketBuffer {
        private final ArrayList<byte[]> packets = new ArrayList<>();

        public ArrayList<byte[]> getPackets() {
            return packets;
        }
    }

    /** Defaults of the writes a worker makes. */
    public static class WriteDefaults {
        public CommandType defaultCommandType() {
            return CommandType.UNKNOWN;
        }
    }

    /**
     * The handler is bound to the main looper, so the timeout, reconnect and disconnect Runnables
     * and every posted Message run on the main thread; messages are passed on to the overridable
     * handleMessage.
     */
    public BaseDeviceConnection(String macAddress) {
        setAddress(macAddress);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseDeviceConnection.this.handleMessage(msg);
            }
        };
        workHandler = handler;
    }

    /**
     * Also writes addressKey, which keeps all eight address fields equal after every call.
     */
    private void setAddress(String mac) {
        macAddress = mac;
        address = mac;
        deviceAddress = mac;
        deviceMac = mac;
        deviceName = mac;
        logTag = mac;
        deviceTag = mac;
        addressKey = mac;
    }

    // =====================================================================
    // init
    // =====================================================================

    public void initialize(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        setAddress(macAddress);
        this.deviceInfo = deviceInfo;
        this.lsDeviceInfo = deviceInfo;
        this.device = deviceInfo;
        this.context = context;
        this.reconnectCount = 0;
    }

    public void init(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        initialize(macAddress, deviceInfo, context);
    }

    public void initDevice(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        initialize(macAddress, deviceInfo, context);
    }

    /** Upgrade workers: the device, and the steps of the upgrade. */
    public void init(Context context, String macAddress, Queue queue) {
        initialize(macAddress, null, context);
        setFlowQueue(queue);
    }

    /**
     * The four queue fields must always refer to one object, because nextFlowState polls flowQueue
     * while callers may hold any of the other names.
     */
    private void setFlowQueue(Queue queue) {
        this.flowQueue = queue;
        this.queue = queue;
        this.stepQueue = queue;
        this.characteristicQueue = queue;
    }

    // =====================================================================
    // connect
    // =====================================================================

    /**
     * Opens the GATT connection to the address and starts the flow queue; the callback hears the
     * GATT events of this connection.
     */
    public void connect(String macAddress, Queue queue, ConnectionCallback callback, ConnectState state) {
        // A null address keeps the current one, and a different address rewrites every address
        // field before the new manager is created for it.
        if (macAddress != null && !macAddress.equals(this.macAddress)) {
            setAddress(macAddress);
        }
        this.connectionCallback = callback;
        setFlowQueue(queue);
        setWorkState(state);
        disconnectRequested = false;
        cancelled = false;
        // The old gatt is closed and the recorded writes dropped before the new manager exists, so
        // confirmations left over from the previous link cannot be paired with writes on this one.
        closeGatt();
        writeQueue.clear();
        ConnectionManager manager = new ConnectionManager(context, this.macAddress, this);
        gattClient = manager;
        gattConnection = manager;
        lastConnectTime = System.currentTimeMillis();
        // The state becomes CONNECTING before the manager connects, and onGattDisconnected reads
        // it: a drop that arrives while still CONNECTING is reported as CONNECTED_FAILED.
        updateConnectState(DeviceConnectState.CONNECTING);
        if (callback != null) {
            callback.onConnectStart(this.macAddress);
        }
        // Any earlier timer is removed first, so at most one connect timeout is pending at a time;
        // it is armed before manager.connect so an attempt that never answers still ends after 30
        // s.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
        // When the manager cannot start, the timer is removed and the disconnect path runs at
        // once. The state is still CONNECTING and disconnectRequested is false, so the callback
        // hears CONNECTED_FAILED.
        if (!manager.connect(false)) {
            printLogMessage(getGeneralLogInfo(this.macAddress, "failed to connect device,bluetooth unavailable", LogType.Warning_Message, null, true));
            handler.removeCallbacks(timeoutTask);
            onGattDisconnected(BluetoothGatt.GATT_FAILURE);
        }
    }

    public void connectDevice(String macAddress, Queue queue, ConnectionCallback callback, ConnectState state) {
        connect(macAddress, queue, callback, state);
    }

    public void startConnect(String macAddress, Queue queue, ConnectionCallback callback, ConnectState state) {
        connect(macAddress, queue, callback, state);
    }

    /**
     * A null state is ignored, so a connect call that passes null keeps the previous work state in
     * all four fields.
     */
    private void setWorkState(ConnectState state) {
        if (state == null) {
            return;
        }
        connectState = state;
        workingState = state;
        workingStatus = state;
        connectionState = state;
    }

    /** Connects the worker with its own callback; the worker's flow queue is given. */
    public void connect(String macAddress, Queue queue, ConnectState state) {
        connect(macAddress, queue, connectionCallback, state);
    }

    public void connectDevice(String macAddress, Queue queue, ConnectState state) {
        connect(macAddress, queue, state);
    }

    public void connectByAddress(String macAddress, Queue queue, ConnectState state) {
        connect(macAddress, queue, state);
    }

    /** A device found by a scan is to be connected. */
    public void connect(BluetoothDevice device, Queue queue, boolean autoConnect, ConnectState state) {
        // The device object is kept in connectedDevice and its address goes through the same
        // connect path as a plain address string.
        connectedDevice = device;
        connect(device.getAddress(), queue, state);
    }

    public void connectDevice(BluetoothDevice device, Queue queue, boolean autoConnect, ConnectState state) {
        connect(device, queue, autoConnect, state);
    }

    public void onDeviceFound(BluetoothDevice device, Queue queue, boolean autoConnect, ConnectState state) {
        connect(device, queue, autoConnect, state);
    }

    public void onDeviceConnected(BluetoothDevice device, Queue queue, boolean autoConnect, ConnectState state) {
        connect(device, queue, autoConnect, state);
    }

    public void onConnectDevice(BluetoothDevice device, Queue queue, boolean autoConnect, ConnectState state) {
        connect(device, queue, autoConnect, state);
    }

    /** Reconnects with the last queue and callback. */
    protected void connect() {
        connect(macAddress, flowQueue, connectionCallback, connectState);
    }

    /** Runs a new set of characteristic operations (enable/read) on the open connection. */
    public void connectQueue(String macAddress, Queue operations) {
        // Only runOperations does anything with the queue; a queue of CommandItems becomes the new
        // flow queue instead of being run.
        runOperations(operations);
    }

    public void connectWithQueue(String macAddress, Queue operations) {
        runOperations(operations);
    }

    public void openServiceConnection(String serviceKey, String macAddress) {
        // A null address falls back to the current one. This is a full connect, so any open gatt
        // is closed and a new manager is created.
        connect(macAddress == null ? this.macAddress : macAddress, flowQueue, connectionCallback, connectState);
    }

    // =====================================================================
    // GATT events (ConnectionManager.GattListener)
    // =====================================================================

    @SuppressWarnings("MissingPermission")
    @Override
    public void onGattConnected(BluetoothGatt gatt) {
        // The connect timer is removed as soon as the link is up. If discoverServices cannot
        // start, the null service list is treated as a failed discovery, which disconnects with
        // CANCEL; a null gatt starts no discovery and nothing more happens.
        bluetoothGatt = gatt;
        handler.removeCallbacks(timeoutTask);
        updateConnectState(DeviceConnectState.CONNECTED_GATT);
        if (connectionCallback != null) {
            connectionCallback.onConnectStateChanged(macAddress, DeviceConnectState.CONNECTED_GATT);
        }
        if (gatt != null && !gatt.discoverServices()) {
            onGattServicesDiscovered(null);
        }
    }

    @Override
    public void onGattDisconnected(int status) {
        // Examples: a drop from CONNECTED_GATT or CONNECTED_SUCCESS gives DISCONNECTED; a drop
        // while still CONNECTING gives CONNECTED_FAILED unless the caller had asked to disconnect,
        // in which case it gives DISCONNECTED. Only connectionCallback hears the new state here,
        // not the data listener.
        handler.removeCallbacks(timeoutTask);
        boolean wasConnected = deviceConnectState == DeviceConnectState.CONNECTED_GATT
                || deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS;
        DeviceConnectState state = wasConnected || disconnectRequested ? DeviceConnectState.DISCONNECTED : DeviceConnectState.CONNECTED_FAILED;
        updateConnectState(state);
        writeQueue.clear();
        if (connectionCallback != null) {
            connectionCallback.onConnectStateChanged(macAddress, state);
        }
    }

    @Override
    public void onGattServicesDiscovered(ServiceList services) {
        // The profile is built before the result is checked, so even after a failed discovery
        // gattProfile refers to whatever services the gatt holds.
        serviceList = services;
        gattProfile = new GattProfile(gattClient == null ? null : gattClient.getGatt());
        serviceProfile = gattProfile;
        deviceProfile = gattProfile;
        // On failure the disconnect uses CANCEL. The state is CONNECTED_GATT at this point, so the
        // data listener hears DISCONNECTED.
        if (services == null || !services.isDiscovered()) {
            printLogMessage(getGeneralLogInfo(macAddress, "failed to discover services", LogType.Discover_Service, null, true));
            disconnect(DisconnectStatus.CANCEL);
            return;
        }
        if (connectionCallback != null) {
            connectionCallback.onServicesDiscovered(services);
        }
    }

    @Override
    public void onGattCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Each notification stamps lastCacheTime and goes first to the callback and then into the
        // onCharacteristicChanged hook chain, with the action set to UNKNOWN.
        lastCacheTime = System.currentTimeMillis();
        if (connectionCallback != null) {
            connectionCallback.onCharacteristicChanged(serviceUuid, characteristicUuid, data);
        }
        onCharacteristicChanged(responseFor(CharacteristicStatus.UNKNOWN, serviceUuid, characteristicUuid, data, null));
    }

    @Override
    public void onGattCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (connectionCallback != null) {
            connectionCallback.onCharacteristicRead(serviceUuid, characteristicUuid, data);
        }
        // The hook receives a response whose action is READ_DONE; onCharacteristicRead has no
        // later names to fall through to.
        onCharacteristicRead(responseFor(CharacteristicStatus.READ_DONE, serviceUuid, characteristicUuid, data, null));
    }

    @Override
    public void onGattCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CommandType commandType) {
        // Each confirmation takes the oldest recorded write. Example: three sendData calls leave
        // three entries and writeInProgress true; the first confirmation leaves two and true, the
        // third leaves none and false. A confirmation with nothing recorded gets a fresh
        // WRITE_CHARACTERISTIC response.
        BleResponse written = writeQueue.poll();
        writeInProgress = !writeQueue.isEmpty();
        if (connectionCallback != null) {
            connectionCallback.onCharacteristicWritten(serviceUuid, characteristicUuid, data, commandType);
        }
        onCharacteristicWrite(written != null ? written : responseFor(CharacteristicStatus.WRITE_CHARACTERISTIC, serviceUuid, characteristicUuid, data, null));
    }

    @Override
    public void onGattCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // The status is stored whether or not it succeeded, so characteristicStatus can name a
        // failed operation.
        characteristicStatus = status;
        if (status == CharacteristicStatus.ENABLE_DONE && success) {
            indicateEnabled = true;
            notifyEnabled = true;
        }
        // A failed write will get no confirmation, so its entry is removed here; otherwise every
        // later confirmation would be paired with the write before its own.
        if (!success && status == CharacteristicStatus.WRITE_CHARACTERISTIC) {
            writeQueue.poll();
        }
        if (connectionCallback != null) {
            connectionCallback.onCharacteristicStatus(status, success, serviceUuid, characteristicUuid);
        }
        BleResponse response = responseFor(status, serviceUuid, characteristicUuid, null, null);
        // Every failure, of any status, goes to the onWriteFailed chain. Among successes only
        // ENABLE_DONE and DISABLE_DONE reach a hook; other successful statuses reach only the
        // callback.
        if (!success) {
            onWriteFailed(response);
        } else if (status == CharacteristicStatus.ENABLE_DONE || status == CharacteristicStatus.DISABLE_DONE) {
            onDescriptorWrite(response);
        }
    }

    /**
     * The characteristic is looked up by UUID across all services of the current gatt. Without a
     * gatt, or when no characteristic matches, the response has none set, and the callers here
     * always pass a null packet.
     */
    private BleResponse responseFor(CharacteristicStatus status, UUID serviceUuid, UUID characteristicUuid, byte[] data, DataPacket2 packet) {
        BluetoothGatt gatt = gattClient == null ? null : gattClient.getGatt();
        BleResponse response = new BleResponse(gatt, packet);
        response.setAction(status);
        BluetoothGattCharacteristic c = gatt == null ? null : GattUtils.findCharacteristic(gatt.getServices(), characteristicUuid);
        if (c != null) {
            response.setCharacteristic(c);
        }
        return response;
    }

    // =====================================================================
    // hooks with a BleResponse; each falls through to its synonyms
    // =====================================================================

    /** A write was done. */
    protected void onCharacteristicWrite(BleResponse response) {
        // Each hook of a chain calls the next name, so a subclass that overrides an earlier name
        // without calling super stops the later names from running.
        onCharacterWritten(response);
    }

    protected void onCharacterWritten(BleResponse response) {
        onPacketSent(response);
    }

    protected void onPacketSent(BleResponse response) {
        onWriteCompleted(response);
    }

    protected void onWriteCompleted(BleResponse response) {
        onResponseCompleted(response);
    }

    /**
     * The last name of the write chain; it does nothing unless a worker overrides it.
     */
    protected void onResponseCompleted(BleResponse response) {
    }

    /** The device notified data. */
    protected void onCharacteristicChanged(BleResponse response) {
        // Notified data passes through onCharacterNotify, onPacketReceived and onResponseReceived
        // before reaching onResponseReady.
        onCharacterNotify(response);
    }

    protected void onCharacterNotify(BleResponse response) {
        onPacketReceived(response);
    }

    protected void onPacketReceived(BleResponse response) {
        onResponseReceived(response);
    }

    protected void onResponseReceived(BleResponse response) {
        onResponseReady(response);
    }

    protected void onResponseReady(BleResponse response) {
    }

    protected void onCharacteristicRead(BleResponse response) {
    }

    /** Notifications of a characteristic were switched on or off. */
    protected void onDescriptorWrite(BleResponse response) {
        // Only DISABLE_DONE counts as stopped; every other action that reaches this hook, in
        // practice ENABLE_DONE, counts as started.
        if (response.getAction() == CharacteristicStatus.DISABLE_DONE) {
            onNotifyStopped(response);
        } else {
            onNotifyStarted(response);
        }
    }

    protected void onNotifyStarted(BleResponse response) {
        onWorkerEventStart(response);
    }

    protected void onNotifyStopped(BleResponse response) {
        onWorkerEventStop(response);
    }

    protected void onWorkerEventStart(BleResponse response) {
    }

    protected void onWorkerEventStop(BleResponse response) {
    }

    /** An operation failed. */
    protected void onWriteFailed(BleResponse response) {
        // Failures pass through onPacketError, onResponseFailed and onNotifyFailed before reaching
        // onEnableFailure, whatever kind of operation failed.
        onPacketError(response);
    }

    protected void onPacketError(BleResponse response) {
        onResponseFailed(response);
    }

    protected void onResponseFailed(BleResponse response) {
        onNotifyFailed(response);
    }

    protected void onNotifyFailed(BleResponse response) {
        onEnableFailure(response);
    }

    protected void onEnableFailure(BleResponse response) {
    }

    /** An operation got no answer in time. */
    protected void onReadTimeout(BleResponse response) {
        // The timeout chain passes through onEnableTimeout and ends at onWorkerEventTimeout, which
        // does nothing by default.
        onEnableTimeout(response);
    }

    protected void onEnableTimeout(BleResponse response) {
        onWorkerEventTimeout(response);
    }

    protected void onWorkerEventTimeout(BleResponse response) {
    }

    /** Messages posted to the worker's handler. */
    protected void handleMessage(Message message) {
        // Runs on the main looper, called by the handler that the constructor creates.
        handleProgressMessage(message);
    }

    protected void handleProgressMessage(Message message) {
    }

    protected boolean isWrongResponse(UUID characteristicUuid, int resultCode, byte[] value) {
        // By default any result code other than GATT_SUCCESS counts as wrong, and the UUID and the
        // value are not looked at.
        return resultCode != BluetoothGatt.GATT_SUCCESS;
    }

    protected boolean isIgnoredPacket(UUID characteristicUuid, int resultCode, byte[] value) {
        // By default a null or empty value is ignored, and any value with at least one byte is
        // not.
        return value == null || value.length == 0;
    }

    protected void onStopped() {
    }

    protected void onIdle() {
    }

    protected void onPrepare() {
    }

    // =====================================================================
    // flow queue
    // =====================================================================

    /** Takes the next step of the flow queue (null when there is none) and makes it current. */
    public FlowState nextFlowState() {
        // The poll removes the item whatever its type. An item that is neither a CommandItem nor a
        // FlowState is consumed and yields null, so a null result does not always mean the queue
        // is empty. Example: with [CommandItem A with data, FlowState B], the first call gives A
        // with its data, the second gives B with currentCommandData null, and the third gives
        // null. A null flowQueue gives null.
        FlowState next = null;
        currentCommandData = null;
        Object item = flowQueue == null ? null : flowQueue.poll();
        if (item instanceof CommandItem) {
            next = ((CommandItem) item).getFlowState();
            currentCommandData = ((CommandItem) item).getData();
        } else if (item instanceof FlowState) {
            next = (FlowState) item;
        }
        flowState = next;
        currentFlow = next;
        currentFlowState = next;
        currentState = next;
        currentStep = next;
        return next;
    }

    public FlowState nextFlow() {
        return nextFlowState();
    }

    public FlowState nextStep() {
        return nextFlowState();
    }

    public FlowState nextState() {
        return nextFlowState();
    }

    public FlowState nextFlowStep() {
        return nextFlowState();
    }

    public FlowState getNextFlowState() {
        return nextFlowState();
    }

    /**
     * The current step is done: the step's bytes, if it has any, were written; the flow moves on
     * to the next step.
     */
    public void completeStep() {
        // Only moves the flow on; nothing is written here, and the step's bytes must have been
        // sent before this call.
        nextFlowState();
    }

    public void updateFlowQueue() {
        completeStep();
    }

    public void continueFlow() {
        completeStep();
    }

    public void onPacketWritten() {
        completeStep();
    }

    public void onCommandWritten() {
        completeStep();
    }

    /** Waits for the device: the connect timeout runs again. */
    public void waitForResponse() {
        // Reuses the connect timer, so if the device stays silent for CONNECT_TIMEOUT the worker
        // disconnects with CANCEL through onConnectTimeout.
        startResponseTimer();
    }

    public void startResponseTimer() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
    }

    /**
     * The step is taken on a later turn of the main looper, after the message that is running now
     * has finished.
     */
    public void scheduleNextStep() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                completeStep();
            }
        });
    }

    public String flowDescription() {
        // For example "flow=null; remaining=0" when no flow queue is set; the count is the number
        // of items left after the current step.
        return "flow=" + flowState + "; remaining=" + (flowQueue == null ? 0 : flowQueue.size());
    }

    public String describeFlow() {
        return flowDescription();
    }

    public String currentStepInfo() {
        return flowDescription();
    }

    public String getOperatingDescription() {
        return flowDescription() + "; state=" + connectState;
    }

    public String describeState() {
        // Builds "device=…; connectState=…; deviceState=…" followed by flowDescription, which
        // holds the work state, the link state and the flow position.
        return "device=" + macAddress + "; connectState=" + connectState + "; deviceState=" + deviceConnectState + "; " + flowDescription();
    }

    public String getCurrentStatus() {
        return describeState();
    }

    public String getStatusDescription() {
        return describeState();
    }

    public String getStatusInfo() {
        return describeState();
    }

    public String buildDisconnectInfo() {
        // Adds the reconnect count to describeState.
        return describeState() + "; reconnect=" + reconnectCount;
    }

    // =====================================================================
    // writes and characteristic operations
    // =====================================================================

    /**
     * Writes data to the characteristic; writeType 1 writes without response. The profile says
     * what the data is and commandType what answer it expects.
     */
    protected void sendData(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        // With no connection or null data the write is only logged and dropped; nothing is
        // recorded, so the pairing of later confirmations is unchanged.
        if (gattClient == null || data == null) {
            printLogMessage(getGeneralLogInfo(macAddress, "failed to write data,no connection..." + ByteUtils.toHexString(data), LogType.Warning_Message, null, true));
            return;
        }
        DataPacket2 packet = new DataPacket2(data, serviceUuid, characteristicUuid, writeType, profile, commandType);
        BleResponse operation = new BleResponse(gattClient.getGatt(), packet);
        operation.setAction(CharacteristicStatus.WRITE_CHARACTERISTIC);
        // The write is recorded before the manager gets it, so it is already waiting in writeQueue
        // when its confirmation comes back.
        writeQueue.add(operation);
        writeInProgress = true;
        gattClient.addOperation(operation);
    }

    public void sendPacket(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendData(data, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void sendBytes(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendData(data, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void writeBytes(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendData(data, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void writeCharacteristic(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendData(data, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    /** The same with the data as hex text. */
    public void sendPacket(String hex, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        // The hex text is turned into bytes by ByteUtils.hexToBytes, and the bytes go through the
        // same sendData path.
        sendData(ByteUtils.hexToBytes(hex), serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void sendCommand(String hex, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendPacket(hex, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void writeHexCommand(String hex, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendPacket(hex, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    public void writeCharacteristicHex(String hex, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile, CommandType commandType) {
        sendPacket(hex, serviceUuid, characteristicUuid, writeType, profile, commandType);
    }

    /** Writes the frames in order to the characteristic. */
    public void writePackets(List packets, UUID characteristicUuid) {
        // The command type is packetFactory's default, CommandType.UNKNOWN.
        writePackets(packets, characteristicUuid, packetFactory.defaultCommandType());
    }

    public void writePackets(List packets, CommandType commandType) {
        // The characteristic UUID is left null here, so the write carries only the command type.
        writePackets(packets, null, commandType);
    }

    /**
     * Each element becomes its own write with writeType 2, a null service UUID and
     * PacketProfile.UNKNOWN, and so its own writeQueue entry. A byte[] is sent as it is; any other
     * element is turned into text and read as hex. A null list writes nothing.
     */
    private void writePackets(List packets, UUID characteristicUuid, CommandType commandType) {
        if (packets == null) {
            return;
        }
        for (Object packet : packets) {
            byte[] data = packet instanceof byte[] ? (byte[]) packet : ByteUtils.hexToBytes(String.valueOf(packet));
            sendData(data, null, characteristicUuid, 2, PacketProfile.UNKNOWN, commandType);
        }
    }

    /** The write the stack has not confirmed yet (removed when remove is set), or null. */
    public BleResponse getPendingResponse(boolean remove) {
        // Removing an entry here shifts the pairing: the next confirmation is then matched to the
        // write after it.
        return remove ? writeQueue.poll() : writeQueue.peek();
    }

    public Object pollPacket(boolean remove) {
        return getPendingResponse(remove);
    }

    /** The unconfirmed write as a QueuedCommand, or null. */
    public QueuedCommand findPacket(boolean remove) {
        // Null when nothing is waiting or when the oldest entry carries no DataPacket2; otherwise
        // the packet's data, UUIDs, write type, profile and command are copied into a new
        // QueuedCommand.
        BleResponse response = getPendingResponse(remove);
        if (response == null || response.getDataPacket() == null) {
            return null;
        }
        DataPacket2 p = response.getDataPacket();
        return new QueuedCommand(p.getData(), p.getServiceUuid(), p.getCharacteristicType(), p.getWriteType(), p.getPacketProfile(), p.getCommand());
    }

    /** GATT operations queued or in flight. */
    public int pendingGattOperations() {
        // 0 when there is no connection; otherwise the manager's own count of operations.
        return gattClient == null ? 0 : gattClient.getPendingCount();
    }

    public Queue<BleResponse> getWriteQueue() {
        return writeQueue;
    }

    /** A device-information value was read: the serial number and the name are kept. */
    public void handleDeviceInfoData(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // The value is read as UTF-8 with surrounding whitespace trimmed. A serial number fills
        // deviceSn, which makes canReadDeviceInfo false from then on; a model number replaces the
        // device name; other characteristics are ignored.
        if (deviceInfo == null || data == null) {
            return;
        }
        String value = new String(data, java.nio.charset.StandardCharsets.UTF_8).trim();
        if (BleUuids.DEVICEINFO_SERIAL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setDeviceSn(value);
        } else if (BleUuids.DEVICEINFO_MODEL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setDeviceName(value);
        }
    }

    /** Keeps the data the device sent last. */
    public void handleReceivedData(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Only the reference is stored and the array is not copied; each new call replaces the
        // previous one.
        lastReceivedData = data;
    }

    /** The next queued request goes out. */
    public void handleNextRequest() {
        // handleNextRequest, sendNextPacket and handleWechatData all only ask the manager to run
        // its next queued operation.
        flushQueue();
    }

    public void sendNextPacket() {
        flushQueue();
    }

    public void handleWechatData() {
        flushQueue();
    }

    public void startReadingDeviceInfo() {
        readDeviceInfo(null);
    }

    /** Starts the queued operations if they wait. */
    public void flushQueue() {
        // Without a connection this does nothing; otherwise the manager is asked to run its next
        // operation.
        if (gattClient != null) {
            gattClient.executeNextOperation();
        }
    }

    /**
     * Runs operations (BleResponses with an action) on the open connection; a queue of flow
     * steps (CommandItems) becomes the flow queue instead.
     */
    private void runOperations(Queue operations) {
        // Only the first element decides: if it is a CommandItem, the whole queue replaces the
        // flow queue. Otherwise each BleResponse goes to the manager and other elements are
        // skipped. These operations are not recorded in writeQueue, and nothing is queued without
        // a connection.
        if (operations == null) {
            return;
        }
        if (operations.peek() instanceof CommandItem) {
            setFlowQueue(operations);
            return;
        }
        if (gattClient == null) {
            return;
        }
        for (Object o : operations) {
            if (o instanceof BleResponse) {
                gattClient.addOperation((BleResponse) o);
            }
        }
    }

    /**
     * Enables notifications (or indications, as each characteristic supports) of the
     * characteristics among the targets (GATT services, characteristics or UUIDs) whose short
     * UUID is in the filter (all when the filter is null).
     */
    public boolean enableIndicate(List<String> filter, Collection<?> targets) {
        // Returns true if at least one operation was queued. It returns false when there is no
        // connection or when no characteristic both matches the filter and can notify.
        boolean queued = false;
        for (BluetoothGattCharacteristic c : characteristicsOf(targets)) {
            if (matches(filter, c.getUuid()) && GattUtils.canNotify(c)) {
                queued |= addCharacteristicOperation(c, CharacteristicStatus.ENABLE_CHARACTERISTIC, true);
            }
        }
        return queued;
    }

    public boolean enableNotify(List<String> filter, Collection<?> targets) {
        return enableIndicate(filter, targets);
    }

    /** Enables the notifications of the device's characteristics in the filter; the writes expect commandType. */
    public void setIndicateForCharacteristics(List<String> filter, CommandType commandType) {
        // Uses the discovered services, so before discovery gattProfile is null and nothing is
        // enabled.
        enableIndicate(filter, gattProfile == null ? null : gattProfile.getServices());
    }

    public void setCharacteristicsNotify(List<String> filter, Collection<?> targets) {
        enableIndicate(filter, targets);
    }

    public void sendRequest(List<String> filter, Collection<?> targets) {
        enableIndicate(filter, targets);
    }

    public void resetState(List<String> filter, Collection<?> targets) {
        enableIndicate(filter, targets);
    }

    /** Reads the characteristics whose short UUIDs are given. */
    public boolean enableRead(List<String> shortUuids) {
        // A null list reads every readable characteristic of the discovered services, while an
        // empty list reads none.
        boolean queued = false;
        for (BluetoothGattCharacteristic c : characteristicsOf(gattProfile == null ? null : gattProfile.getServices())) {
            if (matches(shortUuids, c.getUuid()) && GattUtils.canRead(c)) {
                queued |= addCharacteristicOperation(c, CharacteristicStatus.READ_CHARACTERISTIC, true);
            }
        }
        return queued;
    }

    /** Reads the characteristics (or characteristic UUIDs) given. */
    public void readCharacteristic(Collection<?> characteristics) {
        // A characteristic matches when it is the same object as an element or its UUID equals
        // that element. It is queued without a readability check, and one listed twice is read
        // twice; a null collection reads nothing.
        List<BluetoothGattCharacteristic> all = characteristicsOf(gattProfile == null ? null : gattProfile.getServices());
        for (Object o : characteristics == null ? new ArrayList<>() : characteristics) {
            for (BluetoothGattCharacteristic c : all) {
                if (c == o || c.getUuid().equals(o)) {
                    addCharacteristicOperation(c, CharacteristicStatus.READ_CHARACTERISTIC, true);
                }
            }
        }
    }

    public void readCharacteristics(Collection<?> characteristics) {
        readCharacteristic(characteristics);
    }

    public void requestCharacteristic(Collection<?> characteristics) {
        readCharacteristic(characteristics);
    }

    public void queryFeatures(Collection<?> characteristics) {
        readCharacteristic(characteristics);
    }

    /** Reads the device-information characteristics. */
    public void readDeviceInfo(Collection<?> characteristics) {
        // A null collection falls back to the READ_DEVICE_INFO_CHARACTERISTIC list; the answers
        // arrive through onGattCharacteristicRead.
        readCharacteristic(characteristics != null ? characteristics : com.calrovia.ble.command.CharacteristicNames.READ_DEVICE_INFO_CHARACTERISTIC);
    }

    /**
     * The operation goes only to the manager and is not recorded in writeQueue. The result is
     * false only when there is no connection.
     */
    private boolean addCharacteristicOperation(BluetoothGattCharacteristic c, CharacteristicStatus action, boolean enable) {
        if (gattClient == null) {
            return false;
        }
        BleResponse operation = new BleResponse(gattClient.getGatt());
        operation.setCharacteristic(c);
        operation.setAction(action);
        operation.setEnabled(enable);
        gattClient.addOperation(operation);
        return true;
    }

    /**
     * The short UUID is characters 4 to 8 of the text form. Example:
     * 0000fff1-0000-1000-8000-00805f9b34fb gives FFF1, which matches "fff1" regardless of case. A
     * null filter matches every UUID, an empty filter matches none, and null entries are skipped.
     */
    private static boolean matches(List<String> filter, UUID uuid) {
        if (filter == null) {
            return true;
        }
        String text = uuid.toString().toUpperCase(Locale.US);
        for (String f : filter) {
            if (f != null && text.substring(4, 8).equalsIgnoreCase(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A service adds all of its characteristics, a characteristic is added as it is, and every
     * other element, including a UUID, is skipped; a null collection gives an empty list.
     */
    private static List<BluetoothGattCharacteristic> characteristicsOf(Collection<?> targets) {
        List<BluetoothGattCharacteristic> result = new ArrayList<>();
        if (targets == null) {
            return result;
        }
        for (Object o : targets) {
            if (o instanceof BluetoothGattService) {
                result.addAll(((BluetoothGattService) o).getCharacteristics());
            } else if (o instanceof BluetoothGattCharacteristic) {
                result.add((BluetoothGattCharacteristic) o);
            }
        }
        return result;
    }

    /** The device's WeChat service, or null; with create set nothing more happens. */
    public BluetoothGattService findWechatService(boolean create) {
        // Looks up the service PEDOMETER_SERVICE_UUID_WECHAT on the current gatt; the result is
        // null without a connection or when the device does not have that service.
        BluetoothGatt gatt = gattClient == null ? null : gattClient.getGatt();
        return gatt == null ? null : gatt.getService(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT);
    }

    // =====================================================================
    // commands from the app
    // =====================================================================

    @Override
    public void pushCommand(CommandPacket packet) {
        // A worker handles a command by overriding one of the names in this chain; if none does,
        // onNotificationReceived reports the failure.
        onPushCommand(packet);
    }

    /** A push/setting command; the names fall through in turn to the one a worker handles. */
    public void onPushCommand(CommandPacket packet) {
        handleCommandPacket(packet);
    }

    public void handleCommandPacket(CommandPacket packet) {
        onCommandPacket(packet);
    }

    public void onCommandPacket(CommandPacket packet) {
        onNotify(packet);
    }

    public void onNotify(CommandPacket packet) {
        onNotificationReceived(packet);
    }

    /** No worker took the command: it fails. */
    public void onNotificationReceived(CommandPacket packet) {
        // Reports failure code 8 with the packet's profile. Nothing is reported when the packet is
        // null or the listener is not a DeviceDataListener.
        if (getDataListener() != null && packet != null) {
            getDataListener().onPushFailure(macAddress, packet.getProfile(), 8);
        }
    }

    // =====================================================================
    // state
    // =====================================================================

    public void updateConnectState(DeviceConnectState state) {
        // Only the two fields change; no callback or listener is told, so callers report the
        // change themselves.
        deviceConnectState = state;
        deviceState = state;
    }

    public void applyConnectState(DeviceConnectState state) {
        updateConnectState(state);
    }

    public void setConnectState(DeviceConnectState state) {
        updateConnectState(state);
    }

    @Override
    public DeviceConnectState getConnectState() {
        return deviceConnectState;
    }

    public DeviceConnectState currentConnectState() {
        return getConnectState();
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public CharacteristicStatus getCharacteristicStatus() {
        return characteristicStatus;
    }

    @Override
    public boolean isBusy() {
        // CONNECTING counts as busy, while isLinkUp below does not count it; CONNECTED_FAILED and
        // DISCONNECTED count as neither.
        return deviceConnectState == DeviceConnectState.CONNECTING || deviceConnectState == DeviceConnectState.CONNECTED_GATT
                || deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS;
    }

    public boolean isLinkUp() {
        return deviceConnectState == DeviceConnectState.CONNECTED_GATT || deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS;
    }

    public boolean isDisconnectRequested() {
        return disconnectRequested;
    }

    public boolean isDisconnecting() {
        return disconnectRequested;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isWaitingForUpgrade() {
        return upgradeStatus == DeviceUpgradeStatus.UPGRADING;
    }

    /** The device's info has not been read yet (no serial number). */
    public boolean canReadDeviceInfo() {
        // False when there is no deviceInfo, and false once a serial number has been stored by
        // handleDeviceInfoData.
        return deviceInfo != null && deviceInfo.getDeviceSn() == null;
    }

    public boolean needsDeviceInfo() {
        return canReadDeviceInfo();
    }

    public boolean needReadDeviceInfo() {
        return canReadDeviceInfo();
    }

    public boolean isDeviceSupported() {
        // False when no protocol was requested and when the protocol requested is UNKNOWN.
        return requestedProtocol != null && requestedProtocol != ProtocolType.UNKNOWN;
    }

    /** Whether another reconnect may be tried: fewer than max attempts, Bluetooth on. */
    public boolean canReconnect(int max, int delaySeconds) {
        // Example with max 3: counts 0, 1 and 2 allow another try and 3 does not. stopReconnect or
        // Bluetooth being off also refuses a reconnect.
        return reconnectCount < max && !reconnectCancelled && BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
    }

    public boolean isReconnectAllowed(int max, int delaySeconds) {
        return canReconnect(max, delaySeconds);
    }

    /** How long the device has been connected, in the periods the sync uses. */
    public TimePeriod getConnectPeriod() {
        // Whole minutes since the last connect: 9 min 59 s gives 9 and so PERIOD_MIN, while 10 min
        // gives PERIOD_MAX. Before any connect lastConnectTime is 0, which also gives PERIOD_MAX.
        long minutes = (System.currentTimeMillis() - lastConnectTime) / 60000;
        return minutes >= 10 ? TimePeriod.PERIOD_MAX : TimePeriod.PERIOD_MIN;
    }

    public String lastCacheTime() {
        // A new SimpleDateFormat is made for each call and formats in the device's default time
        // zone.
        return lastCacheTime == 0 ? "none" : new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(lastCacheTime));
    }

    public String getLastCacheTime() {
        return lastCacheTime();
    }

    public String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- keys and names

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceAddress() {
        return macAddress;
    }

    public String getAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getName() {
        // The simple name of the runtime subclass; an anonymous subclass gives an empty string.
        return getClass().getSimpleName();
    }

    protected String getOperationName() {
        // Gives the worker's class name with its address in brackets, as used in logs.
        return getName() + "[" + macAddress + "]";
    }

    protected String getCommandPath() {
        return getOperationName();
    }

    public String getDeviceKey() {
        return macAddress;
    }

    public String deviceKey() {
        return getDeviceKey();
    }

    public String getCommandKey() {
        return getOperationName();
    }

    public String getCallbackDevice() {
        return getDeviceKey();
    }

    public String getDeviceId() {
        return deviceInfo == null ? null : deviceInfo.getDeviceId();
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public int getRetryCount() {
        return reconnectCount;
    }

    // ---- listeners

    public void setCallback(DeviceDataListener listener) {
        // All four listener fields are set to the same object.
        this.dataListener = listener;
        this.listener = listener;
        this.progressListener = listener;
        this.pairListener = listener;
    }

    public void setCallback(WorkerListener listener) {
        // When the listener is not a DeviceDataListener, only dataListener changes and the other
        // three keep their previous listeners.
        this.dataListener = listener;
        if (listener instanceof DeviceDataListener) {
            setCallback((DeviceDataListener) listener);
        }
    }

    public void setDataListener(DeviceDataListener listener) {
        setCallback(listener);
    }

    public void setDeviceCallback(DeviceDataListener listener) {
        setCallback(listener);
    }

    public void setHandler(DeviceDataListener listener) {
        setCallback(listener);
    }

    public DeviceDataListener getDataListener() {
        // Returns null for a bare WorkerListener, so every getter that delegates here also returns
        // null and the listener callbacks in this class are skipped.
        return dataListener instanceof DeviceDataListener ? (DeviceDataListener) dataListener : null;
    }

    public DeviceDataListener getListener() {
        return getDataListener();
    }

    public DeviceDataListener getDeviceListener() {
        return getDataListener();
    }

    public DeviceDataListener getManagerCallback() {
        return getDataListener();
    }

    public DeviceDataListener serviceCallback() {
        return getDataListener();
    }

    public DeviceDataListener getConnectionListener() {
        return getDataListener();
    }

    public DeviceDataListener getCallback() {
        return getDataListener();
    }

    public DeviceDataListener getStateListener() {
        return getDataListener();
    }

    public DeviceDataListener getUpgradeListener() {
        return getDataListener();
    }

    public DeviceDataListener getCallerService() {
        return getDataListener();
    }

    public DeviceDataListener getPushListener() {
        return getDataListener();
    }

    public DeviceDataListener getSender() {
        return getDataListener();
    }

    public DeviceDataListener packetManager() {
        return getDataListener();
    }

    // =====================================================================
    // disconnect, release, reconnect
    // =====================================================================

    /** The caller asks for the disconnect. */
    @Override
    public void disconnect() {
        // REQUEST marks the disconnect as the caller's own, so the data listener is not told.
        disconnect(DisconnectStatus.REQUEST);
    }

    /**
     * Ends the connection for the reason: timers stop, the gatt is closed, queued writes are
     * dropped and, unless the caller asked for it, the listener hears the device disconnected.
     */
    public void disconnect(DisconnectStatus status) {
        // Only REQUEST sets disconnectRequested; any other status clears it, so a drop that
        // follows is judged as not requested.
        disconnectRequested = status == DisconnectStatus.REQUEST;
        stopTimers();
        closeGatt();
        writeQueue.clear();
        setWorkState(ConnectState.FREE);
        // The old state is taken before it is overwritten. Notifying only when it was not
        // DISCONNECTED means repeated calls tell the listener once. Example: a timeout while
        // CONNECTING tells the listener DISCONNECTED.
        DeviceConnectState before = deviceConnectState;
        updateConnectState(DeviceConnectState.DISCONNECTED);
        if (status != DisconnectStatus.REQUEST && before != DeviceConnectState.DISCONNECTED && getDataListener() != null) {
            getDataListener().onConnectStateChange(macAddress, DeviceConnectState.DISCONNECTED, this);
        }
    }

    public void notifyDisconnect(DisconnectStatus status) {
        disconnect(status);
    }

    public void notifyDisconnectStatus(DisconnectStatus status) {
        disconnect(status);
    }

    public void processDisconnect(DisconnectStatus status) {
        disconnect(status);
    }

    public void applyDisconnect(DisconnectStatus status) {
        disconnect(status);
    }

    /** Closes the gatt (disconnecting first). */
    public void closeGatt() {
        // The fields are cleared before the manager is disconnected and closed, so any code that
        // runs during the close already sees no connection.
        ConnectionManager manager = gattClient;
        gattClient = null;
        gattConnection = null;
        bluetoothGatt = null;
        if (manager != null) {
            manager.disconnect();
            manager.close();
        }
    }

    public void closeGattConnection() {
        closeGatt();
    }

    public void disconnectGatt() {
        closeGatt();
    }

    public void releaseGatt() {
        closeGatt();
    }

    /** Stops everything the worker runs: timers, gatt, queued operations. */
    public void releaseResources() {
        // Unlike disconnect, this changes no state and tells no listener, and it leaves the flags
        // and the flow queue as they are.
        stopTimers();
        closeGatt();
        writeQueue.clear();
    }

    public void closeConnection() {
        releaseResources();
    }

    public void releaseConnection() {
        releaseResources();
    }

    public void release() {
        releaseResources();
    }

    public void releaseWorker() {
        releaseResources();
    }

    public void stopWork() {
        releaseResources();
    }

    public void stopWorker() {
        releaseResources();
    }

    public void clearSession() {
        releaseResources();
    }

    public void closeResources() {
        releaseResources();
    }

    /** The caller cancels: nothing more is started and the connection ends. */
    public void cancelConnection() {
        // The two flags are set before the release and deviceConnectState is not changed, so the
        // listener is not told. A later connect clears both flags again.
        cancelled = true;
        disconnectRequested = true;
        releaseResources();
    }

    public void cancelConnect() {
        cancelConnection();
    }

    public void stopConnectAttempt() {
        cancelConnection();
    }

    public void disconnectDevice() {
        cancelConnection();
    }

    public void cancelPairing() {
        cancelConnection();
    }

    public void cancelUpgrade() {
        cancelConnection();
    }

    /** Stops the worker's timers. */
    public void stopTimers() {
        // The reconnect thread is not touched here; cancelReconnectThread handles it.
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(reconnectRunnable);
        handler.removeCallbacks(disconnectTask);
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    public void clearTimers() {
        stopTimers();
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    public void cancelConnectTimeout() {
        cancelTimeout();
    }

    public void cancelReconnectThread() {
        // Removes a posted reconnect, then interrupts the reconnect thread and drops the reference
        // to it.
        handler.removeCallbacks(reconnectRunnable);
        if (reconnectThread != null) {
            reconnectThread.interrupt();
            reconnectThread = null;
        }
    }

    public void stopReconnect() {
        // The flag outlives clearFlags and reconnect attempts, so canReconnect stays false for
        // this object afterwards.
        reconnectCancelled = true;
        cancelReconnectThread();
    }

    /** Drops the queued GATT operations and unconfirmed writes. */
    public void clearQueue() {
        // The flow queue is left alone; clearQueues below empties it too, and through the shared
        // reference all the queue aliases are emptied with it.
        writeQueue.clear();
        if (gattClient != null) {
            gattClient.clearOperations();
        }
    }

    public void clearQueues() {
        clearQueue();
        if (flowQueue != null) {
            flowQueue.clear();
        }
    }

    public void clearCommandQueue() {
        clearQueue();
    }

    public void clearWriteQueue() {
        clearQueue();
    }

    public void clearPendingCommands() {
        clearQueue();
    }

    public void clearCache() {
        clearQueue();
    }

    public void cancelPending() {
        clearQueue();
        stopTimers();
    }

    /** Resets the per-connection flags before a new connection. */
    public void clearFlags() {
        // Clears every per-connection flag except reconnectCancelled, together with the session
        // key and the packet flag.
        indicateEnabled = false;
        notifyEnabled = false;
        ancsEnabled = false;
        ackPending = false;
        awaitingAck = false;
        flowReady = false;
        responseReceived = false;
        wechatFlowStarted = false;
        writeInProgress = false;
        disconnectRequested = false;
        cancelled = false;
        sessionKey = null;
        packetFlag = null;
    }

    public void clearState() {
        // The flow fields are nulled but the flow queue keeps its steps, so nextFlowState goes on
        // from where it was.
        clearFlags();
        flowState = null;
        currentFlow = null;
        currentFlowState = null;
        currentState = null;
        currentStep = null;
        characteristicStatus = CharacteristicStatus.UNKNOWN;
    }

    public void resetConnection() {
        clearState();
        setWorkState(ConnectState.FREE);
    }

    public void resetConnectionState() {
        resetConnection();
    }

    public void resetForConnect() {
        clearQueue();
        clearState();
    }

    public void resetProtocolState() {
        clearState();
    }

    public void prepareReconnect() {
        // Closes everything and resets the flags; the work state is kept, which prepareSync then
        // sets to SYNCING.
        releaseResources();
        clearState();
    }

    public void prepareSync() {
        prepareReconnect();
        setWorkState(ConnectState.SYNCING);
    }

    /** Connecting took too long: the attempt ends. */
    protected void onConnectTimeout() {
        // CANCEL is used, so the data listener hears DISCONNECTED unless the state had already
        // become DISCONNECTED.
        printLogMessage(getSupperLogInfo(macAddress, "connect timeout," + describeState(), LogType.Connect_Timeout, null, true));
        disconnect(DisconnectStatus.CANCEL);
    }

    public void handleTimeout() {
        onConnectTimeout();
    }

    /** Connects again with the last queue and callback. */
    protected void reconnect() {
        // The count goes up before the attempt, and canReconnect is not checked here, so callers
        // must check it themselves.
        reconnectCount++;
        connect();
    }

    protected void reconnectDevice() {
        reconnect();
    }

    protected void reconnectWorker() {
        reconnect();
    }
}
