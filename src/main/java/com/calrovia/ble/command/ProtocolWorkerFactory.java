/*
 * Builds the per-device objects the BLE layer works with, chosen by the device's protocol type
 * string or, for upgrades, by the firmware file. Each create method compares the protocol type
 * case-insensitively against ProtocolType constants. When nothing matches, including a null type,
 * it falls back to a default class. One shared instance comes from getInstance. Logging helpers
 * inherited from BaseSettingProfiles record the upgrade decisions, and upgrade creation asks
 * DeviceManager whether the device is already upgrading.
 */
package com.calrovia.ble.command;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.queue.TaskQueueFactory;
import com.calrovia.ble.protocol.connection.BaseDeviceConnection;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.command.worker.upgrade.BatchUpgrader;
import com.calrovia.ble.upgrade.DeviceUpgradeConnection;
import com.calrovia.ble.upgrade.DeviceUpgrader;
import com.calrovia.ble.connection.callback.PairingDeviceConnection;
import com.calrovia.ble.connection.callback.PairingSession;
import com.calrovia.ble.command.worker.pairing.PairingWorker;
import com.calrovia.ble.connection.state.BleDeviceConnection;
import com.calrovia.ble.connection.state.DeviceSyncWorker;
import com.calrovia.ble.command.worker.sync.GlucoseMeterWorker;
import com.calrovia.ble.command.worker.sync.SyncWorker;
import com.calrovia.ble.connection.state.WeightScaleWorker;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.util.ProgressCalculator;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.parse.BasePacketHandler;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.GattClient;
import com.calrovia.ble.parse.PacketAssembler;
import com.calrovia.ble.parse.A6PacketAssembler;
import com.calrovia.ble.parse.PacketProcessor;

import java.io.File;
import java.util.Queue;

/**
 *
 * 创建Worker的工厂
 */
@SuppressLint("DefaultLocale")
public final class ProtocolWorkerFactory extends BaseSettingProfiles {

    private static final String TAG = "e";

    /**
     * Private so that getInstance is the only way to obtain the factory.
     */
    private ProtocolWorkerFactory() {
    }

    private static ProtocolWorkerFactory instance;

    /**
     * 获取单例类
     * @return
     */
    public static ProtocolWorkerFactory getInstance() {
        // Locks on the class for every call, not just the first, so two threads can never create
        // two instances.
        synchronized (ProtocolWorkerFactory.class) {
            if (instance == null) {
                instance = new ProtocolWorkerFactory();
            }
            return instance;
        }
    }

    /**
     * 延迟5秒开始升级
     *
     * @return
     */
    private boolean waitBeforeUpgrade() {
        // Blocks the calling thread for five seconds. An interrupt cuts the wait short, logs a
        // program exception and returns false, so the caller goes on with no further delay.
        try {
            Thread.sleep(5000);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            printLogMessage(getGeneralLogInfo(null, "delay upgrading,has exception.....", LogType.Program_Exception, null, true));
            return false;
        }
    }

    /**
     * 创建协议工作者
     *
     * @param deviceInfo
     * @return
     */
    public BasePacketHandler createProtocolWorker(LsDeviceInfo deviceInfo, GattCallback callback) {
        // Picks the packet handler for the device's protocol. For example, "a6" matches A6
        // case-insensitively and gives an A6PacketAssembler. A type matching no constant gets a
        // PacketProcessor.
        String protocolType = deviceInfo.getProtocolType();
        if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
            return new GattClient(deviceInfo.getMacAddress(), callback);
        }
        if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            return new A6PacketAssembler(deviceInfo.getMacAddress(), callback);
        }
        //微信协议
        if (ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT.toString().equalsIgnoreCase(protocolType)) {
            // Every WeChat variant shares one handler, which receives the whole deviceInfo rather
            // than only the MAC address.
            return new PacketAssembler(deviceInfo, callback);
        }
        return new PacketProcessor(deviceInfo.getMacAddress(), callback);
    }

    /**
     * 创建数据同步者
     *
     * @param context
     * @param deviceInfo
     * @return
     */
    public BleDevice createDataWorker(Context context, LsDeviceInfo deviceInfo) {
        BaseDeviceConnection worker;
        // The protocol comparison and construction run under the instance lock. Concurrent calls
        // on the singleton therefore build their workers one at a time.
        synchronized (this) {
            String protocolType = deviceInfo.getProtocolType();
            // The A5 and WeChat pedometer types share one sync worker class. Types not listed
            // here, plain WECHAT included, get a BleDeviceConnection.
            if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)
                    || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType)
                    || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocolType)) {
                worker = new DeviceSyncWorker(deviceInfo.getMacAddress(), deviceInfo, context);
            } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
                worker = new SyncWorker(deviceInfo.getMacAddress(), deviceInfo, context);
            } else if (ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocolType)) {
                worker = new WeightScaleWorker(deviceInfo.getMacAddress(), deviceInfo, context);
            } else if (ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocolType)) {
                worker = new GlucoseMeterWorker(deviceInfo.getMacAddress(), deviceInfo, context);
            } else {
                worker = new BleDeviceConnection(deviceInfo.getMacAddress(), deviceInfo, context);
            }
        }
        return worker;
    }

    /**
     * 创建升级者
     *
     * @param context
     * @param macAddress
     * @param file
     * @return
     */
    public BleDevice createUpgradeWorker(Context context, String macAddress, File file) {
        String fileName = file.getName();
        // The name is upper-cased before it is logged or parsed, so the model parsing below sees a
        // case-normalised name.
        fileName = fileName.toUpperCase();
        BleDevice worker = null;
        // Upgrade files recognised by CharacteristicNames go to a BatchUpgrader. Other files must
        // carry a parsable update model and check model in their name.
        if (CharacteristicNames.getInstance().isUpgradeFile(file)) {
            printLogMessage(getSupperLogInfo(macAddress, "upgrade file name=" + fileName, LogType.Upgrade_Message, null, true));
            Queue queue = null;
            BleDevice bleDevice = DeviceManager.getInstance().getDevice(macAddress);
            // A device already in UPGRADING state gets the simple upgrade queue instead of the
            // default one.
            if (bleDevice != null && bleDevice.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
                queue = TaskQueueFactory.buildSimpleUpgradeQueue();
            } else {
                queue = TaskQueueFactory.buildDefaultQueue();
            }
            worker = new BatchUpgrader(context, macAddress, queue, file);
        } else {
            // Both values must be usable: an update model of 0 or a null check model ends in the
            // failure log and a null return.
            int updateModel = ProgressCalculator.parseUpdateModel(fileName);
            String checkModel = ProgressCalculator.parseCheckModel(fileName);
            if (updateModel != 0 && checkModel != null) {
                // A recognised check model uses DeviceUpgrader with the firmware upgrade queue.
                // Otherwise DeviceUpgradeConnection with the DFU queue is used, and both receive
                // the same two parsed values.
                if (CharacteristicNames.getInstance().isValidCheckModel(checkModel)) {
                    BleDevice bleDevice = DeviceManager.getInstance().getDevice(macAddress);
                    // If the device is still upgrading, the call blocks for up to five seconds
                    // before the new worker is built.
                    if (bleDevice != null && bleDevice.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
                        printLogMessage(getGeneralLogInfo(macAddress, "delay 5s from upgrade worker...", LogType.Upgrade_Message, null, true));
                        waitBeforeUpgrade();
                    }
                    printLogMessage(getSupperLogInfo(macAddress, "upgrade file name=" + fileName + "; update model=" + updateModel + "; check model=" + checkModel, LogType.Upgrade_Message, null, true));
                    worker = new DeviceUpgrader(context, macAddress, TaskQueueFactory.buildFirmwareUpgradeQueue(), file);
                    ((DeviceUpgrader) worker).setFirmwareInfo(updateModel, checkModel);
                } else {
                    printLogMessage(getSupperLogInfo(macAddress, "upgrade process >> update model=" + updateModel + "; check model=" + checkModel + " ; file name=" + fileName, LogType.Upgrade_Message, null, true));
                    worker = new DeviceUpgradeConnection(context, macAddress, TaskQueueFactory.buildFirmwareDfuQueue(), file);
                    ((DeviceUpgradeConnection) worker).setUpgradeParams(updateModel, checkModel);
                }
            } else {
                printLogMessage(getGeneralLogInfo(macAddress, "faield to send upgrade request,update model (" + updateModel + ") or check model(" + checkModel + ") is invalid...", LogType.Upgrade_Message, null, false));
            }
        }
        // Null here means the file name did not yield valid upgrade parameters; callers must
        // handle it.
        return worker;
    }

    /**
     * 创建历史数据同步者
     *
     * @param context
     * @param deviceInfo
     * @return
     */
    public BleDevice createHistoryWorker(Context context, LsDeviceInfo deviceInfo) {
        // A5 and A6 each have their own pairing class; every other protocol type, null included,
        // falls to PairingDeviceConnection.
        if (ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
            return new PairingWorker(deviceInfo.getMacAddress(), deviceInfo, context);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
            return new PairingSession(deviceInfo.getMacAddress(), deviceInfo, context);
        } else {
            return new PairingDeviceConnection(deviceInfo.getMacAddress(), deviceInfo, context);
        }
    }
}
