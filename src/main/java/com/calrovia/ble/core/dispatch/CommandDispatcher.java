/*
 * Keeps per-device user settings in maps keyed by device address, and a table of listeners waiting
 * for command results. sendCommand parks a listener, then hands the packet to the device's worker
 * from DeviceManager. onPushResult takes that listener back out by address and profile and tells
 * it the outcome. registerDevice and clearPacketData drop pending listeners and user-info packages
 * but keep the settings. removeDeviceData drops the settings as well. Map access is synchronized
 * on the instance, while gpsStatus is read and written without the lock.
 */
package com.calrovia.ble.core.dispatch;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.protocol.handler.BleDevice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the per-device user settings the workers write during a connection (user info, alarm
 * clocks, vibration) and the phone's GPS status, and hands push/setting commands to the
 * connected worker of a device, reporting each result to the command's listener once.
 */
public class CommandDispatcher {
    /** Error code of a command for a device that has no connected worker. */
    public static final int ERROR_NOT_CONNECTED = 7;

    /**
     * Created lazily by getInstance under the class lock; every caller shares the maps below.
     */
    private static CommandDispatcher instance;

    /**
     * These four settings maps are keyed by the bare address, so clearPacketData leaves them alone
     * and only removeDeviceData empties them.
     */
    private final Map<String, PedometerUserInfo> pedometerUserInfos = new HashMap<>();
    private final Map<String, WeightUserInfo> weightUserInfos = new HashMap<>();
    private final Map<String, VibrationVoice> vibrationVoices = new HashMap<>();
    private final Map<String, PedometerAlarmClock> alarmClocks = new HashMap<>();
    private final Map<String, String> userInfoPackages = new HashMap<>();
    /**
     * Keys come from key(), so one address-and-profile pair holds at most one listener. A second
     * command of the same profile replaces the first listener, and only the newest hears the
     * result.
     */
    private final Map<String, OnSettingListener> pendingListeners = new HashMap<>();
    private PhoneGpsStatus gpsStatus = PhoneGpsStatus.Unavailable;

    public static synchronized CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    /**
     * The slash closes the address. A prefix of "AA:01/" therefore never matches a key of
     * "AA:011/…", so clearPacketData stays within one device.
     */
    private static String key(String macAddress, PacketProfile profile) {
        return macAddress + "/" + profile;
    }

    /** Gives the command to the device's worker; the listener hears the result. */
    public synchronized void sendCommand(String macAddress, CommandPacket packet, OnSettingListener listener) {
        // A device with no worker here is treated as not connected.
        BleDevice worker = DeviceManager.getInstance().getDevice(macAddress);
        if (worker == null) {
            BleLogger.log(this, "failed to send command,device not connected:" + macAddress, 2);
            // Fails at once with ERROR_NOT_CONNECTED, and nothing is parked for a later result.
            if (listener != null) {
                listener.onFailure(ERROR_NOT_CONNECTED);
            }
            return;
        }
        // The listener is stored before pushCommand. A result reported while the push is still
        // running will then find it.
        if (listener != null) {
            pendingListeners.put(key(macAddress, packet.getProfile()), listener);
        }
        worker.pushCommand(packet);
    }

    /** Result of a command from the worker: 0 is success, anything else an error code. */
    public void onPushResult(String macAddress, PacketProfile profile, int result) {
        OnSettingListener listener;
        // Removing under the lock means each parked listener fires at most once. The callback
        // itself runs after the lock is released.
        synchronized (this) {
            listener = pendingListeners.remove(key(macAddress, profile));
        }
        // A result with no parked listener is ignored. This covers a null listener, one already
        // answered, or one cleared by clearPacketData.
        if (listener == null) {
            return;
        }
        if (result == 0) {
            listener.onSuccess(macAddress);
        } else {
            listener.onFailure(result);
        }
    }

    public void setPhoneGpsStatus(PhoneGpsStatus status) {
        this.gpsStatus = status;
    }

    public PhoneGpsStatus getGpsStatus() {
        return gpsStatus;
    }

    /** Records the user-info package a device sent for the type. */
    public synchronized void updateUserInfo(ProductUserInfoType type, String macAddress, String data) {
        // Uses the same "address/" prefix as key(), which lets clearPacketData drop these packages
        // with the listeners.
        userInfoPackages.put(macAddress + "/" + type, data);
    }

    public synchronized void setPedometerUserInfo(String macAddress, PedometerUserInfo userInfo) {
        pedometerUserInfos.put(macAddress, userInfo);
    }

    public synchronized void setWeightUserInfo(String macAddress, WeightUserInfo userInfo) {
        weightUserInfos.put(macAddress, userInfo);
    }

    public synchronized void setVibrationVoice(String macAddress, VibrationVoice vibrationVoice) {
        vibrationVoices.put(macAddress, vibrationVoice);
    }

    public synchronized void setAlarmClock(String macAddress, PedometerAlarmClock alarmClock) {
        alarmClocks.put(macAddress, alarmClock);
    }

    public synchronized PedometerUserInfo getPedometerUserInfo(String macAddress) {
        return pedometerUserInfos.get(macAddress);
    }

    public PedometerUserInfo getPedometerUserInfo(LsDeviceInfo deviceInfo, ConnectState state) {
        // A null device info gives null, not an exception.
        return deviceInfo == null ? null : getPedometerUserInfo(deviceInfo.getMacAddress());
    }

    public PedometerUserInfo getUserInfo(String macAddress) {
        return getPedometerUserInfo(macAddress);
    }

    public synchronized WeightUserInfo getWeightUserInfo(String macAddress) {
        return weightUserInfos.get(macAddress);
    }

    public WeightUserInfo getWeightUserInfo(LsDeviceInfo deviceInfo, ConnectState state) {
        return deviceInfo == null ? null : getWeightUserInfo(deviceInfo.getMacAddress());
    }

    public synchronized VibrationVoice getVibrationVoice(String macAddress) {
        return vibrationVoices.get(macAddress);
    }

    public VibrationVoice getVibrationVoice(LsDeviceInfo deviceInfo, ConnectState state) {
        return deviceInfo == null ? null : getVibrationVoice(deviceInfo.getMacAddress());
    }

    public synchronized PedometerAlarmClock getAlarmClock(LsDeviceInfo deviceInfo, ConnectState state) {
        // Reads the map directly inside this synchronized method instead of going through a
        // by-address getter.
        return deviceInfo == null ? null : alarmClocks.get(deviceInfo.getMacAddress());
    }

    public PedometerAlarmClock getPedometerAlarmClock(LsDeviceInfo deviceInfo, ConnectState state) {
        return getAlarmClock(deviceInfo, state);
    }

    /** The setting commands a pedometer gets for the user info; null without user info. */
    public Map<DeviceConfigInfoType, byte[]> getUserConfigMap(PedometerUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        // LinkedHashMap keeps the insertion order of the commands. It holds just the one
        // user-message command here.
        Map<DeviceConfigInfoType, byte[]> commands = new LinkedHashMap<>();
        commands.put(DeviceConfigInfoType.A2_PEDOMETER_USER_MESSAGE, DeviceCommandBuilder.buildPedometerUserInfoCommand(userInfo));
        return commands;
    }

    /** A device starts a connection: nothing of an earlier one is pending for it. */
    public synchronized void registerDevice(String macAddress) {
        // Only the pending listeners and packages go; the stored user settings stay for the new
        // connection.
        clearPacketData(macAddress);
    }

    /** Forgets everything stored for the device. */
    public synchronized void removeDeviceData(String macAddress) {
        pedometerUserInfos.remove(macAddress);
        weightUserInfos.remove(macAddress);
        vibrationVoices.remove(macAddress);
        alarmClocks.remove(macAddress);
        clearPacketData(macAddress);
    }

    /** Drops the device's pending command listeners and user-info packages. */
    public synchronized void clearPacketData(String macAddress) {
        String prefix = macAddress + "/";
        // removeIf on keySet removes the matching map entries along with their keys.
        pendingListeners.keySet().removeIf(k -> k.startsWith(prefix));
        userInfoPackages.keySet().removeIf(k -> k.startsWith(prefix));
    }
}
