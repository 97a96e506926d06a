package com.calrovia.ble.command;

import com.calrovia.ble.OnDeviceUpgradeListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.protocol.handler.BleDevice;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Knows which services the library speaks and what protocol a device's services reveal, and
 * which firmware files and push commands a connection can take.
 */
public class CharacteristicNames {
    /** The device-information characteristics read after connecting. */
    public static final List<UUID> READ_DEVICE_INFO_CHARACTERISTIC = Arrays.asList(
            BleUuids.DEVICEINFO_MANUFACTURER_NAME_UUID,
            BleUuids.DEVICEINFO_MODEL_NUMBER_UUID,
            BleUuids.DEVICEINFO_SERIAL_NUMBER_UUID,
            BleUuids.DEVICEINFO_HARDWARE_REVISION_UUID,
            BleUuids.DEVICEINFO_FIRMWARE_REVISION_UUID,
            BleUuids.DEVICEINFO_SOFTWARE_REVISION_UUID);

    /**
     * Device Information (0x180A) is not listed, so isSupportedService returns false for it.
     */
    private static final List<UUID> SUPPORTED_SERVICES = Arrays.asList(
            BleUuids.DEVICE_SERVICE_UUID_A6,
            BleUuids.PEDOMETER_SERVICE_UUID_A5,
            BleUuids.PEDOMETER_SERVICE_UUID_WECHAT,
            BleUuids.PEDOMETER_ANCS_SERVICE_UUID,
            BleUuids.STANDARD_HEART_RATE_SERVICE_UUID,
            BleUuids.WEIGHT_SCALE_SERVICE_UUID,
            BleUuids.WEIGHT_SCALE_A3_SERVICE_UUID,
            BleUuids.DEVICE_DFU_SERVICE_UUID,
            BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID);

    private static CharacteristicNames instance;

    public static synchronized CharacteristicNames getInstance() {
        if (instance == null) {
            instance = new CharacteristicNames();
        }
        return instance;
    }

    public boolean isSupportedService(UUID serviceUuid) {
        return serviceUuid != null && SUPPORTED_SERVICES.contains(serviceUuid);
    }

    /**
     * The protocol that the discovered service UUIDs reveal: A6, A5 (WeChat call pedometer when it
     * also has the call service), WeChat pedometer, A3 or A2 weight scale, or an upgrade mode.
     */
    public ProtocolType getProtocolType(Collection<?> services) {
        // Elements are compared with equals, so the collection must hold UUID objects, not
        // strings.
        if (services == null || services.isEmpty()) {
            return ProtocolType.UNKNOWN;
        }
        // Order decides for a device with several services: A6 wins over A5, WeChat and the
        // scales.
        if (services.contains(BleUuids.DEVICE_SERVICE_UUID_A6)) {
            return ProtocolType.A6;
        }
        if (services.contains(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            // Only the WeChat branch checks for the call service, so an A5 device that has it
            // still returns A5.
            return ProtocolType.A5;
        }
        if (services.contains(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            return services.contains(BleUuids.PEDOMETER_ANCS_SERVICE_UUID)
                    ? ProtocolType.WECHAT_CALL_PEDOMETER : ProtocolType.WECHAT_PEDOMETER;
        }
        if (services.contains(BleUuids.WEIGHT_SCALE_A3_SERVICE_UUID)) {
            return ProtocolType.A3;
        }
        if (services.contains(BleUuids.WEIGHT_SCALE_SERVICE_UUID)) {
            return ProtocolType.A2;
        }
        // Upgrade services are checked last, so a device showing both DFU and a data service is
        // taken for its data protocol.
        if (services.contains(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            return ProtocolType.UPGRADE;
        }
        if (services.contains(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            return ProtocolType.APOLLO_UPGRADE;
        }
        return ProtocolType.UNKNOWN;
    }

    public ProtocolType parseProtocolType(Collection<?> services) {
        return getProtocolType(services);
    }

    public ProtocolType detectProtocol(Collection<?> services) {
        return getProtocolType(services);
    }

    /** A device can be synced when it has an address and a protocol the data workers know. */
    public boolean isSyncable(LsDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getMacAddress() == null || deviceInfo.getProtocolType() == null) {
            return false;
        }
        try {
            // Upper-cased first, so a3_1 matches A3_1; an unknown name, or UNKNOWN itself, gives
            // false.
            return ProtocolType.valueOf(deviceInfo.getProtocolType().toUpperCase()) != ProtocolType.UNKNOWN;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True when a worker of one of the devices is connected or connecting now. */
    public static boolean isSyncBusy(Map<String, ?> deviceMap) {
        if (deviceMap == null) {
            return false;
        }
        // One busy worker makes the whole map busy; only the keys are read, never the values.
        for (String mac : deviceMap.keySet()) {
            BleDevice worker = DeviceManager.getInstance().getDevice(mac);
            if (worker != null && worker.isBusy()) {
                return true;
            }
        }
        return false;
    }

    /** A zip file is a DFU package, written by the batch upgrader. */
    public boolean isUpgradeFile(File file) {
        // The check ignores case, so fw.Zip counts; only the suffix is tested, not the contents.
        return file != null && file.getName().toUpperCase().endsWith(".ZIP");
    }

    /** Plain images (.hex/.bin) go over the sync connection's upgrade characteristic. */
    public boolean supportsSyncUpgrade(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toUpperCase();
        // A .zip returns false here, so a file never qualifies for both sync upgrade and DFU.
        return name.endsWith(".HEX") || name.endsWith(".BIN");
    }

    /** A check model is a letter followed by up to seven letters or digits. */
    public boolean isValidCheckModel(String checkModel) {
        // For example, A3 and B1234567 pass, while 3A, an empty string and a nine-character model
        // fail.
        return checkModel != null && checkModel.matches("[A-Za-z][A-Za-z0-9]{0,7}");
    }

    /** A readable, non-empty file may be sent; otherwise the listener hears of the failure. */
    public boolean checkUpgradeRequest(String macAddress, File file, OnDeviceUpgradeListener listener) {
        // An empty file, a directory or a file the app cannot read all fail here.
        if (file != null && file.isFile() && file.canRead() && file.length() > 0) {
            return true;
        }
        if (listener != null) {
            // 4 is the failure code passed with every rejected request.
            listener.onDeviceUpdradeStateChange(macAddress, DeviceUpgradeStatus.UPGRADE_FAILURE, 4);
        }
        return false;
    }

    /**
     * Whether a push command of the profile can be written over a connection of the protocol
     * and service type: a call-service connection takes only call and message reminders.
     */
    public static boolean isPushSupported(ProtocolType protocolType, GattServiceType serviceType, PacketProfile profile) {
        if (protocolType == null || protocolType == ProtocolType.UNKNOWN || profile == null) {
            return false;
        }
        // Only call-service connections are narrowed; any other service type, including null,
        // accepts every profile.
        if (serviceType == GattServiceType.CALL_SERVICE) {
            String name = profile.name();
            // Matched by profile name, so a profile renamed without CALL or MESSAGE stops passing
            // here.
            return name.contains("CALL") || name.contains("MESSAGE");
        }
        return true;
    }

    public static boolean isSupported(ProtocolType protocolType, GattServiceType serviceType, PacketProfile profile) {
        return isPushSupported(protocolType, serviceType, profile);
    }
}
