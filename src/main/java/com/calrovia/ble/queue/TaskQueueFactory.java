/*
 * Builds the ordered step lists that drive a Bluetooth LE device session. Each builder returns a
 * new LinkedList of CommandItem objects, and each item pairs a FlowState with an optional prebuilt
 * command payload. buildPairingQueue and buildSyncQueue pick a builder by matching the device's
 * protocol type string; the other public builders serve single operations such as upgrades, Wi-Fi
 * setup, unbinding and record deletion. Optional setting writes are added only when the private
 * byte helpers return non-null bytes; those helpers read user settings through the
 * CommandDispatcher singleton and filter by device type code. Queue order is the order the steps
 * are meant to run, so moving an add call changes the device conversation.
 */
package com.calrovia.ble.queue;

import com.calrovia.ble.core.ConnectState;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.util.ByteUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Holds only static builders and helpers; no instance state is kept, so every call works from its
 * arguments and the dispatcher alone.
 */
public final class TaskQueueFactory {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private TaskQueueFactory() {
    }

    /**
     * Task queue that switches the device into upgrade mode.
     *
     * @return queue
     */
    public static Queue buildDefaultQueue() {
        // A new list is made on every call, so each caller owns its queue and can drain it without
        // touching another session's queue.
        Queue queue = new LinkedList();
        // Indication, not notification, is enabled before the upgrade-mode write, and none of the
        // four steps carries prebuilt bytes.
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item3 = new CommandItem(FlowState.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        CommandItem item4 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        return queue;
    }

    /**
     * buildSyncQueue uses this for A3_3 devices. It follows the common sync chain (connect, notify
     * setup, random-number receive, XOR reply, UTC time, disconnect notice, result processing),
     * but it has no user-setting writes and queues the start-measure command second.
     */
    private static Queue buildMeasureQueue() {

        Queue queue = new LinkedList();

        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item3_0 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item4_0 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        // The current-time and disconnect-notification payloads are built here, when the queue is
        // built, not when their steps later run.
        CommandItem item5 = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item_measuer = new CommandItem(FlowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE, null);
        CommandItem item7 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item8 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);

        // implement for sync device data
        queue.add(item1);
        // start measure mode before enabling notify
        queue.add(item_measuer);
        // Notify setup must come before the random-number receive, and the XOR reply follows that
        // receive; this pairing of steps recurs in every A2/A3 chain below.
        queue.add(item2_0);
        queue.add(item3_0);
        queue.add(item4_0);
        queue.add(item5);
        queue.add(item7);


        // Result processing is queued after the disconnect-notification write and is the final
        // step.
        queue.add(item8);
        return queue;
    }

    /**
     * Upgrade chain with no characteristic setup: connect, upgrade mode, file header, file data,
     * verify, download complete, upgrading notice, then wait. buildFirmwareUpgradeQueue is the
     * same except that it adds indication setup and an auth response before the upgrade-mode
     * write.
     */
    public static Queue buildSimpleUpgradeQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        CommandItem item3 = new CommandItem(FlowState.WRITE_UPGRADE_FILE_HEADER, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_FILE_DATA_TO_DEVICE, null);
        CommandItem item5_verify = new CommandItem(FlowState.WRITE_START_VERIFY_COMMAND, null);
        CommandItem item6_upgrade = new CommandItem(FlowState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
        CommandItem item7_upgrading = new CommandItem(FlowState.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
        CommandItem item8 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        queue.add(item5_verify);
        queue.add(item6_upgrade);
        queue.add(item7_upgrading);
        queue.add(item8);
        return queue;
    }

    /**
     * Connects, reads device info, enables notification and passes the password step before the
     * unit write, then waits for the device to disconnect; the unit write carries no prebuilt
     * payload.
     */
    public static Queue buildDeviceUnitQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item4 = new CommandItem(FlowState.RECEIVE_PASSWORD, null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_DEVICE_UNIT, null);
        CommandItem item6 = new CommandItem(FlowState.WAITING_FOR_DISCONNECT, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        queue.add(item5);
        queue.add(item6);
        return queue;
    }

    /**
     * Ten-step DFU chain: connect, indication, then start, image size, init and receive-image
     * commands, the file data, validation, and activate-and-reset before waiting for data.
     */
    public static Queue buildFirmwareDfuQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item3 = new CommandItem(FlowState.WRITE_START_DFU_COMMAND, null);
        CommandItem item9 = new CommandItem(FlowState.WRITE_IMAGE_SIZE_COMMAND, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_INIT_DFU_COMMAND, null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND, null);
        CommandItem item6 = new CommandItem(FlowState.WRITE_FILE_DATA_TO_DEVICE, null);
        CommandItem item7 = new CommandItem(FlowState.WRITE_VALIDATE_FIRMWARE_COMMAND, null);
        CommandItem item8 = new CommandItem(FlowState.WRITE_ACTIVATE_AND_RESET_COMMAND, null);
        CommandItem item10 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        // The item variable numbers do not follow queue order: the image-size step (item9) goes
        // right after the start-DFU command and before the init step (item4).
        queue.add(item9);
        queue.add(item4);
        queue.add(item5);
        queue.add(item6);
        queue.add(item7);
        queue.add(item8);
        queue.add(item10);
        return queue;
    }


    /**
     * Like buildSimpleUpgradeQueue, but indication setup and WRITE_AUTH_RESPONSE_FOR_WECHAT run
     * before the upgrade-mode write, giving ten steps in all.
     */
    public static Queue buildFirmwareUpgradeQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item2_1 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
        CommandItem item3 = new CommandItem(FlowState.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_UPGRADE_FILE_HEADER, null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_FILE_DATA_TO_DEVICE, null);
        CommandItem item6_verify = new CommandItem(FlowState.WRITE_START_VERIFY_COMMAND, null);
        CommandItem item7_upgrade = new CommandItem(FlowState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
        CommandItem item8_upgrading = new CommandItem(FlowState.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
        CommandItem item9 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item2_1);
        queue.add(item3);
        queue.add(item4);
        queue.add(item5);
        queue.add(item6_verify);
        queue.add(item7_upgrade);
        queue.add(item8_upgrading);
        queue.add(item9);
        return queue;
    }

    /**
     * The SSID and password are encoded into two write steps when the queue is built; after both
     * writes, the flow waits for the device to disconnect.
     */
    public static Queue buildWifiConfigQueue(String wifiSsid, String wifiPassword) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item3 = new CommandItem(FlowState.WRITE_WIFI_SSID, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_WIFI_PASSWORD, null);
        CommandItem item7 = new CommandItem(FlowState.WAITING_FOR_DISCONNECT, null);
        // Payloads are attached with setData after construction. The SSID passes 1 and the
        // password passes 2 as the second argument of ByteUtils.encodeString, so the two fields
        // must not be swapped.
        item3.setData(ByteUtils.encodeString(wifiSsid, 1));
        item4.setData(ByteUtils.encodeString(wifiPassword, 2));
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        queue.add(item7);
        return queue;
    }

    /**
     * build the specific protocol queue.
     */
    public static Queue buildQueueForProtocol(ProtocolType protocolType) {
        // Stays null for any protocol type other than the three handled below, including a null
        // argument, so callers must check the result.
        Queue queue = null;
        // WEIXIN
        if (ProtocolType.WECHAT_PEDOMETER == protocolType) {
            // None of these lists starts with CONNECT_DEVICE; the first step is the device info
            // read.
            queue = new LinkedList();
            CommandItem item1 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
            CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
            CommandItem item3 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
            CommandItem item4 = new CommandItem(FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT, null);
            CommandItem item5 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);
            queue.add(item1);
            queue.add(item2);
            queue.add(item3);
            queue.add(item4);
            queue.add(item5);
        } else if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
            queue = new LinkedList();
            CommandItem item1 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
            CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
            // This variant has no auth or init writes and ends waiting to send a call message
            // instead of waiting for data.
            CommandItem item5 = new CommandItem(FlowState.WAITING_TO_SEND_CALL_MESSAGE, null);
            queue.add(item1);
            queue.add(item2);
            queue.add(item5);
        } else if (ProtocolType.A5 == protocolType) {
            queue = new LinkedList();
            CommandItem item1 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
            CommandItem item2 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
            CommandItem item3 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
            CommandItem item5 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);
            queue.add(item1);
            queue.add(item2);
            queue.add(item3);
            queue.add(item5);
        }
        return queue;
    }

    /**
     * Besides the common sync chain, this adds optional alarm clock, user info and vibration
     * writes after the UTC time, then the extra config writes for device type "04", all before the
     * disconnect notice. The helpers filter by type: alarm bytes only for "04", user info only for
     * "01" or "02", vibration only for "01". So a "01" device with both settings gets user info
     * and vibration, and a "04" device gets at most the alarm clock plus the config writes.
     */
    private static Queue buildA2SyncQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item3_0 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item4_0 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        // Built at queue construction like the other fixed payloads, so the time bytes reflect
        // when the queue was made.
        CommandItem item5 = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item7 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item8 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);

        // implement for sync device data
        queue.add(item1);
        queue.add(item2_0);
        queue.add(item3_0);
        queue.add(item4_0);
        queue.add(item5);
        // All three helpers query the dispatcher with ConnectState.SYNCING and call getDeviceType,
        // so deviceInfo must be non-null; buildSyncQueue checks this before calling.
        byte[] userMessage = getUserInfoBytes(deviceInfo, ConnectState.SYNCING);
        byte[] alarmClock = getAlarmClockBytes(deviceInfo, ConnectState.SYNCING);
        byte[] vibrationVoice = getVibrationVoiceBytes(deviceInfo, ConnectState.SYNCING);
        // The optional writes go in the order alarm clock, user info, vibration; a null from a
        // helper skips only that step.
        if (alarmClock != null) {
            CommandItem settingAlarmMessage = new CommandItem(FlowState.WRITE_ALARM_CLOCK, alarmClock);
            queue.add(settingAlarmMessage);
        }
        if (userMessage != null) {
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO, userMessage);
            queue.add(settingUserMessage);
        }
        if (vibrationVoice != null) {
            CommandItem settingVibrationVoice = new CommandItem(FlowState.WRITE_VIBRATION_VOICE, vibrationVoice);
            queue.add(settingVibrationVoice);
        }
        // The constant is on the left of equals, so a null device type skips the config writes
        // instead of throwing.
        if ("04".equals(deviceInfo.getDeviceType())) {
            addUserConfigCommands(deviceInfo, queue);
        }
        // The disconnect notice and result processing stay last so that every setting write runs
        // before them.
        queue.add(item7);
        queue.add(item8);

        return queue;
    }

    /**
     * Differs from the A2 chain: the only optional write is user info, and it goes before the UTC
     * time step rather than after it.
     */
    private static Queue buildA3SyncQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item3_0 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item4_0 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item7 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item8 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);
        // implement for sync device data
        queue.add(item1);
        queue.add(item2_0);
        queue.add(item3_0);
        queue.add(item4_0);
        // Non-null only for device types "01" or "02" with a stored setting; any other type goes
        // straight from the XOR reply to the time write.
        byte[] userMessage = getUserInfoBytes(deviceInfo, ConnectState.SYNCING);
        if (userMessage != null) {
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO, userMessage);
            queue.add(settingUserMessage);
        }
        queue.add(item5);
        queue.add(item7);
        queue.add(item8);
        return queue;
    }


    /**
     * Adds WRITE_BROADCAST_ID_ON_SYNC after the XOR reply. Unlike the A3 chain, it writes the UTC
     * time before the optional user info.
     */
    private static Queue buildA31SyncQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item3_0 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item4_0 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        CommandItem item5_0=new CommandItem(FlowState.WRITE_BROADCAST_ID_ON_SYNC,null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item7 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item8 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);
        // implement for sync device data
        queue.add(item1);
        queue.add(item2_0);
        queue.add(item3_0);
        queue.add(item4_0);
        queue.add(item5_0);
        queue.add(item5);
        byte[] userMessage = getUserInfoBytes(deviceInfo, ConnectState.SYNCING);
        if (userMessage != null) {
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO, userMessage);
            queue.add(settingUserMessage);
        }
        queue.add(item7);
        queue.add(item8);
        return queue;
    }


    /**
     * Uses indication rather than notification, and an auth response instead of the random-number
     * exchange, then waits for data; no device settings are read. It matches the A5 list in
     * buildQueueForProtocol with CONNECT_DEVICE added at the front.
     */
    private static Queue buildA5SyncQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
        CommandItem item5 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        queue.add(item5);
        return queue;
    }

    /**
     * After connect and the device info read, one kitchen-scale notify step takes the place of the
     * usual notify setup; then results are processed.
     */
    private static Queue buildKitchenQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE, null);
        CommandItem item4 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        return queue;
    }

    /**
     * Chooses a pairing builder by comparing the device's protocol type string, ignoring case,
     * with each ProtocolType's toString. A3, A3_1 and A3_3 all share the A3 pairing chain. A null
     * device, or a null or empty type, logs and returns null; a type matching none of the
     * branches, such as "a7", returns null with no log.
     */
    public static Queue buildPairingQueue(LsDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getProtocolType() == null || deviceInfo.getProtocolType().length() == 0) {
            BleLogger.log(null, "failed to get device pairing protocol stack,info invalid...", 1);
            return null;
        }
        String protocolType = deviceInfo.getProtocolType();
        if (ProtocolType.A2.toString().equalsIgnoreCase(protocolType)) {
            return buildA2PairingQueue(deviceInfo);
        } else if (ProtocolType.A3.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.A3_1.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.A3_3.toString().equalsIgnoreCase(protocolType)) {
            return buildA3PairingQueue(deviceInfo);

        } else if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
            return buildA5PairingQueue(deviceInfo);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            return buildA6PairingQueue(deviceInfo);
        }
        return null;
    }

    /**
     * Same validation and case-insensitive matching as buildPairingQueue, but here each A3 variant
     * gets its own chain: A3_1 has its own builder and A3_3 uses the measure queue. The four
     * WECHAT_* types share one queue, and any unmatched type returns null with no log.
     */
    public static Queue buildSyncQueue(LsDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getProtocolType() == null || deviceInfo.getProtocolType().length() == 0) {
            BleLogger.log(null, "failed to get data sync protocol stack,info invalid...", 1);
            return null;
        }
        String protocolType = deviceInfo.getProtocolType();
        if (ProtocolType.A2.toString().equalsIgnoreCase(protocolType)) {
            return buildA2SyncQueue(deviceInfo);
        } else if (ProtocolType.A3.toString().equalsIgnoreCase(protocolType)) {
            return buildA3SyncQueue(deviceInfo);
        } else if (ProtocolType.A3_1.toString().equalsIgnoreCase(protocolType))

        {
            return buildA31SyncQueue(deviceInfo);


        } else if (ProtocolType.A3_3.toString().equalsIgnoreCase(protocolType)) {
            // deviceInfo is not passed on for A3_3, so no user settings are written in this sync.
            return buildMeasureQueue();
        } else if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
            return buildA5SyncQueue();

        } else if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocolType)
                || ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocolType)) {
            return buildWechatSyncQueue();
        } else if (ProtocolType.KITCHEN_PROTOCOL.toString().equalsIgnoreCase(protocolType)) {
            return buildKitchenQueue();
        } else if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(protocolType)) {
            return buildGenericFatQueue();
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            return buildA6SyncQueue();
        }
        return null;
    }

    /**
     * Pairing chain: device info read, notification, password, then a broadcast ID write before
     * the random-number and XOR exchange and the UTC time. The optional writes follow the same
     * type rules as buildA2SyncQueue but are looked up with ConnectState.PAIRING. The final step
     * is PROCESSING_PAIRED_RESULTS.
     */
    private static Queue buildA2PairingQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item4_0 = new CommandItem(FlowState.RECEIVE_PASSWORD, null);
        // buildRandomIdCommand runs once per queue build, so each pairing attempt gets a freshly
        // built broadcast ID payload.
        CommandItem item5_0 = new CommandItem(FlowState.WRITE_BROADCAST_ID, DeviceCommandBuilder.buildRandomIdCommand());
        CommandItem item5 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item6 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        CommandItem itemUtc = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item8 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item_done = new CommandItem(FlowState.PROCESSING_PAIRED_RESULTS, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3_0);
        queue.add(item4_0);
        queue.add(item5_0);
        queue.add(item5);
        queue.add(item6);
        queue.add(itemUtc);
        // Looked up with ConnectState.PAIRING here, so the dispatcher may return different
        // settings than it would during a sync.
        byte[] userMessage = getUserInfoBytes(deviceInfo, ConnectState.PAIRING);
        byte[] alarmClock = getAlarmClockBytes(deviceInfo, ConnectState.PAIRING);
        byte[] vibrationVoice = getVibrationVoiceBytes(deviceInfo, ConnectState.PAIRING);
        if (alarmClock != null) {
            CommandItem settingAlarmMessage = new CommandItem(FlowState.WRITE_ALARM_CLOCK, alarmClock);
            queue.add(settingAlarmMessage);
        }
        if (userMessage != null) {
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO, userMessage);
            queue.add(settingUserMessage);
        }
        if (vibrationVoice != null) {
            CommandItem settingVibrationVoice = new CommandItem(FlowState.WRITE_VIBRATION_VOICE, vibrationVoice);
            queue.add(settingVibrationVoice);
        }
        // The config writes come from addUserConfigCommands, which always asks for
        // ConnectState.SYNCING, unlike the three helpers above, which use PAIRING here.
        if ("04".equals(deviceInfo.getDeviceType())) {
            addUserConfigCommands(deviceInfo, queue);
        }
        queue.add(item8);
        queue.add(item_done);
        return queue;
    }

    /**
     * Adds a WRITE_BIND_USER_NUMBER step after the XOR reply and always queues a user info write:
     * the custom bytes when present, otherwise a fixed default. UTC time follows the user info,
     * then come the disconnect notice and paired-result processing.
     */
    private static Queue buildA3PairingQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3_0 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item4_0 = new CommandItem(FlowState.RECEIVE_PASSWORD, null);
        CommandItem item5_0 = new CommandItem(FlowState.WRITE_BROADCAST_ID, DeviceCommandBuilder.buildRandomIdCommand());
        CommandItem item5 = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, null);
        CommandItem item6 = new CommandItem(FlowState.WRITE_XOR_RESULTS, null);
        // The bind-user step has no prebuilt payload, unlike the UTC and disconnect steps built
        // beside it.
        CommandItem itemBindUser = new CommandItem(FlowState.WRITE_BIND_USER_NUMBER, null);
        CommandItem itemUtc = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item8 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        CommandItem item_done = new CommandItem(FlowState.PROCESSING_PAIRED_RESULTS, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3_0);
        queue.add(item4_0);
        queue.add(item5_0);
        queue.add(item5);
        queue.add(item6);
        queue.add(itemBindUser);
        byte[] userMessage = getUserInfoBytes(deviceInfo, ConnectState.PAIRING);

        if (userMessage != null) {
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO, userMessage);
            queue.add(settingUserMessage);
        } else {
            // default user info command when no custom user info is set
            byte[] message=new byte[15];
            message[0]=(byte)0x51;
            message[1]=(byte)0;
            CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_INFO,message);
            queue.add(settingUserMessage);

        }
        queue.add(itemUtc);
        queue.add(item8);
        queue.add(item_done);
        return queue;
    }

    /**
     * Reads the device ID instead of full device info, uses indication, and then runs auth, a
     * random-number exchange, the check-result write and a confirm exchange. Unlike the A2 and A3
     * chains, PROCESSING_PAIRED_RESULTS is queued before the disconnect notice, so the disconnect
     * write is the final step.
     */
    private static Queue buildA5PairingQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_ID, null);
        CommandItem item3 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item3_0 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
        // This random-number receive step carries a prebuilt random-ID payload, which the receive
        // steps in the A2 and A3 chains do not.
        CommandItem itemReceiveRandomNumber = new CommandItem(FlowState.RECEIVE_RANDOM_NUMBER, DeviceCommandBuilder.buildRandomIdCommand());
        CommandItem itemWriteSecuretyNumber = new CommandItem(FlowState.WRITE_RANDOM_NUMBER_CHECK_RESULT, null);
        CommandItem itemReceiveConfirmResult = new CommandItem(FlowState.RECEIVE_CONFIRM_PAIR, null);
        CommandItem itemWriteConfirmCommand = new CommandItem(FlowState.WRITE_PAIR_CONFIRM_RESULT, null);
        CommandItem item_done = new CommandItem(FlowState.PROCESSING_PAIRED_RESULTS, null);
        CommandItem item8 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item3_0);
        queue.add(itemReceiveRandomNumber);
        queue.add(itemWriteSecuretyNumber);
        queue.add(itemReceiveConfirmResult);
        queue.add(itemWriteConfirmCommand);
        queue.add(item_done);
        queue.add(item8);
        return queue;
    }

    /**
     * Reads device and feature info, enables indication, registers if needed, authenticates and
     * checks bind state, then sends the bind notice and waits for its result before the disconnect
     * notice. No result-processing step is queued.
     */
    private static Queue buildA6PairingQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.READ_FEATURE_INFO, null);
        CommandItem item4 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        // bluetooth auth
        CommandItem itemReceiveAuth = new CommandItem(FlowState.RECEIVE_AUTH, null);
        CommandItem itemWriteAuth = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
        // register device
        CommandItem itemGetDeviceId = new CommandItem(FlowState.REQUEST_DEVICE_ID, null);
        CommandItem itemWriteRegisterCommand = new CommandItem(FlowState.WRITE_REGISTER, null);
        CommandItem itemReceiveRegisterResult = new CommandItem(FlowState.RECEIVE_REGISTER_RESULT, null);
        // bind user
        CommandItem itemWriteUserInfo = new CommandItem(FlowState.WRITE_BIND_NOTICE, null);
        CommandItem itemReceiveUserInfoResult = new CommandItem(FlowState.RECEIVE_BIND_RESULT, null);
        // check binding state
        CommandItem itemCheckBindingState = new CommandItem(FlowState.REQUEST_BIND_STATE, null);
        // disconnect
        CommandItem item8 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        //   judge if need register
        if (deviceInfo.getRegisterStatus() == 0) {
            queue.add(itemGetDeviceId);
            queue.add(itemWriteRegisterCommand);
            queue.add(itemReceiveRegisterResult);
        }

        // start auth
        queue.add(itemReceiveAuth);
        queue.add(itemWriteAuth);
        // start bind
        queue.add(itemCheckBindingState);
        // itemWriteUserInfo and itemReceiveUserInfoResult hold the bind-notice write and the
        // bind-result receive, queued after the bind-state check.
        queue.add(itemWriteUserInfo);
        queue.add(itemReceiveUserInfoResult);
        queue.add(item8);
        return queue;
    }

    /**
     * Shared sync chain for the four WECHAT_* protocol types: connect, device info read,
     * indication, then the auth and init responses before waiting for data. It equals the
     * WECHAT_PEDOMETER list from buildQueueForProtocol with CONNECT_DEVICE added at the front.
     */
    public static Queue buildWechatSyncQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem item3_1 = new CommandItem(FlowState.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_INIT_RESPONSE_FOR_WECHAT, null);
        CommandItem item5 = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item3_1);
        queue.add(item4);
        queue.add(item5);
        return queue;
    }

    /**
     * Opens like A6 pairing (device info, feature info, indication, auth), then runs an init
     * exchange and START_MEASURE_DATA before waiting for data. It has no registration or bind
     * steps and takes no device settings.
     */
    private static Queue buildA6SyncQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.READ_FEATURE_INFO, null);
        CommandItem item4 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        // bluetooth auth
        CommandItem itemReceiveAuth = new CommandItem(FlowState.RECEIVE_AUTH, null);
        CommandItem itemWriteAuth = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
        // start measure
        CommandItem itemReceiveInit = new CommandItem(FlowState.RECEIVE_INIT, null);
        CommandItem itemWriteInit = new CommandItem(FlowState.WRITE_INIT_RESPONSE, null);
        CommandItem itemStartMeasureData = new CommandItem(FlowState.START_MEASURE_DATA, null);
        CommandItem itemWaitingToReceiveData = new CommandItem(FlowState.WAITING_TO_RECEIVE_DATA, null);

        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        // start auth
        queue.add(itemReceiveAuth);
        queue.add(itemWriteAuth);
        // start measure
        queue.add(itemReceiveInit);
        queue.add(itemWriteInit);
        queue.add(itemStartMeasureData);
        queue.add(itemWaitingToReceiveData);
        return queue;
    }

    /**
     * Generic fat-scale sync: connect, device info read, UTC time, notification setup, then result
     * processing.
     */
    private static Queue buildGenericFatQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item4 = new CommandItem(FlowState.WRITE_UTC_TIME, DeviceCommandBuilder.buildCurrentTimeCommand());
        CommandItem item5 = new CommandItem(FlowState.PROCESSING_UPLOADED_RESULTS, null);
        queue.add(item1);
        queue.add(item2);
        // The UTC write (item4) is queued before the notification setup (item3), the reverse of
        // their declaration order, so the time goes out before notifications are enabled.
        queue.add(item4);
        queue.add(item3);
        queue.add(item5);
        return queue;
    }

    /**
     * add to the queue the setting message if need
     */
    private static void addUserConfigCommands(LsDeviceInfo deviceInfo, Queue queue) {
        // Settings are fetched with ConnectState.SYNCING whichever builder calls this; the
        // dispatcher then turns them into a map from config type to command bytes.
        PedometerUserInfo pedometerUserInfo = CommandDispatcher.getInstance().getPedometerUserInfo(deviceInfo,
                ConnectState.SYNCING);

        Map<DeviceConfigInfoType, byte[]> commandMap = CommandDispatcher.getInstance().getUserConfigMap(pedometerUserInfo);

        // A null or empty map adds nothing, not even the done marker.
        if (commandMap == null || commandMap.size() == 0) {
            return;
        }
        boolean hasConfig = false;
        // Steps are added in the map's iteration order, which depends on the map the dispatcher
        // returns. Entries with null bytes, and keys other than the four pedometer types checked
        // here, are skipped.
        for (Map.Entry<DeviceConfigInfoType, byte[]> entry : commandMap.entrySet()) {
            DeviceConfigInfoType k = entry.getKey();
            byte[] v = entry.getValue();
            if (v != null) {
                // The four checks are separate if statements rather than else-if; each key matches
                // only one of them, so one entry adds at most one step.
                if (k == DeviceConfigInfoType.A2_PEDOMETER_USER_MESSAGE) {
                    BleLogger.log(null, "set user message to pedometer :" + ByteUtils.toHexString(v),
                            2);
                    CommandItem settingUserMessage = new CommandItem(FlowState.WRITE_USER_MESSAGE_TO_PEDOMETER, v);
                    queue.add(settingUserMessage);
                    hasConfig = true;
                }
                if (k == DeviceConfigInfoType.A2_PEDOMETER_WEEK_TARGET_STATE) {
                    BleLogger.log(null, "set target state to pedometer :" + ByteUtils.toHexString(v),
                            2);
                    CommandItem settingTargetState = new CommandItem(FlowState.WRITE_TARGET_STATE_TO_PEDOMETER, v);
                    queue.add(settingTargetState);
                    hasConfig = true;
                }
                if (k == DeviceConfigInfoType.A2_PEDOMETER_CURRENT_STATE) {
                    BleLogger.log(null, "set current state to pedometer :" + ByteUtils.toHexString(v),
                            2);
                    CommandItem settingCurrentState = new CommandItem(FlowState.WRITE_CURRENT_STATE_TO_PEDOMETER, v);
                    queue.add(settingCurrentState);
                    hasConfig = true;
                }
                if (k == DeviceConfigInfoType.A2_PEDOMETER_UNIT_CONVERSION) {
                    BleLogger.log(null, "set unit conversion  to pedometer :" + ByteUtils.toHexString(v),
                            2);
                    CommandItem settingUnitConversion = new CommandItem(FlowState.WRITE_UNIT_CONVERSION_TO_PEDOMETER, v);
                    queue.add(settingUnitConversion);
                    hasConfig = true;
                }
            }

        }
        // The done marker is added only if at least one write was. A map with user-message bytes
        // and a null current-state entry queues one write plus the marker; a map of only null
        // values queues nothing.
        if (hasConfig) {
            CommandItem writePedometerDone = new CommandItem(FlowState.WRITE_PEDOMETER_USER_INFO_DONE, null);
            queue.add(writePedometerDone);
        }

    }

    /**
     * Opens like A6 pairing with auth, then requests unbind state, writes the unbind notice, waits
     * for its result and ends with the disconnect notice.
     */
    public static Queue buildUnbindQueue(LsDeviceInfo deviceInfo) {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem itemReadFeatureInfo = new CommandItem(FlowState.READ_FEATURE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_INDICATE_FOR_CHARACTERISTICS, null);
        CommandItem itemReceiveAuth = new CommandItem(FlowState.RECEIVE_AUTH, null);
        CommandItem itemWriteAuth = new CommandItem(FlowState.WRITE_AUTH_RESPONSE, null);
        // check binding state
        CommandItem itemCheckBindingState = new CommandItem(FlowState.REQUEST_UNBIND_STATE, null);
        // write unbind notice
        CommandItem item4 = new CommandItem(FlowState.WRITE_UNBIND_NOTICE, null);
        // receive unbind result
        CommandItem item5 = new CommandItem(FlowState.RECEIVE_UNBIND_RESULT, null);
        // disconnect
        CommandItem item8 = new CommandItem(FlowState.WRITE_DISCONNECT, DeviceCommandBuilder.buildEnableDisconnectNotificationCommand());
        queue.add(item1);
        queue.add(item2);
        queue.add(itemReadFeatureInfo);
        queue.add(item3);
        queue.add(itemReceiveAuth);
        queue.add(itemWriteAuth);
        queue.add(itemCheckBindingState);
        queue.add(item4);
        queue.add(item5);
        queue.add(item8);
        return queue;
    }

    /**
     * Same password-gated chain as buildDeviceUnitQueue, but the write step carries the
     * delete-user command, built when the queue is built.
     */
    public static Queue buildDeleteUserRecordQueue() {
        Queue queue = new LinkedList();
        CommandItem item1 = new CommandItem(FlowState.CONNECT_DEVICE, null);
        CommandItem item2 = new CommandItem(FlowState.READ_DEVICE_INFO, null);
        CommandItem item3 = new CommandItem(FlowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandItem item4 = new CommandItem(FlowState.RECEIVE_PASSWORD, null);
        CommandItem item5 = new CommandItem(FlowState.WRITE_DELETE_USER_RECORD, DeviceCommandBuilder.buildDeleteUserCommand());
        CommandItem item6 = new CommandItem(FlowState.WAITING_FOR_DISCONNECT, null);
        queue.add(item1);
        queue.add(item2);
        queue.add(item3);
        queue.add(item4);
        queue.add(item5);
        queue.add(item6);
        return queue;
    }

    /**
     * Returns the vibration bytes only for device type "01" with a non-null setting. Any other
     * type, or a null or empty one, returns null so the caller skips the step. The dispatcher is
     * queried before the type is checked.
     */
    private static byte[] getVibrationVoiceBytes(LsDeviceInfo deviceInfo, ConnectState connectState) {
        VibrationVoice vibrationVoice = CommandDispatcher.getInstance().getVibrationVoice(deviceInfo, connectState);
        String deviceType = deviceInfo.getDeviceType();
        // weight scale vibration voice
        if (vibrationVoice != null && deviceType != null && deviceType.length() != 0 && deviceType.equals("01")) {
            BleLogger.log(TaskQueueFactory.class, "write weight scale vibration voice...", 3);
            return vibrationVoice.getBytes();
        }
        return null;
    }

    /**
     * Types "02" and "01" both return userInfo.getBytes() and differ only in the log text; any
     * other type, or a null setting, yields null, which makes the A3 pairing chain fall back to
     * its default buffer.
     */
    private static byte[] getUserInfoBytes(LsDeviceInfo deviceInfo, ConnectState connectState) {
        WeightUserInfo userInfo = CommandDispatcher.getInstance().getWeightUserInfo(deviceInfo, connectState);
        String deviceType = deviceInfo.getDeviceType();
        if (userInfo != null && deviceType != null && deviceType.length() != 0) {
            // fat scale user info
            if (deviceType.equals("02")) {
                StringBuilder sb = new StringBuilder();
                sb.append("custom  fat scale user info : ").append(userInfo.toString());
                BleLogger.log(TaskQueueFactory.class, sb.toString(), 3);
                return userInfo.getBytes();
            }
            // weight scale user info
            if (deviceType.equals("01")) {
                StringBuilder sb = new StringBuilder();
                sb.append("custom user info : ").append(userInfo.toString());
                BleLogger.log(TaskQueueFactory.class, sb.toString(), 3);
                return userInfo.getBytes();
            }
        }
        return null;
    }

    /**
     * Only device type "04" with a non-null alarm clock yields bytes; everything else returns
     * null, so the alarm write is never queued for "01" or "02" devices.
     */
    private static byte[] getAlarmClockBytes(LsDeviceInfo info, ConnectState connectState) {
        PedometerAlarmClock alarmClock = CommandDispatcher.getInstance().getAlarmClock(info, connectState);
        String deviceType = info.getDeviceType();
        if (alarmClock != null && deviceType != null && deviceType.length() != 0
                && deviceType.equals("04")) {
            BleLogger.log(TaskQueueFactory.class, "write pedometer alarm clock...", 3);
            return alarmClock.getBytes();
        }
        return null;
    }

}
