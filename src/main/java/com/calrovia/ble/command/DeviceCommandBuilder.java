package com.calrovia.ble.command;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFlashInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerAutoRecognition;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerControlStatus;
import com.calrovia.ble.bean.PedometerEncourage;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerHeartRateRange;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.PedometerSportsInfo;
import com.calrovia.ble.bean.PedometerSwimmingInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerWeather;
import com.calrovia.ble.bean.PedometerWeatherFuture;
import com.calrovia.ble.bean.SportNotify;
import com.calrovia.ble.bean.WeightInitForA6;
import com.calrovia.ble.bean.WeightScaleTarget;
import com.calrovia.ble.bean.WeightScaleTime;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.BindUserState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceFunctionType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DialPeaceStyle;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageRemindCmd;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.PedometerEncourageType;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.UnitType;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.DeviceInfoHelper;
import com.calrovia.ble.util.PhoneStateHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class DeviceCommandBuilder
{
    public static final String HEADER = "fe01";
    public static final String DEFAULT_PHONE_PLATFORM = "02";
    public static final String DEFAULT_TIME_ZONE = "08";

    public static final int ECI_req_auth = 10001;
    public static final int ECI_req_sendDataToManufacturerSvr = 10002;
    public static final int ECI_req_init = 10003;

    public static final int ECI_resp_auth = 20001;
    public static final int ECI_resp_sendDataToManufacturerSvr = 20002;
    public static final int ECI_resp_init = 20003;
    public static final int ECI_push_pedometerDataToDevice = 30001;

    //    广播用户ID
    public static final byte DOWNLOAD_INFORMATION_BROADCAST_ID_COMMAND = 0x21;

    //    产品UTC时间
    public static final byte DOWNLOAD_INFORMATION_UTC_COMMAND = 0x02;

    //    产品用户名设置
    public static final byte DOWNLOAD_INFORMATION_USER_NAME_COMMAND = 0x03;

    public static final byte DOWNLOAD_INFORMATION_USER_MESSAGE_COMMAND = 0x04;

    //    当前状态及数据
    public static final byte DOWNLOAD_INFORMATION_CURRENT_STATE_COMMAND = 0x05;

    //    传送结果
    public static final byte DOWNLOAD_INFORMATION_RESULT_COMMAND = 0x20;

    public static final byte DOWNLOAD_INFORMATION_DISPLAY_AND_FUNCTION_COMMAND = 0x41;
    //    闹钟设置
    public static final byte DOWNLOAD_INFORMATION_ALARM_CLOCK_COMMAND = 0x42;

    public static final byte DOWNLOAD_INFORMATION_ENABLE_DISCONNECT_COMMAND = 0x22;
    //    当前时间
    public static final byte DOWNLOAD_INFORMATION_CURRENT_TIME_COMMAND = 0x01;
    //    目标状态信息
    public static final byte DOWNLOAD_INFORMATION_TARGET_STATE = 0x06;
    //    日目标
    public static final byte DOWNLOAD_INFORMATION_DAY_TARGET_COMMAND = 0x07;
    //    周目标
    public static final byte DOWNLOAD_INFORMATION_WEEK_TARGET_COMMAND = 0x08;
    public static final byte DOWNLOAD_INFORMATION_DEVICE_NAME_COMMAND = 0x09;

    public static final byte DOWNLOAD_INFORMATION_OPERATING_PRODUCT_COMMAND = 0x40;
    public static final byte DOWNLOAD_INFORMATION_OPERATING_PRODUCT_INVALID_SUBCOMMAND = 0x00;
    public static final byte DOWNLOAD_INFORMATION_OPERATING_PRODUCT_DELETE_ALL_MEMORY_DATA_SUBCOMMAND = 0x01;
    public static final byte DOWNLOAD_INFORMATION_OPERATING_PRODUCT_POWER_OFF_SUBCOMMAND = 0x02;//关机
    public static final byte DOWNLOAD_INFORMATION_OPERATING_PRODUCT_FLIGHT_MODE_SUBCOMMAND = 0x03;//飞行模式

    public static final byte DOWNLOAD_INFORMATION_DRINKING_REMINDER_COMMAND = 0x43;
    public static final byte DOWNLOAD_INFORMATION_EXERCISE_REMINDER_COMMAND = 0x44;

    //    确认信息
    public static final byte DOWNLOAD_INFORMATION_COMFIRM_INFORMATION_COMMAND = 0x50;
    public static final byte DOWNLOAD_INFORMATION_CLAIM_USER_NUMBER_IN_PRODUCT_COMMAND = 0x51;
    public static final byte
            DOWNLOAD_INFORMATION_CLAIM_USER_NUMBER_AND_SET_INFORMATION_IN_PRODUCT = 0x52;
    public static final byte DOWNLOAD_INFORMATION_DELETE_PAIRED_INFORMATION_COMMAND = 0x53;

    public static final int A6_MEASURED_DATA = 0;
    public static final int A6_BIND = 1;
    public static final int A6_UNBIND = 2;
    public static final int CLOCK = 5555555;
    public static final int PUSH = 30001;


    public static CommandPacket buildConfigInfoCommand(DeviceConfigInfoType configType, Object object)
    {
        CommandPacket commandPacket = null;
        byte[] commondBytes = null;

        if (object == null)
            return null;
        if (DeviceConfigInfoType.A6_WEIGHT_SCALE_USER_INFO == configType && object instanceof WeightUserInfo)
        {
            commandPacket = new CommandPacket();
            commandPacket.setPacketProfile(PacketProfile.PUSH_USER_INFO_TO_WEIGHT_FOR_A6);
            commondBytes = buildWeightUserInfoCommand((WeightUserInfo) object);
        }
        else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_TARGET == configType && object instanceof WeightScaleTarget)
        {
            commandPacket = new CommandPacket();
            commandPacket.setPacketProfile(PacketProfile.PUSH_TARGET_TO_WEIGHT_FOR_A6);
            commondBytes = buildWeightTargetCommand((WeightScaleTarget) object);
        }
        else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_TIME == configType && object instanceof WeightScaleTime)
        {
            commandPacket = new CommandPacket();
            commandPacket.setPacketProfile(PacketProfile.PUSH_TIME_TO_WEIGHT_FOR_A6);
            commondBytes = buildWeightTimeCommand((WeightScaleTime) object);
        }
        else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_UNIT == configType && object instanceof UnitType)
        {
            commandPacket = new CommandPacket();
            commandPacket.setPacketProfile(PacketProfile.PUSH_UNIT_TO_WEIGHT_FOR_A6);
            commondBytes = buildWeightUnitCommand((UnitType) object);
        }

        if (commandPacket != null)
        {
            commandPacket.setCommandData(commondBytes);
        }

        return commandPacket;

    }

    public static MessageRemindCmd toMessageRemindCmd(MessageType type)
    {
        if (type == null)
        {
            return MessageRemindCmd.DefaultMessage;
        }
        switch (type)
        {
            case INCOMING_CALL:
                return MessageRemindCmd.IncomingCall;
            case SMS:
                return MessageRemindCmd.Sms;
            case WECHAT:
                return MessageRemindCmd.Wechat;
            case QQ:
                return MessageRemindCmd.QQ;
            case FACEBOOK:
                return MessageRemindCmd.FaceBook;
            case TWITTER:
                return MessageRemindCmd.Twitter;
            case LINE:
                return MessageRemindCmd.Line;
            case GMAIL:
                return MessageRemindCmd.Gmail;
            case WHATSAPP:
                return MessageRemindCmd.WhatsApp;
            case SE_WELLNESS:
                return MessageRemindCmd.SeWellness;
            case KAKAO:
                return MessageRemindCmd.Kakao;
            default:
                return MessageRemindCmd.DefaultMessage;
        }
    }

    public static byte[] buildConfigQueryCommand(DeviceConfigInfoType type)
    {
        byte[] data = new byte[]
        {
                (byte) PacketProfile.QUERY_DEVICE_CONFIG_INFO.getCommndValue(), (byte) 0x00
        };
        if (DeviceConfigInfoType.A5_PEDOMETER_USER_INFO == type)
        {
            data[1] = (byte) 0x01;
        }
        else if (DeviceConfigInfoType.A5_PEDOMETER_ALARM_CLOCK == type)
        {
            data[1] = (byte) 0x02;
        }
        else if (DeviceConfigInfoType.PEDOMETER_INCOMING_CALL_MESSAGE == type)
        {
            data[1] = (byte) 0x03;
        }
        else if (DeviceConfigInfoType.A5_HEART_RATE_DETECTION == type)
        {
            data[1] = (byte) 0x04;
        }

        else if (DeviceConfigInfoType.A5_PEDOMETER_SEDENTARY == type)
        {
            data[1] = (byte) 0x05;
        }
        else if (DeviceConfigInfoType.A5_PEDOMETER_ANTI_LOST == type)
        {
            data[1] = (byte) 0x06;
        }

        return data;
    }


    public static int getDurationMinutes(String from, String to)
    {
        if (from == null || from.lastIndexOf(":") == -1 || to == null || to.lastIndexOf(":") == -1)
            return 0;

        int fromHour = parseHour(from);
        int fromMinute = parseMinute(from);

        int toHour = parseHour(to);
        int toMinute = parseMinute(to);

        int durationMinute = (toHour * 60 + toMinute) - (fromHour * 60 + fromMinute);

        return durationMinute;
    }

    public static int parseHour(String time)
    {
        if (time == null || time.lastIndexOf(":") == -1) // 09:25
            return 0;

        return Integer.parseInt(time.substring(0, time.lastIndexOf(":")));

    }

    public static int parseMinute(String time)
    {
        if (time == null || time.lastIndexOf(":") == -1) // 09:25
            return 0;

        return Integer.parseInt(time.substring(time.lastIndexOf(":") + 1, time.length()));
    }


    public static byte[] buildPedometerUserInfoCommand(PedometerUserInfo userInfo)
    {

        if (userInfo == null)
            return null;
        byte[] commondBytes = new byte[15];

        //start
        byte byteValue = (byte) PacketProfile.PUSH_USER_INFO_TO_PEDOMETER.getCommndValue();
        commondBytes[0] = byteValue;
        //clear
        commondBytes[1] = (byte) 0x00;
        if (userInfo.isClearData())
        {
            commondBytes[1] = (byte) 0x01;
        }

        byte[] datas = null;
        String cacheString = null;

        //weight
        if (userInfo.getWeight() > 0)
        {
            float weightValue = userInfo.getWeight();
            if (weightValue > 300)
            {
                weightValue = 300;
            }
            if (weightValue < 5)
            {
                weightValue = 5;
            }
            datas = ByteUtils.hexToBytes(ByteUtils.floatToHex(weightValue));
            commondBytes[2] = datas[0];
            commondBytes[3] = datas[1];
            commondBytes[4] = datas[2];
            commondBytes[5] = datas[3];
        }
        else
        {
            commondBytes[2] = (byte) 0xff;
            commondBytes[3] = (byte) 0x00;
            commondBytes[4] = (byte) 0x02;
            commondBytes[5] = (byte) 0x58;
        }

        //height
        if (userInfo.getHeight() > 0)
        {
            float heightValue = userInfo.getHeight();
            if (heightValue > 3)
            {
                heightValue = 3;
            }
            if (heightValue < 0.5)
            {
                heightValue = 0.5f;
            }

            datas = ByteUtils.hexToBytes(ByteUtils.floatToHex(heightValue));
            commondBytes[6] = datas[0];
            commondBytes[7] = datas[1];
            commondBytes[8] = datas[2];
            commondBytes[9] = datas[3];
        }

        else
        {
            commondBytes[6] = (byte) 0xfe;
            commondBytes[7] = (byte) 0x00;
            commondBytes[8] = (byte) 0x00;
            commondBytes[9] = (byte) 0xaf;
        }

        PedometerTargetState targetState = userInfo.getTargetState();
        commondBytes[10] = (byte) (targetState == null ? 0 : targetState.getValue());


        cacheString = null;
        //define 4 bytes!

        datas = new byte[4];
        if (userInfo.getTargetState() == PedometerTargetState.STEP)
        {
            long wekkTargetStep = userInfo.getWeekTargetSteps();
            cacheString = Long.toHexString(wekkTargetStep);
            cacheString = ByteUtils.padHexString(cacheString, 8);
        }
        else if (userInfo.getTargetState() == PedometerTargetState.CALORIES_KAL)
        {
            float weekCaloriesTarget = userInfo.getWeekTargetCalories();
            cacheString = ByteUtils.floatToHex(weekCaloriesTarget);
        }
        else if (userInfo.getTargetState() == PedometerTargetState.DISTANCE_M)
        {
            float weekDistanceTarget = userInfo.getWeekTargetDistance();
            cacheString = ByteUtils.floatToHex(weekDistanceTarget);
        }
        else if (userInfo.getTargetState() == PedometerTargetState.EXERCISE_AMOUNT)
        {
            float weekExerciseAmountTarget = userInfo.getWeekTargetExerciseAmount();
            cacheString = ByteUtils.floatToHex(weekExerciseAmountTarget);
        }


        if (cacheString != null && cacheString.length() > 1)
        {
            datas = ByteUtils.hexToBytes(cacheString);
        }
        commondBytes[11] = datas[0];
        commondBytes[12] = datas[1];
        commondBytes[13] = datas[2];
        commondBytes[14] = datas[3];

        return commondBytes;

    }

    public static byte[] buildWeatherCommand(PedometerWeather pedometerWeather)
    {
        if (AddressHelper.isEmpty(pedometerWeather) || pedometerWeather.getWeatherFutures() == null)
        {
            return null;
        }

        int order = PacketProfile.PUSH_WEATHER.getCommndValue();

        byte[] commondBytes = null;

        List<PedometerWeatherFuture> weatherFutures = pedometerWeather.getWeatherFutures();
        if (weatherFutures.size() > 0)
        {

            commondBytes = new byte[6 + weatherFutures.size() * 5];

            commondBytes[0] = (byte) order;

            byte[] share = ByteUtils.intToBytes(pedometerWeather.getUpdateTime());
            //更新时间
            int offset = 1;
            System.arraycopy(share, 0, commondBytes, offset, share.length);
            offset += share.length;
            commondBytes[offset] = (byte) weatherFutures.size();// 用来标志有多少个数据块

            offset += 1;
            for (int i = 0; i < weatherFutures.size(); i++)
            {

                PedometerWeatherFuture indexWeather = weatherFutures.get(i);
                commondBytes[offset] = (byte) indexWeather.getWeatherState().getCommand();
                commondBytes[offset + 1] = (byte) indexWeather.getTemperature1();
                commondBytes[offset + 2] = (byte) indexWeather.getTemperature2();
                short aqi = (short) indexWeather.getAqi();
                share = ByteUtils.shortToBytes(aqi);
                System.arraycopy(share, 0, commondBytes, offset + 3, share.length);
                offset += 3 + share.length;
            }
        }
        else
        {
            commondBytes = new byte[1];
            commondBytes[0] = (byte) order;
        }

        return commondBytes;
    }


    public static byte[] buildEncourageCommand(PedometerEncourage pedometerEncourage)
    {
        if (AddressHelper.isEmpty(pedometerEncourage))
        {
            return null;
        }

        int order = PacketProfile.PUSH_ENCOURAGE_MULTI.getCommndValue();
        byte[] commondBytes = null;

        int dataLen = 7;
        commondBytes = new byte[dataLen];

        commondBytes[0] = (byte) order;
        int offset = 1;
        commondBytes[offset] = (byte) (pedometerEncourage.isEnable() ? 1 : 0);
        offset += 1;
        commondBytes[offset] = (byte) pedometerEncourage.getPedometerEncourageType().getCommand();

        offset += 1;
        byte[] share;
        float target;
        // 卡路里目标以 x10 为单位下发
        if (pedometerEncourage.getPedometerEncourageType() == PedometerEncourageType.CALORIE)
        {
            target = pedometerEncourage.getTarget() * 10;
        }
        else
        {
            target = pedometerEncourage.getTarget();
        }
        share = ByteUtils.intToBytes((int) target);

        System.arraycopy(share, 0, commondBytes, offset, share.length);
        return commondBytes;
    }


    public static byte[] buildSwimmingInfoCommand(PedometerSwimmingInfo pedometerSwimmingInfo1)
    {
        if (pedometerSwimmingInfo1 == null)
            return null;
        int order = PacketProfile.PUSH_SWIMMING_INFO.getCommndValue();
        byte[] commondBytes = null;

        PedometerSwimmingInfo pedometerSwimmingInfo = pedometerSwimmingInfo1;

        int dataLen = 6;
        commondBytes = new byte[dataLen];

        commondBytes[0] = (byte) order;

        byte[] share;

        int offset = 1;
        //长度数据
        share = ByteUtils.intToBytes(1);
        System.arraycopy(share, 0, commondBytes, offset, share.length);

        offset += share.length;

        commondBytes[offset] = (byte) (pedometerSwimmingInfo.getPoolLength() & 0xff); //游泳池长度
        return commondBytes;
    }

    public static byte[] buildEventReminderCommand(PedometerEventReminder pedometerEventReminder)
    {
        if (AddressHelper.isEmpty(pedometerEventReminder))
        {
            return null;
        }
        int order = PacketProfile.PUSH_EVENT_REMINDER.getCommndValue();
        byte[] commondBytes = null;

        byte[] sms = null;  //播放内容
        List<byte[]> bytesLists = new ArrayList<>();

        int reminderRank = pedometerEventReminder.getIndex();

        // 内容最多 24 字节
        String smsContent = pedometerEventReminder.getReminderContent();
        smsContent = ByteUtils.truncateString(smsContent, 24);
        sms = smsContent.getBytes();
        int len = sms.length;
        int dataLen = sms.length + 10;
        byte[] buffers = new byte[dataLen];
        int offset = 0;

        buffers[offset] = (byte) reminderRank;
        offset += 1;

        //内容长度
        buffers[offset] = (byte) len;
        offset += 1;

        //内容
        System.arraycopy(sms, 0, buffers, offset, sms.length);
        offset += sms.length;

        //提醒开关
        buffers[offset] = (byte) (pedometerEventReminder.isEnable() ? 1 : 0);
        offset++;
        //小时
        buffers[offset] = (byte) pedometerEventReminder.getHour();
        offset++;
        //分钟
        buffers[offset] = (byte) pedometerEventReminder.getMin();
        offset++;

        buffers[offset] = toWeekDayMask(pedometerEventReminder.getRepeatDay());
        offset++;

        buffers[offset] = (byte) pedometerEventReminder.getVibrationMode().getValue();

        offset++;
        int maxVibrationDuration = pedometerEventReminder.getVibrationDuration();
        if (maxVibrationDuration > 60)
        {
            maxVibrationDuration = 60;
        }
        buffers[offset] = (byte) maxVibrationDuration;

        offset++;
        buffers[offset] = (byte) pedometerEventReminder.getVibrationIntensity1();
        offset++;
        buffers[offset] = (byte) pedometerEventReminder.getVibrationIntensity2();

        bytesLists.add(buffers);


        //事件提醒个数
        int pairSize = bytesLists.size();
        dataLen = 2;
        for (byte[] buffer1 : bytesLists)
        {
            dataLen += buffer1.length;
        }


        offset = 2;

        commondBytes = new byte[dataLen];
        commondBytes[0] = (byte) order;
        commondBytes[1] = (byte) pairSize;
        for (byte[] buffer : bytesLists)
        {
            System.arraycopy(buffer, 0, commondBytes, offset, buffer.length);
            offset += buffer.length;
        }
        return commondBytes;
    }


    public static byte[] buildHeartRateAlertCommand(PedometerHeartRateAlert pedometerHeartRateAlert)
    {
        if (pedometerHeartRateAlert == null)
            return null;
        int order = PacketProfile.PUSH_HEART_RATE_ALERT.getCommndValue();
        byte[] commondBytes = null;

        commondBytes = new byte[8];

        int offset = 0;
        commondBytes[0] = (byte) order;
        offset += 5;
        int minHeart = pedometerHeartRateAlert.getMinHeartRate();
        int maxHeart = pedometerHeartRateAlert.getMaxHeartRate();
        // 先写较大值，再写较小值
        commondBytes[offset] = (byte) (minHeart > maxHeart ? minHeart : maxHeart);
        offset += 1;
        commondBytes[offset] = (byte) (minHeart < maxHeart ? minHeart : maxHeart);
        offset += 1;

        commondBytes[offset] = (byte) (pedometerHeartRateAlert.isEnable() ? 1 : 0);
        return commondBytes;
    }

    public static byte[] buildSportsInfoCommand(PedometerSportsInfo pedometerSportsInfo)
    {
        if (pedometerSportsInfo == null)
            return null;
        int order = PacketProfile.PUSH_SPORTS_INFO.getCommndValue();
        byte[] commondBytes = null;

        int dataLen = 9;
        commondBytes = new byte[dataLen];

        commondBytes[0] = (byte) order;

        byte[] share;

        int offset = 1;
        //保留
        byte[] reserved = new byte[2];
        System.arraycopy(reserved, 0, commondBytes, offset, reserved.length);

        offset += reserved.length;

        //速度数据
        share = ByteUtils.shortToBytes(pedometerSportsInfo.getSpeed());
        System.arraycopy(share, 0, commondBytes, offset, share.length);

        offset += share.length;

        //距离数据
        share = ByteUtils.intToBytes(pedometerSportsInfo.getDistance());
        System.arraycopy(share, 0, commondBytes, offset, share.length);

        return commondBytes;
    }

    public static byte[] buildSportsModeNotifyCommand(SportNotify sportNotify, PhoneGpsStatus phoneGpsStatus)
    {
        if (sportNotify == null)
            return null;
        byte[] commondBytes = null;
        int dataLen = 10;

        commondBytes = new byte[dataLen];

        int offset = 0;


        commondBytes[offset] = (byte) PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue();
        offset += 1;
        commondBytes[offset] = (byte) sportNotify.getRequestType();
        offset += 1;
        if (sportNotify.getRequestType() == 1)
        {
            // 请求 GPS 信息
            if (phoneGpsStatus == null)
            {
                commondBytes[offset] = (byte) PhoneGpsStatus.Unavailable.getGpsStatus();
            }
            else
            {
                commondBytes[offset] = (byte) phoneGpsStatus.getGpsStatus();
            }
            offset += 1;
            for (int i = 0; i < 7; i++)
            {

                commondBytes[offset] = (byte) 0;
                offset += 1;
            }

        }
        else
        {
            commondBytes[offset] = (byte) 1;
            offset += 1;
            for (int i = 0; i < 7; i++)
            {
                commondBytes[offset] = (byte) 0;
                offset += 1;
            }

        }

        return commondBytes;
    }


    public static byte[] buildAntiLostCommand(PedometerAntiLostInfo pedometerAntiLostInfo)
    {
        //-------------------------------防丢器-------------------------------

        if (pedometerAntiLostInfo == null || pedometerAntiLostInfo.getEnableDisconnectTime() <= 0)
        {
            return null;
        }

        byte[] commondBytes = null;

        int dataLen = 3;
        commondBytes = new byte[dataLen];

        commondBytes[0] = (byte) PacketProfile.PUSH_ANTI_LOST.getCommndValue();
        //开关
        commondBytes[1] = (byte) 0;
        if (pedometerAntiLostInfo.isEnableAntiLost())
        {
            commondBytes[1] = (byte) 1;
        }

        //断线提醒时间
        commondBytes[2] = (byte) pedometerAntiLostInfo.getEnableDisconnectTime();

        return commondBytes;

    }

    public static byte[] buildControlStatusCommand(PedometerControlStatus controlStatus)
    {
        byte[] commondBytes = null;

        commondBytes = new byte[6];

        int offect = 0;
        commondBytes[offect] = (byte) PacketProfile.PUSH_CONTROL_STATUS.getCommndValue();
        //工作状态
        commondBytes[5] = (byte) controlStatus.getWorkStaus();

        return commondBytes;
    }

    public static byte[] buildDeviceMessageCommand(DeviceMessage deviceMessage)
    {
        if (deviceMessage == null)
        {
            return null;
        }
        return deviceMessage.getData();
    }

    public static byte[] buildHeartRateDetectionCommand(boolean continuous, String disableDetectStartTime, String disableDetectEndTime)
    {
        //-------------------------------心率的检测方式-------------------------------

        byte[] commondBytes = null;

        commondBytes = new byte[6];

        int offect = 0;
        commondBytes[offect] = (byte) PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER.getCommndValue();
        offect += 1;
        if (continuous)
        {
            //持续检测打开
            commondBytes[offect] = (byte) 1;
            offect += 1;
            for (int i = 0; i < 4; i++)
            {
                commondBytes[offect] = (byte) 0;
                offect += 1;
            }
        }
        else
        {
            //持续检测关闭，写入不检测时段
            commondBytes[offect] = (byte) 0;
            offect += 1;

            //不检测开始时间
            commondBytes[offect] = (byte) parseHour(disableDetectStartTime);
            offect += 1;
            commondBytes[offect] = (byte) parseMinute(disableDetectStartTime);
            offect += 1;

            //不检测结束时间
            commondBytes[offect] = (byte) parseHour(disableDetectEndTime);
            offect += 1;
            commondBytes[offect] = (byte) parseMinute(disableDetectEndTime);

        }


        return commondBytes;

    }


    public static byte[] buildAlarmClockCommand(boolean alarmClocksOpen, List<PedometerAlarmClock> pedometerAlarmClocks)
    {
        if (!alarmClocksOpen)  //关闭了闹钟
        {
            return new byte[]
                    {
                            (byte) PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER.getCommndValue(), (byte) 1, (byte) 0
                    };
        }
        if (pedometerAlarmClocks == null || pedometerAlarmClocks.size() <= 0)
        {
            return null;
        }

        int order = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER.getCommndValue();
        int size = pedometerAlarmClocks.size();
        int offect = 4;
        byte[] commondBytes = new byte[size * 9 + 4];
        commondBytes[0] = (byte) order;
        commondBytes[1] = (byte) 1;
        commondBytes[2] = (byte) 1;
        //闹钟个数
        commondBytes[3] = (byte) size;
        int maxclock = 5;
        if (pedometerAlarmClocks.size() < 5)
        {
            maxclock = pedometerAlarmClocks.size();
        }

        // 每个闹钟占 9 字节：序号、开关、小时、分钟、重复、震动方式、震动时长、震动强度1、震动强度2
        for (int i = 0; i < maxclock; i++)
        {
            //闹钟序号
            commondBytes[offect + i] = (byte) i;
            offect++;
            PedometerAlarmClock pedometerAlarmClock = pedometerAlarmClocks.get(i);
            if (pedometerAlarmClock != null)
            {
                commondBytes[offect + i] = (byte) 0;
                if (pedometerAlarmClock.isEnableSwitch())
                {
                    commondBytes[offect + i] = (byte) 1;
                }
                offect++;
                commondBytes[offect + i] = (byte) parseHour(pedometerAlarmClock.getTime());
                offect++;
                commondBytes[offect + i] = (byte) parseMinute(pedometerAlarmClock.getTime());
                offect++;
                commondBytes[offect + i] = toWeekDayMask(pedometerAlarmClock.getRepeatDay());
                offect++;
                VibrationMode vibrationMode = pedometerAlarmClock.getVibrationMode();
                if (vibrationMode == null)
                {
                    vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
                }
                commondBytes[offect + i] = (byte) vibrationMode.getValue();
                offect++;
                int maxVibrationDuration = 60;
                if (pedometerAlarmClock.getVibrationDuration() <= 60)
                {
                    maxVibrationDuration = pedometerAlarmClock.getVibrationDuration();
                }
                commondBytes[offect + i] = (byte) maxVibrationDuration;
                offect++;
                commondBytes[offect + i] = (byte) pedometerAlarmClock.getVibrationIntensity1();
                offect++;
                commondBytes[offect + i] = (byte) pedometerAlarmClock.getVibrationIntensity2();
            }
        }
        return commondBytes;
    }

    public static byte[] buildSedentaryCommand(List<PedometerSedentaryInfo> pedometerSedentaryInfoList)
    {
        if (pedometerSedentaryInfoList == null || pedometerSedentaryInfoList.size() <= 0)
        {
            return null;
        }

        int order = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER.getCommndValue();
        int size = pedometerSedentaryInfoList.size();
        int offect = 4;
        byte[] commondBytes = new byte[size * 12 + 4];
        commondBytes[0] = (byte) order;
        commondBytes[1] = (byte) 1;
        commondBytes[2] = (byte) 1;
        int maxclock = 3;
        commondBytes[3] = (byte) size;
        if (pedometerSedentaryInfoList.size() < 3)
        {
            maxclock = pedometerSedentaryInfoList.size();
        }

        // 每条久坐提醒占 12 字节
        for (int i = 0; i < maxclock; i++)
        {
            //序号
            commondBytes[offect + i] = (byte) i;
            offect++;
            PedometerSedentaryInfo pedometerSedentaryInfo = pedometerSedentaryInfoList.get(i);
            if (pedometerSedentaryInfo != null)
            {
                commondBytes[offect + i] = (byte) 0;
                if (pedometerSedentaryInfo.isEnableSedentaryReminder())
                {
                    commondBytes[offect + i] = (byte) 1;
                }
                String reminderStartTime = pedometerSedentaryInfo.getReminderStartTime();
                String reminderEndTime = pedometerSedentaryInfo.getReminderEndTime();
                offect++;
                commondBytes[offect + i] = (byte) parseHour(reminderStartTime);
                offect++;
                commondBytes[offect + i] = (byte) parseMinute(reminderStartTime);
                offect++;
                commondBytes[offect + i] = (byte) parseHour(reminderEndTime);
                offect++;
                commondBytes[offect + i] = (byte) parseMinute(reminderEndTime);
                offect++;
                int durationMinute = getDurationMinutes(reminderStartTime, reminderEndTime);
                if (durationMinute < 0)
                {
                    durationMinute = 0;
                }
                else if (pedometerSedentaryInfo.getEnableSedentaryTime() < durationMinute)
                {
                    durationMinute = pedometerSedentaryInfo.getEnableSedentaryTime();
                }
                commondBytes[offect + i] = (byte) durationMinute;
                offect++;
                commondBytes[offect + i] = toWeekDayMask(pedometerSedentaryInfo.getRepeatDay());
                offect++;
                commondBytes[offect + i] = (byte) pedometerSedentaryInfo.getVibrationMode().getValue();
                offect++;
                int maxVibrationDuration = 60;
                if (pedometerSedentaryInfo.getVibrationDuration() <= 60)
                {
                    maxVibrationDuration = pedometerSedentaryInfo.getVibrationDuration();
                }
                commondBytes[offect + i] = (byte) maxVibrationDuration;
                offect++;
                commondBytes[offect + i] = (byte) pedometerSedentaryInfo.getVibrationIntensity1();
                offect++;
                commondBytes[offect + i] = (byte) pedometerSedentaryInfo.getVibrationIntensity2();
            }
        }
        return commondBytes;
    }

    public static byte[] buildAutoRecognitionCommand(List<PedometerAutoRecognition> autoRecognitionList)
    {
        //------------------------------运动自动识别设置-------------------------------

        if (AddressHelper.isEmpty((Object) autoRecognitionList))
        {
            return null;
        }
        int order = PacketProfile.PUSH_AUTO_RECOGNITION.getCommndValue();
        byte[] commondBytes = null;
        byte[] share = new byte[autoRecognitionList.size() * 2];
        for (int i = 0; i < autoRecognitionList.size(); i++)
        {
            PedometerAutoRecognition auto = autoRecognitionList.get(i);
            share[i * 2] = (byte) auto.getType().getCommand();
            share[i * 2 + 1] = (byte) (auto.isEnable() ? 1 : 0);
        }


        commondBytes = new byte[share.length + 3];
        int offset = 0;
        commondBytes[offset] = (byte) order;
        offset += 1;

        //参数类型个数
        commondBytes[offset] = (byte) autoRecognitionList.size();
        offset += 1;

        System.arraycopy(share, 0, commondBytes, offset, share.length);
        offset += share.length;

        commondBytes[offset] = (byte) 0;
        return commondBytes;
    }

    public static byte[] handlerPhoneCommand(byte[] data, Context context)
    {
        BleLogger.log(null, "receivePhoneCommand-command:" + ByteUtils.formatHex(data), 1);

        byte[] share = new byte[7];
        byte byteData = data[1];

        int sum;
        int commandSum = ((int) (data[5]) & 0xff00) + ((int) (data[6]) & 0xff);
        sum = ((int) (data[2]) & 0xff) + ((int) (data[3]) & 0xff) + ((int) (data[4]) & 0xff);
        BleLogger.log(null, "receivePhoneCommand-commandSum:" + commandSum + "-sum:" + sum, 1);
        int offect = 0;
        share[offect] = (byte) 0x01;
        offect += 1;
        share[offect] = (byte) 0x05;   //长度数据，即功能ID和数据的长度总和
        offect += 1;
        share[offect] = (byte) 0xC0;   //功能ID：0xC0
        offect += 1;
        share[offect] = (byte) data[3];
        offect += 1;


        if (commandSum == sum)
        {
            if (data[3] == 0x01)
            {
                if (data[4] == 0x01)
                {
                    //接听电话
                    if (PhoneStateHelper.answerCall(context))
                    {
                        share[offect] = (byte) 0x01;  // 0： 失败  1：成功
                    }
                    else
                    {
                        share[offect] = (byte) 0x00;
                    }
                }
                else
                {
                    //挂断电话
                    PhoneStateHelper.endCall(context);
                    share[offect] = (byte) 0x01;
                }
            }
            else
            {
                share[offect] = (byte) 0x00;
            }
        }
        else
        {
            //校验和不匹配
            share[offect] = (byte) 0x00;
        }
        offect += 1;

        //保留1字节
        share[offect] = (byte) 0;
        offect += 1;

        sum = ((int) (share[2]) & 0xff) + ((int) (share[3]) & 0xff) + ((int) (share[4]) & 0xff);
        share[offect] = (byte) sum;   //校验和
        BleLogger.log(null, "receivePhoneCommand-respon:" + ByteUtils.formatHex(share), 1);
        return share;
    }

    public static byte[] buildLengthUnitCommand(LengthUnit lengthMea)
    {
        if (lengthMea == null)
            return null;
        int order = PacketProfile.PUSH_UNIT.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) lengthMea.getCommand()
                };
    }

    public static byte[] buildHeartRateRangeCommand(int hr1, int hr2)
    {
        int order = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE.getCommndValue();
        byte[] bytes = new byte[]{(byte) order, (byte) hr1, (byte) hr2};
        return bytes;
    }

    public static byte[] buildHeartRateRangeForAgeCommand(int age, List<PedometerHeartRateRange> list)
    {
        int order = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE.getCommndValue();
        if (age < 1 || age > 70)
        {
            age = 40;
        }
        byte[] bytes = new byte[]{(byte) order, (byte) age};
        int range[] = calculateHeartRateZones(age);
        if (list != null && list.size() >= 3)
        {
            for (int i = 0; i < 3; i++)
            {
                range[i * 2] = list.get(i).getMin();
                range[i * 2 + 1] = list.get(i).getMax();
            }
        }
        byte[] array = new byte[range.length];
        for (int i = 0; i < range.length; i++)
        {
            array[i] = (byte) range[i];
        }
        byte[] bts = new byte[bytes.length + array.length];
        System.arraycopy(bytes, 0, bts, 0, bytes.length);
        System.arraycopy(array, 0, bts, bytes.length, array.length);
        return bts;
    }

    public static byte[] buildMeasureSettingCommand(int number, boolean enable)
    {
        int order = PacketProfile.DEVICE_A6_MEASURE_SETTING.getCommndValue();
        String orderString = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) order));
        StringBuffer buffer = new StringBuffer();
        buffer.append(orderString);
        buffer.append(ByteUtils.padLeft(number + "", 2));
        buffer.append(ByteUtils.padLeft((enable ? 1 : 0) + "", 2));
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildInitCommandForA6(WeightInitForA6 weightInit)
    {
        int order = PacketProfile.DEVICE_A6_RESPONSE_INIT.getCommndValue();
        String command = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) order));
        StringBuffer buffer = new StringBuffer();
        buffer.append(command);

        // 标志位：表示后面包含哪些字段
        int isContansValue = 0;
        if (weightInit.isMtu())
        {
            isContansValue |= 0x01;
        }
        if (weightInit.isSlaveLatency())
        {
            isContansValue |= 0x02;
        }
        if (weightInit.isSupervisoryTimeOut())
        {
            isContansValue |= 0x04;
        }
        if (weightInit.isSettingUtc())
        {
            isContansValue |= 0x08;
        }
        if (weightInit.isSettingTimeZone())
        {
            isContansValue |= 0x10;
        }
        if (weightInit.isSettingTimeStamp())
        {
            isContansValue |= 0x20;
        }
        String isContansValueString = Integer.toHexString(isContansValue & 0xff);
        buffer.append(ByteUtils.padLeft(isContansValueString, 2));

        if (weightInit.isMtu())
        {
            buffer.append(ByteUtils.padLeft(Integer.toHexString(weightInit.getMtu()), 2));
        }
        if (weightInit.isSlaveLatency())
        {
            buffer.append(ByteUtils.padLeft(Integer.toHexString(weightInit.getSlaveLatency()), 2));
        }
        if (weightInit.isSupervisoryTimeOut())
        {
            buffer.append(ByteUtils.padLeft(Integer.toHexString(weightInit.getSupervisoryTimeOut()), 2));
        }
        if (weightInit.isSettingUtc())
        {
            buffer.append(ByteUtils.bytesToHex(ByteUtils.intToBytes(weightInit.getUtc())));
        }
        if (weightInit.isSettingTimeZone())
        {
            buffer.append(ByteUtils.padLeft(Integer.toHexString(weightInit.getTimeZone()), 2));
        }
        if (weightInit.isSettingTimeStamp())
        {
            byte[] bts = new byte[7];
            byte[] hexT = ByteUtils.shortToBytes((short) weightInit.getYear());
            int pos = 0;
            System.arraycopy(hexT, 0, bts, pos, hexT.length);
            pos += hexT.length;
            bts[pos] = (byte) (weightInit.getMonth() & 0xFF);
            pos += 1;
            bts[pos] = (byte) (weightInit.getDay() & 0xFF);
            pos += 1;
            bts[pos] = (byte) (weightInit.getHour() & 0xFF);
            pos += 1;
            bts[pos] = (byte) (weightInit.getMin() & 0xFF);
            pos += 1;
            bts[pos] = (byte) (weightInit.getSecond() & 0xFF);
            buffer.append(ByteUtils.bytesToHex(bts));
        }

        String hex = buffer.toString();
        return ByteUtils.hexCharsToBytes(hex.toCharArray());
    }


    /**
     * 体脂：UNIT
     */
    public static byte[] buildWeightUnitCommand(UnitType unitType)
    {
        int order = PacketProfile.PUSH_UNIT_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] hexB = ByteUtils.shortToBytes((short) order);
        int userNumber = unitType.getCommand() & 0xFF;
        byte[] bytes = new byte[3];
        int pos = 0;
        System.arraycopy(hexB, 0, bytes, pos, hexB.length);
        pos += hexB.length;
        bytes[pos] = (byte) userNumber;
        return bytes;
    }

    /**
     * 体脂：TARGET
     */
    public static byte[] buildWeightTargetCommand(WeightScaleTarget target)
    {
        int order = PacketProfile.PUSH_TARGET_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] hexB = ByteUtils.shortToBytes((short) order);
        int userNumber = target.getUserNumber() & 0xFF;
        int t = (int) (target.getTarget() * 100);
        byte[] tBytes = ByteUtils.shortToBytes((short) t);
        byte[] bytes = new byte[6];
        int pos = 0;
        System.arraycopy(hexB, 0, bytes, pos, hexB.length);
        pos += hexB.length;
        bytes[pos] = (byte) userNumber;
        pos += 1;
        bytes[pos] = 1;
        pos += 1;
        System.arraycopy(tBytes, 0, bytes, pos, tBytes.length);
        return bytes;

    }

    /**
     * 体脂：TIME
     */
    public static byte[] buildWeightTimeCommand(WeightScaleTime weightScaleTime)
    {
        if (weightScaleTime == null)
        {
            weightScaleTime = new WeightScaleTime();
        }
        int order = PacketProfile.PUSH_TIME_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] hexB = ByteUtils.shortToBytes((short) order);
        byte flag = 0;
        int addLen = 0;

        Byte timezone = null;
        byte[] time = null;
        byte[] timeZoneB = null;
        if (weightScaleTime.isSettingUtc())
        {
            flag |= 0x01;
            int utc = weightScaleTime.getUtc();
            time = ByteUtils.intToBytes(utc);
            addLen += time.length;
        }
        if (weightScaleTime.isSettingTimeZone())
        {
            flag |= 0x02;
            int timezoneInt = weightScaleTime.getTimeZone() & 0xFF;
            timezone = (byte) timezoneInt;
            addLen += 1;
        }
        if (weightScaleTime.isSettingTimeStamp())
        {
            flag |= 0x04;
            timeZoneB = new byte[7];
            int pos = 0;
            byte[] hexT = ByteUtils.shortToBytes((short) weightScaleTime.getYear());
            System.arraycopy(hexT, 0, timeZoneB, pos, hexT.length);
            pos += hexT.length;
            timeZoneB[pos] = (byte) (weightScaleTime.getMonth() & 0xFF);
            pos += 1;
            timeZoneB[pos] = (byte) (weightScaleTime.getDay() & 0xFF);
            pos += 1;
            timeZoneB[pos] = (byte) (weightScaleTime.getHour() & 0xFF);
            pos += 1;
            timeZoneB[pos] = (byte) (weightScaleTime.getMin() & 0xFF);
            pos += 1;
            timeZoneB[pos] = (byte) (weightScaleTime.getSecond() & 0xFF);
            addLen += timeZoneB.length;
        }

        int pos = 0;
        byte[] bytes = new byte[3 + addLen];
        System.arraycopy(hexB, 0, bytes, pos, hexB.length);
        pos += hexB.length;
        bytes[pos] = flag;
        pos += 1;
        if (time != null)
        {
            System.arraycopy(time, 0, bytes, pos, time.length);
            pos += time.length;
        }
        if (timezone != null)
        {
            bytes[pos] = timezone;
            pos += 1;
        }
        if (timeZoneB != null)
        {
            System.arraycopy(timeZoneB, 0, bytes, pos, timeZoneB.length);
        }
        return bytes;
    }

    /**
     * 体脂：USER INFO
     */
    public static byte[] buildWeightUserInfoCommand(WeightUserInfo userInfo)
    {
        if (userInfo == null)
        {
            userInfo = new WeightUserInfo();
        }
        int order = PacketProfile.PUSH_USER_INFO_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] hexB = ByteUtils.shortToBytes((short) order);
        int userNumber = userInfo.getProductUserNumber() & 0xFF;
        int userSex = userInfo.getSex().getCommand() & 0xFF;   //  1 byte
        int userAge = userInfo.getAge();
        int t = (int) (userInfo.getHeight() * 100);
        byte[] hexH = ByteUtils.shortToBytes((short) t);  //2 byte

        int athelModeInt = userInfo.isAthlete() ? 1 : 0;
        int activityLevelInt = userInfo.getAthleteActivityLevel() & 0xFF;
        int weightT = (int) (userInfo.getWeight() * 100);
        byte[] weightTb = ByteUtils.shortToBytes((short) weightT);  //体重  2 byte
        // 没有体重时填 0xFFFF
        if (userInfo.getWeight() <= 0)
        {
            weightTb = new byte[]{(byte) 0xff, (byte) 0xFF};
        }
        int pos = 0;
        byte[] bytes = new byte[11];
        System.arraycopy(hexB, 0, bytes, pos, hexB.length);
        pos += hexB.length;
        bytes[pos] = (byte) userNumber;   //用户编号
        pos += 1;
        bytes[pos] = (byte) userSex;     //性别
        pos += 1;
        bytes[pos] = (byte) userAge;          //年龄
        pos += 1;
        System.arraycopy(hexH, 0, bytes, pos, hexH.length);
        pos += hexH.length;

        bytes[pos] = (byte) athelModeInt;
        pos += 1;
        bytes[pos] = (byte) activityLevelInt;
        pos += 1;
        System.arraycopy(weightTb, 0, bytes, pos, weightTb.length);
        return bytes;
    }

    public static byte[] buildBehaviorRemindCommand(BehaviorRemindInfo info)
    {
        if (info == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_BEHAVIOR_REMINDER.getCommndValue();
        // 协议号|行为类型|使能|开始小时|开始分钟|结束小时|结束分钟|间隔时间（2字节）
        byte[] data = new byte[9];
        int pos = 0;
        data[pos] = (byte) order;
        pos += 1;
        data[pos] = (byte) info.getType();
        pos += 1;
        data[pos] = info.isEnable() ? (byte) 1 : (byte) 0;
        pos += 1;
        data[pos] = (byte) parseHour(info.getStartTime());
        pos += 1;
        data[pos] = (byte) parseMinute(info.getStartTime());
        pos += 1;
        data[pos] = (byte) parseHour(info.getEndTime());
        pos += 1;
        data[pos] = (byte) parseMinute(info.getEndTime());
        pos += 1;
        byte[] bts = ByteUtils.shortToBytes(info.getIntervalTime());
        System.arraycopy(bts, 0, data, pos, 2);
        return data;

    }

    public static byte[] buildDialStyleCommand(DialPeaceStyle dialPeaceStyle)
    {
        if (dialPeaceStyle == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_CLOCK_DIA_STYLE.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) dialPeaceStyle.getCommand()
                };
    }

    public static byte[] buildHeartRateDetectionModeCommand(HeartRateDetectionMode heartRateDetectionMode)
    {
        if (heartRateDetectionMode == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_HEART_DETECTION.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) heartRateDetectionMode.getCommand()
                };
    }

    public static byte[] buildTimeFormatCommand(HourSystem hourSystem)
    {
        if (hourSystem == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_TIME_FORMAT.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) hourSystem.getCommand()
                };
    }

    public static byte[] buildLanguageCommand(DeviceLanguage language)
    {
        if (language == null)
            return null;
        int order = PacketProfile.PUSH_LANGUAGE.getCommndValue();
        String languageCode = language.getLanguageCode() + "\u0000";
        byte[] d = languageCode.getBytes();
        byte[] bytes = new byte[5 + d.length];
        int pos = 0;
        bytes[pos] = (byte) order;
        pos += 1;
        System.arraycopy(d, 0, bytes, pos, d.length);
        pos += d.length;
        byte[] b = new byte[4];
        System.arraycopy(b, 0, bytes, pos, b.length);
        return bytes;

    }

    public static byte[] buildWearingStyleCommand(PedometerWearingStyles pedometerWearingStyles)
    {
        if (pedometerWearingStyles == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_WEARING_WAY.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) pedometerWearingStyles.getCommand()
                };
    }

    public static byte[] buildGpsStateCommand(boolean on)
    {
        int order = PacketProfile.PUSH_GPS_STATE.getCommndValue();
        byte[] bytes = new byte[10];
        int pos = 0;
        bytes[pos] = (byte) order;
        pos += 1;
        bytes[pos] = (byte) 0x01;
        pos += 1;
        int c = on ? 0x01 : 0x00;
        bytes[pos] = (byte) c;
        return bytes;
    }

    public static byte[] buildPageCommand(List<PedometerPage> pages)
    {
        if (pages == null)
        {
            return null;
        }
        int size = pages.size();
        byte[] array = new byte[size + 2];
        byte order = (byte) PacketProfile.PUSH_PAGE_CUSTOM.getCommndValue();
        byte sizeb = (byte) size;
        byte[] array1 = new byte[size];
        for (int i = 0; i < array1.length; i++)
        {
            array1[i] = (byte) pages.get(i).getCommand();
        }
        int pos = 0;
        array[pos] = order;
        pos += 1;
        array[pos] = sizeb;
        pos += 1;
        System.arraycopy(array1, 0, array, pos, size);
        return array;
    }

    public static byte[] buildScreenModeCommand(PedometerScreenMode pedometerScreenMode)
    {
        if (pedometerScreenMode == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_SCREEN_MODE.getCommndValue();
        return new byte[]
                {
                        (byte) order, (byte) pedometerScreenMode.getCommand()
                };
    }


    public static int[] calculateHeartRateZones(int age)
    {
        int max = 220 - age;
        int zone1 = max * 60 / 100;
        int zone2 = max * 70 / 100;
        int zone3 = max * 85 / 100;
        int zones[] = new int[]
                {
                        zone1, zone2, zone2, zone3, zone3, max
                };
        return zones;
    }

    public static String formatDeviceNumber(String number)
    {
        if (number == null || number.length() < 12)
        {
            return null;
        }
        try
        {
            int fromIndex = 0;
            int toIndex = 6;
            String number1 = number.substring(fromIndex, toIndex);
            String number2 = number.substring(toIndex, number.length());
            long n1 = Long.parseLong(number1, 16);
            long n2 = Long.parseLong(number2, 16);
            number1 = String.format("%08d", n1);
            number2 = String.format("%08d", n2);
            return number1 + number2;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String extractMacIfDifferent(String deviceId, String macAddress)
    {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(macAddress) && deviceId.length() >= 16)
        {
            try
            {
                // 设备 ID 的后 12 位与 MAC 地址不同时返回后 12 位
                String mac = deviceId.substring(deviceId.length() - 12);
                if (!mac.equalsIgnoreCase(macAddress.replace(":", "")))
                {
                    return mac.toUpperCase();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PedometerUserInfo createDefaultPedometerUserInfo()
    {
        PedometerUserInfo userInfo = new PedometerUserInfo();
        userInfo.setWeight(60.0F);
        userInfo.setHeight(1.7F);
        userInfo.setTargetState(PedometerTargetState.STEP);
        userInfo.setWeekTargetSteps(100000);
        userInfo.setPreviousDeviceSteps(0);
        userInfo.setClearData(false);
        userInfo.setEnableHeartRateDetect(true);
        userInfo.setDisableDetectStartTime("08:00");
        userInfo.setDisableDetectEndTime("22:00");
        return userInfo;
    }

    public static byte[] buildDeviceTokenCommand(String deviceToken, String fun)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(fun);
        buffer.append(deviceToken);
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildPairingQueryCommand(String deviceNumber)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("03");
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildDeviceInfoCommand(PedometerUserInfo userInfo)
    {

        if (userInfo == null)
            return null;
        int order = PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue();
        byte[] commondBytes = null;

        commondBytes = new byte[28];
        commondBytes[0] = (byte) order;
        byte[] datas = null;
        String cacheString = null;
        int offect = 0;
        offect += 1;

        datas = DeviceInfoHelper.getDeviceNumberBytes();

        commondBytes[offect + 0] = (byte) datas[0];
        commondBytes[offect + 1] = (byte) datas[1];
        commondBytes[offect + 2] = (byte) datas[2];
        commondBytes[offect + 3] = (byte) datas[3];
        offect += 4;


        //weight
        if (userInfo.getWeight() > 0)
        {
            float weightValue = userInfo.getWeight();
            if (weightValue > 300)
            {
                weightValue = 300;
            }
            if (weightValue < 5)
            {
                weightValue = 5;
            }

            datas = ByteUtils.hexToBytes(ByteUtils.floatToHex(weightValue));
            commondBytes[offect + 0] = (byte) datas[0];
            commondBytes[offect + 1] = (byte) datas[1];
            commondBytes[offect + 2] = (byte) datas[2];
            commondBytes[offect + 3] = (byte) datas[3];
        }
        else
        {
            commondBytes[offect + 0] = (byte) 0xff;
            commondBytes[offect + 1] = (byte) 0x00;
            commondBytes[offect + 2] = (byte) 0x02;
            commondBytes[offect + 3] = (byte) 0x58;
        }
        offect += 4;

        //height
        if (userInfo.getHeight() > 0)
        {
            float heightValue = userInfo.getHeight();
            if (heightValue > 3)
            {
                heightValue = 3;
            }
            if (heightValue < 0.5)
            {
                heightValue = 0.5f;
            }
            datas = ByteUtils.hexToBytes(ByteUtils.floatToHex(heightValue));
            commondBytes[offect + 0] = (byte) datas[0];
            commondBytes[offect + 1] = (byte) datas[1];
            commondBytes[offect + 2] = (byte) datas[2];
            commondBytes[offect + 3] = (byte) datas[3];
        }
        else
        {
            commondBytes[offect + 0] = (byte) 0xfe;
            commondBytes[offect + 1] = (byte) 0x00;
            commondBytes[offect + 2] = (byte) 0x00;
            commondBytes[offect + 3] = (byte) 0xaf;
        }
        offect += 4;

        PedometerTargetState targetState = userInfo.getTargetState();
        commondBytes[offect + 0] = (byte) (targetState == null ? 0 : targetState.getValue());

        offect += 1;


        cacheString = null;
        //define 4 bytes!

        datas = new byte[4];
        if
                (
                userInfo.getTargetState() == PedometerTargetState.STEP
        )
        {
            long wekkTargetStep = userInfo.getWeekTargetSteps();
            cacheString = Long.toHexString(wekkTargetStep);
            cacheString = ByteUtils.padHexString(cacheString, 8);
        }
        else if
                (
                userInfo.getTargetState() == PedometerTargetState.CALORIES_KAL
        )
        {
            float weekCaloriesTarget = userInfo.getWeekTargetCalories();
            cacheString = ByteUtils.floatToHex(weekCaloriesTarget);
        }
        else if
                (
                userInfo.getTargetState() == PedometerTargetState.DISTANCE_M
        )
        {
            float weekDistanceTarget = userInfo.getWeekTargetDistance();
            cacheString = ByteUtils.floatToHex(weekDistanceTarget);
        }
        else if
                (
                userInfo.getTargetState() == PedometerTargetState.EXERCISE_AMOUNT
        )
        {
            float weekExerciseAmountTarget = userInfo.getWeekTargetExerciseAmount();
            cacheString = ByteUtils.floatToHex(weekExerciseAmountTarget);
        }


        if (cacheString != null && cacheString.length() > 1)
            datas = ByteUtils.hexToBytes(cacheString);
        commondBytes[offect + 0] = (byte) datas[0];
        commondBytes[offect + 1] = (byte) datas[1];
        commondBytes[offect + 2] = (byte) datas[2];
        commondBytes[offect + 3] = (byte) datas[3];

        offect += 4;

        // 清除数据标志，4 字节
        commondBytes[offect + 0] = (byte) 0x00;
        commondBytes[offect + 1] = (byte) 0x00;
        commondBytes[offect + 2] = (byte) 0x00;
        commondBytes[offect + 3] = (byte) 0x00;
        if
                (
                userInfo.isClearData()
        )
        {
            commondBytes[offect + 3] = (byte) 0x01;
        }
        offect += 4;


        commondBytes[offect + 0] = (byte) 0x00;
        commondBytes[offect + 1] = (byte) 0x01;
        if (!userInfo.isEnableHeartRateDetect())
        {
            //是否开启心率检测
            commondBytes[offect + 1] = (byte) 0x00;
        }

        offect += 2;

        commondBytes[offect + 0] = (byte) parseHour(userInfo.getDisableDetectStartTime());
        commondBytes[offect + 1] = (byte) parseMinute(userInfo.getDisableDetectStartTime());
        commondBytes[offect + 2] = (byte) parseHour(userInfo.getDisableDetectEndTime());
        commondBytes[offect + 3] = (byte) parseMinute(userInfo.getDisableDetectEndTime());


        return commondBytes;

    }


    public static byte[] buildDeviceRegisterCommand(String deviceNumber, DeviceRegisterState state)
    {
        int order = PacketProfile.DEVICE_REGISTE_DEVIEC_ID.getCommndValue();
        byte[] share = ByteUtils.shortToBytes((short) order);
        byte[] deviceNuberBytes = ByteUtils.hexToBytes(deviceNumber);
        int allLen = share.length + deviceNuberBytes.length + 1;
        byte[] optArray = new byte[allLen];
        int pos = 0;
        System.arraycopy(share, 0, optArray, pos, share.length);
        pos += share.length;
        System.arraycopy(deviceNuberBytes, 0, optArray, pos, deviceNuberBytes.length);
        pos += deviceNuberBytes.length;
        optArray[pos] = (byte) (state.getCommand() & 0xFF);
        return optArray;
    }

    public static byte[] buildPairingRandomCommand(String random, boolean pairing)
    {
        byte[] bytes = random.getBytes();
        byte[] data = new byte[2 + bytes.length];
        int pos = 0;
        int order = PacketProfile.PEDOMETER_PAIRING_RANDOM.getCommndValue();
        data[pos] = (byte) order;
        pos += 1;
        int b = pairing ? 0 : 1;
        data[pos] = (byte) b;
        pos += 1;
        System.arraycopy(bytes, 0, data, pos, bytes.length);
        return data;
    }

    public static byte[] buildPairingConfirmCommand(boolean continueUse, float weight, float height)
    {
        int order = PacketProfile.PEDOMETER_PAIRING_CONFIRM.getCommndValue();
        // 协议号|更新信息|设备号|时区|平台|体重|身高

        String opt = Integer.toHexString(order);
        StringBuffer buffer = new StringBuffer();
        buffer.append(opt);

        buffer.append(continueUse ? "00" : "01");
        String tz = DeviceInfoHelper.getTimeZoneCode(AddressHelper.getTimeZoneId());
        if (tz == null || tz.length() == 0)
        {
            tz = "50";
        }

        byte[] deviceNumber = DeviceInfoHelper.getDeviceNumberBytes();
        buffer.append(ByteUtils.bytesToHex(deviceNumber));
        buffer.append(tz);
        buffer.append(DEFAULT_PHONE_PLATFORM);
        // 单位：kg
        weight = weight > 300 ? 300 : weight;
        weight = weight < 5 ? 5 : weight;
        String weightString = ByteUtils.floatToHex(weight);
        // 单位：m
        height = height > 3 ? 3 : height;
        height = height < 0.5f ? 0.5f : height;
        String heightString = ByteUtils.floatToHex(height);

        buffer.append(weightString);

        buffer.append(heightString);
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildFunctionSwitchCommand(DeviceFunctionInfo functionInfo)
    {
        // 协议号 | key（2字节） | value（7字节）
        if (functionInfo == null || functionInfo.getType() == null)
        {
            return null;
        }
        int order = PacketProfile.PUSH_FUNCTION_SWITCH.getCommndValue();
        byte[] data = new byte[10];
        int pos = 0;
        data[pos] = (byte) order;
        pos += 1;
        byte[] bts = ByteUtils.shortToBytes((short) functionInfo.getType().command);
        System.arraycopy(bts, 0, data, pos, bts.length);
        pos += bts.length;
        byte[] functionData = new byte[7];


        if (functionInfo.getType() == DeviceFunctionType.LIFT_WRIST_POWER_SWITCH)
        {  //抬腕亮屏开关
            int byteValue = functionData[0x06] & 0xFF;
            byteValue |= (functionInfo.isEnable() ? 0x02 : 0x00);
            functionData[0x06] = (byte) byteValue;
        }
        if (functionInfo.getType() == DeviceFunctionType.MANUAL_EXERCISE_MODE)
        {  //开关手动运动模式
            int byteValue = functionData[0x06] & 0xFF;
            byteValue |= (functionInfo.isEnable() ? 0x04 : 0x00);
            functionData[0x06] = (byte) byteValue;
        }
        if (functionInfo.getType() == DeviceFunctionType.LOW_BATTERY_VIBRATION_REMINDER)
        {  //低电量震动提醒
            int byteValue = functionData[0x06] & 0xFF;
            byteValue |= (functionInfo.isEnable() ? 0x08 : 0x00);
            functionData[0x06] = (byte) byteValue;
        }

        if (functionInfo.getType() == DeviceFunctionType.HEARTBEAT)
        {   //开关心率
            int byteValue = functionData[0x06] & 0xFF;
            byteValue |= (functionInfo.isEnable() ? 0x01 : 0x00);
            functionData[0x06] = (byte) byteValue;
        }

        System.arraycopy(functionData, 0, data, pos, functionData.length);
        return data;


    }

    public static byte[] buildFlashInfoCommand(DeviceFlashInfo flashInfo)
    {
        if (flashInfo != null)
        {
            byte[] data = new byte[1];
            try
            {
                int order = PacketProfile.QUERY_DEVICE_CONFIG_INFO.getCommndValue();  // 协议号
                int type = flashInfo.getFlashInfoType().getValue();  //流水类型
                String start = flashInfo.getStartAddress();  //开始地址（十六进制）
                String end = flashInfo.getEndAddress();  // 结束地址（十六进制）

                int startInt = Integer.parseInt(start, 16);
                int endInt = Integer.parseInt(end, 16);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                outputStream.write(order);  // 协议号
                outputStream.write(0);
                outputStream.write(type);  //流水类型
                outputStream.write(ByteUtils.intToBytes(startInt)); //开始地址
                outputStream.write(ByteUtils.intToBytes(endInt)); //结束地址

                data = outputStream.toByteArray();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }


    public static byte[] buildSecretCommand(String auth, byte[] bytes)
    {
        byte[] data = ByteUtils.computeSecret(auth, bytes);
        if (data == null)
        {
            return null;
        }
        int order = DOWNLOAD_INFORMATION_RESULT_COMMAND;
        byte[] cmd = new byte[]
                {
                        (byte) order, data[0], data[1], data[2], data[3]
                };
        return cmd;
    }


    public static byte[] buildEncourageInfoCommand(boolean isOpen, int count)
    {
        int order = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO.getCommndValue();
        byte[] cmd = null;

        if (!isOpen)
        {
            cmd = new byte[]
                    {
                            (byte) order, (byte) 0
                    };
        }
        else
        {
            ByteBuffer data = ByteBuffer.allocate(4);
            data.order(ByteOrder.BIG_ENDIAN);
            data.asIntBuffer().put(count);
            byte[] dataBytes = data.array();
            cmd = new byte[]
                    {
                            (byte) order, (byte) 0x01, dataBytes[0], dataBytes[1], dataBytes[2], dataBytes[3]
                    };
        }

        return cmd;
    }

    public static byte[] buildCallReminderCommand(boolean remindCallsOpen, PedometerCallReminderInfo pedometerCallReminder)
    {
        //------------------------------来电提醒-------------------------------

        if (pedometerCallReminder == null)
            return null;

        int order = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue();
        byte[] cmd = null;

        if (remindCallsOpen)
        {
            byte remindType = (byte) pedometerCallReminder.getRemindType();
            byte updateFlag = 1;
            byte handup = (byte) pedometerCallReminder.getVibrationDelay();

            // 震动提醒的方式
            VibrationMode mode = pedometerCallReminder.getVibrationMode();
            byte vibrationMode = (byte) (mode == null ? VibrationMode.CONTINUOUS_VIBRATION.getValue() : mode.getValue());

            byte vibrationCount = (byte) (pedometerCallReminder.getVibrationTime() > 60 ? 60 : pedometerCallReminder.getVibrationTime());

            byte vibrationTime = (byte) pedometerCallReminder.getVibrationIntensity1();

            byte vibrationInterval = (byte) pedometerCallReminder.getVibrationIntensity2();
            cmd = new byte[]
                    {
                            (byte) order,
                            remindType,
                            updateFlag,
                            handup,
                            vibrationMode,
                            vibrationCount,
                            vibrationTime,
                            vibrationInterval
                    };
        }
        else
        {
            cmd = new byte[]
                    {
                            (byte) order,
                            (byte) 1,
                            (byte) 0
                    };
        }
        return cmd;
    }

    public static byte[] buildNightModeCommand(boolean remindCallsOpen, PedometerNightMode pedometerNightMode)
    {
        //------------------------------勿扰模式-------------------------------
        //    协议号	是否打开	起始小时	起始分钟    结束小时    结束分钟

        if (pedometerNightMode == null)
        {
            return null;
        }

        byte[] cmd = null;
        int order = PacketProfile.PUSH_ATNIGHT.getCommndValue();
        byte status = (byte) 0x00;
        if (remindCallsOpen)
        {
            status = (byte) 0x01;
        }

        byte startHour = (byte) pedometerNightMode.getStartHour();
        byte startMinute = (byte) pedometerNightMode.getStartMinute();

        byte endHour = (byte) pedometerNightMode.getEndHour();
        byte endMinute = (byte) pedometerNightMode.getEndMinute();

        cmd = new byte[]
                {
                        (byte) order,
                        status,
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                };
        return cmd;
    }


    public static byte[] buildMessageRemindCommand(boolean remindCallsOpen, MessageRemindCmd messageRemindCmd)
    {
        int order = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue();
        byte[] cmd = null;

        if (remindCallsOpen)
        {

            byte remindType = (byte) messageRemindCmd.getValue();
            byte updateFlag = 1;
            byte handup = 3;


            // 震动提醒的方式
            byte vibrationMode = (byte) VibrationMode.INTERMITTENT_VIBRATION2.getValue();
            byte vibrationCount = 8;
            byte vibrationTime = 6;
            byte vibrationInterval = 9;

            cmd = new byte[]
                    {
                            (byte) order,
                            remindType,
                            updateFlag,
                            handup,
                            vibrationMode,
                            vibrationCount,
                            vibrationTime,
                            vibrationInterval
                    };
        }
        else
        {
            byte remindType = (byte) messageRemindCmd.getValue();
            byte updateFlag = 0;

            cmd = new byte[]
                    {
                            (byte) order,
                            remindType,
                            updateFlag
                    };
        }


        return cmd;
    }


    public static byte[] buildPhoneInfoCommand(String phone, String name)
    {
        StringBuffer buffer = new StringBuffer();
        String timeZone;
        if (name != null && name.length() > 2)
        {
            timeZone = DeviceInfoHelper.getTimeZoneCode(AddressHelper.getTimeZoneId());
            if (timeZone == null || timeZone.length() == 0)
            {
                timeZone = "50";
            }
        }
        else
        {
            // 以小时为单位的时区偏移，取十六进制末两位
            int offset = AddressHelper.getTimeZoneOffset();
            timeZone = String.format("%02X", Long.parseLong(Integer.toHexString(offset / (60 * 60 * 1000)), 16));

            if (timeZone != null && timeZone.length() > 2)
            {
                timeZone = timeZone.substring(timeZone.length() - 2, timeZone.length());
            }
        }
        byte[] deviceNumber = DeviceInfoHelper.getDeviceNumberBytes();
        buffer.append(phone);
        buffer.append(ByteUtils.bytesToHex(deviceNumber));
        buffer.append(timeZone);
        buffer.append(DEFAULT_PHONE_PLATFORM);
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }


    public static byte toWeekDayMask(List<WeekDay> days)
    {
        if (days == null || days.size() <= 0)
        {
            return 0;
        }
        byte mask = 0;
        for (WeekDay day : days)
        {
            switch (day)
            {
                case MONDAY:
                    mask |= 1;
                    break;
                case TUESDAY:
                    mask |= 2;
                    break;
                case WEDNESDAY:
                    mask |= 4;
                    break;
                case THURSDAY:
                    mask |= 8;
                    break;
                case FRIDAY:
                    mask |= 16;
                    break;
                case SATURDAY:
                    mask |= 32;
                    break;
                case SUNDAY:
                    mask |= 64;
                    break;
                default:
                    break;
            }
        }
        return mask;
    }


    public static byte[] buildModeCommand(int mode)
    {
        return new byte[]
                {
                        'S', (byte) mode
                };
    }

    public static byte[] buildBindUserStateCommand(BindUserState state)
    {
        int order = PacketProfile.DEVICE_A6_UNBIND_NOTICE.getCommndValue();
        String orderString = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) order));
        StringBuffer buffer = new StringBuffer();
        buffer.append(orderString);
        int value = state.getCommand();
        buffer.append(ByteUtils.padLeft(value + "", 2));
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildPairedConfirmCommand(PairedConfirmState confirmState, int number)
    {
        int order = PacketProfile.DEVICE_A6_BIND_NOTICE.getCommndValue();
        String orderString = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) order));
        StringBuffer buffer = new StringBuffer();
        buffer.append(orderString);
        buffer.append(ByteUtils.padLeft(number + "", 2));
        buffer.append(ByteUtils.padLeft(confirmState.getCommand() + "", 2));
        return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
    }

    public static byte[] buildClearDataCommand(int flag, int time)
    {
        int order = PacketProfile.PUSH_CLEAR_DATA_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] hexB = ByteUtils.shortToBytes((short) order);
        byte[] timeB = ByteUtils.intToBytes(time);
        byte[] bytes = new byte[7];
        int pos = 0;
        System.arraycopy(hexB, 0, bytes, pos, hexB.length);
        pos += hexB.length;
        bytes[pos] = (byte) flag;
        pos += 1;
        System.arraycopy(timeB, 0, bytes, pos, timeB.length);
        return bytes;
    }

    public static byte[] buildAuthCommand(boolean first, String authCode, int random)
    {
        int order = PacketProfile.DEVICE_A6_AUTH.getCommndValue();
        String orderString = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) order));
        String type = first ? "01" : "02";

        StringBuffer buffer = new StringBuffer();
        buffer.append(orderString);
        buffer.append(type);
        buffer.append(authCode);

        buffer.append(ByteUtils.padLeft(random + "", 2));
        buffer.append("02");
        return ByteUtils.hexToBytes(buffer.toString());
    }

    public static byte[] buildDeviceIdCommand(String destinationDeviceId)
    {
        if (destinationDeviceId != null && destinationDeviceId.length() > 0)
        {
            byte[] bts = ByteUtils.hexToBytes(destinationDeviceId);
            byte[] data = new byte[]
                    {
                            33, bts[0], bts[1], bts[2], bts[3]
                    };
            return data;
        }
        return null;
    }

    public static byte[] buildAckCommand()
    {
        byte[] commandBytes = new byte[2];
        commandBytes[0] = 'V';
        return commandBytes;
    }

    public static byte[] buildRandomIdCommand()
    {
        Random random = new Random();
        int value = random.nextInt();
        int order = DOWNLOAD_INFORMATION_BROADCAST_ID_COMMAND;
        return new byte[]
                {
                        (byte) order, (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff)
                };
    }

    public static byte[] buildValueCommand(int data)
    {
        byte[] commandBytes = new byte[3];
        commandBytes[0] = 'W';
        commandBytes[1] = (byte) data;
        return commandBytes;
    }

    public static byte[] buildUserNameCommand(int userNumber, String userName)
    {
        if (userName == null)
        {
            return null;
        }

        byte[] commandBytes = new byte[18];

        int order = DOWNLOAD_INFORMATION_USER_NAME_COMMAND;
        int step = 0;
        commandBytes[step] = (byte) order;

        step++;
        commandBytes[step] = (byte) userNumber;

        byte[] nameBytes = null;
        try
        {
            nameBytes = userName.getBytes("UTF-8");
            // 名字最多占 16 字节，不足部分补空格
            int nameLength = Math.min(nameBytes.length, commandBytes.length - 2);
            for (int i = 0; i < nameLength; i++)
            {
                commandBytes[step + i + 1] = nameBytes[i];
            }
            for (int i = nameBytes.length + 2; i < commandBytes.length; i++)
            {
                commandBytes[i] = ' ';
            }

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();

            return null;
        }

        return commandBytes;
    }

    public static byte[] buildEnableDisconnectNotificationCommand()
    {
        return new byte[]
                {
                        DOWNLOAD_INFORMATION_ENABLE_DISCONNECT_COMMAND
                };
    }

    public static byte[] buildCurrentTimeCommand()
    {
        byte[] bytes = DeviceInfoHelper.getUtcBytes();
        return new byte[]
                {2, bytes[0], bytes[1], bytes[2], bytes[3]};
    }

    /**
     * A5 data confirm: the result byte (hex, "01" received) followed by the command code
     * being confirmed (hex).
     */
    public static byte[] buildDataConfirm(String result, String command)
    {
        return ByteUtils.hexToBytes(result + (command == null ? "" : command));
    }

    /**
     * A5 answer to the device's login request: the result byte (hex, "01" accepted) followed by
     * the packet flag of the session (hex).
     */
    public static byte[] buildLoginResponse(String result, String packetFlag)
    {
        return ByteUtils.hexToBytes(result + (packetFlag == null ? "" : packetFlag));
    }

    /**
     * Deletes the user records paired on the device.
     */
    public static byte[] buildDeleteUserCommand()
    {
        return new byte[]
                {DOWNLOAD_INFORMATION_DELETE_PAIRED_INFORMATION_COMMAND};
    }
}
