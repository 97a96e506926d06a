/*
 * Declares the device-setting calls of the SDK, each naming its target device by address string
 * and reporting the outcome to an OnSettingListener as onSuccess with the address or onFailure
 * with an error code. The value travels either as a plain argument (ints, booleans, time strings,
 * enum constants) or as a bean from the bean package. Five calls take a raw List, so the compiler
 * checks none of their element types. updatePhoneGpsStatus is the only call with neither an
 * address nor a listener.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerDialPeaceInfo;
import com.calrovia.ble.bean.PedometerEncourage;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSportsInfo;
import com.calrovia.ble.bean.PedometerSwimmingInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PedometerWeather;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import java.util.List;

/**
 * The device-setting half of the SDK facade: each call builds the setting command for the
 * device and sends it, reporting to the listener.
 */
public interface LsBleInterface {

    /**
     * The DeviceMessage already holds the command code and the bytes, so no setting bean is turned
     * into bytes for this call; the bytes must already be in the device's format.
     */
    void pushDeviceMessage(String mac, DeviceMessage messageInfo, OnSettingListener listener);

    /**
     * Takes the range directly as begin and end values, unlike updateHeartRateRange, which takes
     * an age and a list of details.
     */
    void setHeartRateRange(String mac, int beginHeartRateValue, int endHeartRateValue, OnSettingListener listener);

    /**
     * With no address and no listener in the signature, the caller learns neither which device
     * took the status nor whether the write succeeded.
     */
    void updatePhoneGpsStatus(boolean enable);

    /**
     * configInfo is an untyped Object whose expected class depends on settingType, so a mismatch
     * is not caught at compile time; the address here is named device but takes the place that mac
     * has in the other calls.
     */
    void updateWeightScaleSetting(String device, DeviceConfigInfoType settingType, Object configInfo, OnSettingListener listener);

    void setRealtimeHeartRateSyncState(String mac, boolean flag, OnSettingListener callbackListener);

    void updateDeviceBehaviorReminder(String mac, BehaviorRemindInfo remindInfo, OnSettingListener listener);

    void updateDeviceDistanceUnit(String mac, LengthUnit lengthUnit, OnSettingListener listener);

    void updateDeviceFunctionInfo(String mac, DeviceFunctionInfo info, OnSettingListener listener);

    void updateDeviceLanguage(String mac, DeviceLanguage deviceLanguage, OnSettingListener listener);

    void updateDeviceTimeFormat(String mac, HourSystem hourSystem, OnSettingListener listener);

    void updateHeartRateDetection(String mac, boolean isAllDay, String startTime, String endTime, OnSettingListener listener);

    /**
     * details is a raw List, so any element type compiles; age is passed beside it instead of the
     * explicit begin and end of setHeartRateRange.
     */
    void updateHeartRateRange(String mac, int age, List details, OnSettingListener listener);

    void updateMessageRemind(String mac, boolean isEnable, MessageType messageType, OnSettingListener listener);

    /**
     * The on/off flag travels apart from the clock list, and the raw List leaves the type of each
     * clock unchecked.
     */
    void updatePedometerAlarmClock(String mac, boolean isEnable, List clocks, OnSettingListener listener);

    void updatePedometerAntiLostInfo(String mac, PedometerAntiLostInfo info, OnSettingListener listener);

    void updatePedometerAutoRecognition(String mac, List details, OnSettingListener listener);

    void updatePedometerCallRemind(String mac, boolean isEnable, PedometerCallReminderInfo info, OnSettingListener listener);

    void updatePedometerDialPeace(String mac, PedometerDialPeaceInfo dialPeaceInfo, OnSettingListener listener);

    void updatePedometerEncourage(String mac, PedometerEncourage encourage, OnSettingListener listener);

    void updatePedometerEventReminder(String mac, PedometerEventReminder eventReminder, OnSettingListener listener);

    void updatePedometerHeartDetectionMode(String mac, HeartRateDetectionMode heartMode, OnSettingListener listener);

    void updatePedometerHeartRateAlert(String mac, PedometerHeartRateAlert heartRateAlert, OnSettingListener listener);

    void updatePedometerNightMode(String mac, boolean isEnable, PedometerNightMode pedometerNight, OnSettingListener listener);

    /**
     * sequences is a raw List, so the compiler does not check the type of each page entry.
     */
    void updatePedometerPageSequence(String mac, List sequences, OnSettingListener listener);

    void updatePedometerScreenMode(String mac, PedometerScreenMode screenMode, OnSettingListener listener);

    /**
     * Like the alarm-clock call, an enable flag plus a raw list whose element type is unchecked.
     */
    void updatePedometerSedentary(String mac, boolean isEnable, List sedentarys, OnSettingListener listener);

    void updatePedometerSportsInfo(String mac, PedometerSportsInfo sportsInfo, OnSettingListener listener);

    void updatePedometerStepGoal(String mac, boolean isEnable, int goal, OnSettingListener listener);

    void updatePedometerSwimmingInfo(String mac, PedometerSwimmingInfo swimmingInfo, OnSettingListener listener);

    void updatePedometerUserInfo(String mac, PedometerUserInfo userInfo, OnSettingListener listener);

    void updatePedometerWearingStyles(String mac, PedometerWearingStyles styles, OnSettingListener listener);

    void updatePedometerWeather(String mac, PedometerWeather weather, OnSettingListener listener);
}
