/*
 * Turns app-level device settings into BLE command packets and hands them to CommandDispatcher,
 * reporting refusals through the caller's OnSettingListener. Most setters follow one path:
 * DeviceCommandBuilder encodes the setting into bytes, checkSettingPermission validates and logs
 * the request, and a CommandPacket carrying the bytes, the address and a PacketProfile is sent
 * with the caller's listener. The initFlag field gates every entry point, so nothing is sent while
 * it is false. updatePhoneGpsStatus sends to several devices at once, and updateWeightScaleSetting
 * gets a finished packet from the builder.
 */
package com.calrovia.ble;

import android.text.TextUtils;

import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceFunctionInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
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
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.core.dispatch.CommandDispatcher;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.core.log.BaseSettingProfiles;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.dispatch.DeviceManager;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.protocol.handler.BleDevice;
import com.calrovia.ble.connection.state.DeviceSyncWorker;
import com.calrovia.ble.util.AddressHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 设备管理类
 * 
 * 
 */
public abstract class LSDeviceSettingProfiles extends BaseSettingProfiles implements LsBleInterface
{
	/**
	 * While false, every setting call is refused: checkSettingPermission and
	 * updateWeightScaleSetting report -2 to a present listener, and updatePhoneGpsStatus only
	 * logs.
	 */
	protected boolean initFlag;

	/**
	 * Cached result of the BLE support probe; only a true value sticks, so a false result is
	 * probed again on the next call.
	 */
	protected boolean isSupportedLowEnergy;

	/**
	 * 判断蓝牙设备是否可用
	 * 
	 * @return
	 */
	protected boolean isBluetoothAvailable()
	{
		/**
		 * 是否支持蓝牙
		 */
		if (!this.isSupportedLowEnergy)
		{
			// Probes only while support is not yet recorded; once true it is never rechecked.
			this.isSupportedLowEnergy = BluetoothAdapterHelper.getInstance().isBleSupported();
		}

		// Without BLE support the method returns false without asking whether the adapter is on.
		if (!this.isSupportedLowEnergy)
		{
			return this.isSupportedLowEnergy;
		} else
		{
			// Whether the adapter is enabled is queried on every call rather than cached, because
			// it can change between calls.
			return BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
		}
	}

	/**
	 * Returns true only when a request may be sent, checking in this order: listener present,
	 * initialized, address non-empty, payload non-null. A missing listener is only logged since
	 * there is nothing to call back; the other refusals call onFailure with -2, 1 and 1. An empty
	 * but non-null payload passes, which setRealtimeHeartRateSyncState relies on. Any exception is
	 * logged and gives false without calling the listener.
	 */
	private boolean checkSettingPermission(String mac, byte[] commandValue, OnSettingListener listener,
			PacketProfile settingProfileOption)
	{
		try
		{
			// The profile's command value becomes the log suffix, or "null" without a profile;
			// with a value of 7 the success log reads "update setting info=7; device[<mac>]".
			String result = (settingProfileOption == null) ? "null" : "" + settingProfileOption.getCommndValue();
			// Checked first because every later refusal reports through the listener.
			if (listener == null)
			{
				this.printLogMessage(getPrintLogInfo("failed to update devcie's setting,no callback...", 1));
				return false;
			}
			// Uninitialized is reported as -2, distinct from the 1 used for bad address or
			// payload.
			if (!this.initFlag)
			{
				this.printLogMessage(getPrintLogInfo("failed to update devcie's setting,uninitialized...", 1));
				listener.onFailure(-2);
				return false;
			}
			// TextUtils.isEmpty treats both null and "" as a missing address.
			if (TextUtils.isEmpty(mac))
			{
				result = "failed to update devcie's setting,no device..." + result;
				this.printLogMessage(getGeneralLogInfo(null, result, LogType.Warning_Message, null, true));
				listener.onFailure(1);
				return false;
			}

			// A null from the builder is reported with the same code 1 as a missing address, so
			// callers cannot tell the two apart.
			if (commandValue == null)
			{
				result = "failed to update device's setting,no data..." + result;
				this.printLogMessage(getGeneralLogInfo(null, result, LogType.Warning_Message, null, true));
				listener.onFailure(1);
				return false;
			}
			// Only the success path logs with the device address and the operating-message type.
			result = "update setting info=" + result + "; device[" + mac + "]";
			this.printLogMessage(getGeneralLogInfo(mac, result, LogType.Operating_Msg, null, true));
			return true;
		} catch (Exception e)
		{
			// Here the profile is concatenated through its toString, not through its command value
			// as in the other logs.
			this.printLogMessage(getGeneralLogInfo(null,
					"failed to update device's setting,has exception:" + settingProfileOption, LogType.Program_Exception,
					null, true));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 推送设备消息
	 * 
	 * @param mac
	 *            设备地址
	 * @param messageInfo
	 *            设备消息
	 * @param listener
	 *            监听器
	 */
	@Override
	public void pushDeviceMessage(String mac, DeviceMessage messageInfo, OnSettingListener listener)
	{
		// The payload is built before messageInfo is null-checked; the permission check then
		// decides on whatever the builder returned.
		byte[] commandValue = DeviceCommandBuilder.buildDeviceMessageCommand(messageInfo);
		PacketProfile settingProfileOption = PacketProfile.UNKNOWN;
		// With a null message the profile stays UNKNOWN.
		if (messageInfo != null)
		{
			// The profile comes from the message's own command code, so one method serves every
			// message kind the lookup maps.
			settingProfileOption = PacketProfile.getPacketCmd(messageInfo.getCmd());
		}
		// Returns early on refusal; the check has already notified the listener, so nothing more
		// is reported here.
		boolean checkResult = checkSettingPermission(mac, commandValue, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}

		// The dispatcher routes by address and reports the outcome to the same listener that
		// received any refusal.
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(commandValue);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(settingProfileOption);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	/**
	 * 设置心率范围
	 * 
	 * @param mac
	 * @param beginHeartRateValue
	 * @param endHeartRateValue
	 * @param listener
	 */
	@Override
	public void setHeartRateRange(String mac, int beginHeartRateValue, int endHeartRateValue, OnSettingListener listener)
	{
		// The same fixed profile is used for the check's log and for the packet.
		PacketProfile settingProfileOption = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE;
		// Begin and end values are passed to the builder unchanged; no ordering or range check
		// happens here.
		byte[] commandValue = DeviceCommandBuilder.buildHeartRateRangeCommand(beginHeartRateValue, endHeartRateValue);
		boolean checkResult = checkSettingPermission(mac, commandValue, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(commandValue);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	/**
	 * Records the phone's GPS state in the dispatcher and pushes it to every eligible device that
	 * is ready. There is no caller listener: uninitialized state is only logged, and device
	 * replies go to a GpsStatusCallback.
	 */
	@Override
	public void updatePhoneGpsStatus(boolean enable)
	{
		if (!initFlag)
		{
			this.printLogMessage(getPrintLogInfo("failed to update gps status,uninitialized..", 1));
			return;
		}

		// Disabled maps to Unavailable and enabled maps to PositioningFailure; that is the status
		// the dispatcher keeps.
		PhoneGpsStatus phoneGpsStatus = PhoneGpsStatus.Unavailable;
		if (enable)
		{
			phoneGpsStatus = PhoneGpsStatus.PositioningFailure;
		}
		// Stored before any device check, so the state is kept even when no device is known.
		CommandDispatcher.getInstance().setPhoneGpsStatus(phoneGpsStatus);

		// 发送指令 (根据设备是否连接)
		Map<String, LsDeviceInfo> deviceMap = DeviceManager.getInstance().getDeviceMap();
		// No known devices means nothing to send; the stored status still stands.
		if (deviceMap == null || deviceMap.size() == 0)
		{
			return;
		}
		// The values view is checked again for null or empty before iterating.
		Collection<LsDeviceInfo> devices = deviceMap.values();
		if (devices == null || devices.size() == 0)
		{
			return;
		}
		// Built once and shared by every packet sent in the loop.
		byte[] bytes = DeviceCommandBuilder.buildGpsStateCommand(enable);
		for (LsDeviceInfo lsDeviceInfo : devices)
		{
			// Only devices whose type is "04" and whose protocol matches A5's name, both ignoring
			// case, are eligible; others are skipped without a log.
			if (lsDeviceInfo == null || !"04".equalsIgnoreCase(lsDeviceInfo.getDeviceType())
					|| !ProtocolType.A5.toString().equalsIgnoreCase(lsDeviceInfo.getProtocolType()))
			{
				continue;
			}
			// check state
			String mac = lsDeviceInfo.getMacAddress();
			// The worker is looked up by the device's address for the connection state check.
			BleDevice deviceWorker = DeviceManager.getInstance().getDeviceWorker(mac);
			// Devices with no worker, or a worker that is not a DeviceSyncWorker, are skipped
			// silently.
			if (deviceWorker != null && (deviceWorker instanceof DeviceSyncWorker))
			{
				CharacteristicStatus connStatus = deviceWorker.getCharacteristicStatus();
				// Sends only when the characteristic state is ENABLE_DONE, DISABLE_DONE or
				// READ_DONE; any other state is logged as a warning and that device is skipped.
				if (CharacteristicStatus.ENABLE_DONE != connStatus && CharacteristicStatus.DISABLE_DONE != connStatus
						&& CharacteristicStatus.READ_DONE != connStatus)
				{
					String logMsg = "failed to send gps status to device,status=" + connStatus;
					this.printLogMessage(getGeneralLogInfo(lsDeviceInfo.getMacAddress(), logMsg,
							LogType.Warning_Message, null, true));
					continue;
				}

				// Each eligible device gets its own packet carrying the shared payload and the GPS
				// state profile.
				CommandPacket commandPacket = new CommandPacket();
				commandPacket.setData(bytes);
				commandPacket.setMacAddress(mac);
				commandPacket.setProfile(PacketProfile.PUSH_GPS_STATE);
				// A new callback bound to this instance handles each device's result.
				CommandDispatcher.getInstance().sendCommand(mac, commandPacket, new GpsStatusCallback(this));
			}
		}

	}

	/**
	 * Unlike the other setters this skips checkSettingPermission: the builder returns a complete
	 * packet, and failures are reported directly.
	 */
	@Override
	public void updateWeightScaleSetting(String device, DeviceConfigInfoType settingType, Object configInfo,
			OnSettingListener listener)
	{
		// Without a listener the call is dropped silently.
		if (listener == null)
		{
			return;
		}
		// Uninitialized is reported with the same -2 code the common check uses.
		if (!this.initFlag)
		{
			listener.onFailure(-2);
			return;
		}
		// The formatted address is only tested for null; the packet is addressed and sent with the
		// device string as the caller gave it.
		String mac = AddressHelper.formatMacAddress(device);
		// check data
		CommandPacket commandPacket = DeviceCommandBuilder.buildConfigInfoCommand(settingType, configInfo);
		// Both a valid address and a built packet are required before sending.
		if (mac != null && commandPacket != null)
		{
			commandPacket.setMacAddress(device);
			CommandDispatcher.getInstance().sendCommand(device, commandPacket, listener);
		} else
		{
			// An invalid address and an unsupported setting are both reported as 1.
			listener.onFailure(1);
		}

	}

	/**
	 * Checks the listener, initialization and address only, then hands the on/off switch to
	 * DeviceManager, which gets the listener.
	 */
	@Override
	public void setRealtimeHeartRateSyncState(String mac, boolean flag, OnSettingListener callbackListener)
	{
		PacketProfile settingProfileOption = PacketProfile.REAL_TIME_MEASURE_DATA;

		// An empty array is passed so the payload check always succeeds; no command bytes are
		// built here.
		boolean checkResult = checkSettingPermission(mac, new byte[] {}, callbackListener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		// Reached only after the check passes, so DeviceManager never sees an uninitialized call.
		DeviceManager.getInstance().setRealtimeHeartRateSyncState(mac, flag, callbackListener);
	}

	@Override
	public void updateDeviceBehaviorReminder(String mac, BehaviorRemindInfo remindInfo, OnSettingListener listener)
	{
		// The reminder is encoded before validation so the check can refuse a null payload.
		byte[] commandValue = DeviceCommandBuilder.buildBehaviorRemindCommand(remindInfo);
		PacketProfile settingProfileOption = PacketProfile.PUSH_BEHAVIOR_REMINDER;
		boolean checkResult = checkSettingPermission(mac, commandValue, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}

		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(commandValue);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(settingProfileOption);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateDeviceDistanceUnit(String mac, LengthUnit lengthUnit, OnSettingListener listener)
	{
		// The unit is encoded first; the PUSH_UNIT profile names the packet for both the log and
		// the dispatcher.
		byte[] data = DeviceCommandBuilder.buildLengthUnitCommand(lengthUnit);
		boolean permission = this.checkSettingPermission(mac, data, listener, PacketProfile.PUSH_UNIT);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_UNIT);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateDeviceFunctionInfo(String mac, DeviceFunctionInfo info, OnSettingListener listener)
	{
		// Function switches are sent as one payload under a single profile.
		byte[] data = DeviceCommandBuilder.buildFunctionSwitchCommand(info);
		PacketProfile settingProfileOption = PacketProfile.PUSH_FUNCTION_SWITCH;
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}

		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(settingProfileOption);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateDeviceLanguage(String mac, DeviceLanguage deviceLanguage, OnSettingListener listener)
	{
		// The language enum is encoded by the builder; this method adds no mapping of its own.
		byte[] data = DeviceCommandBuilder.buildLanguageCommand(deviceLanguage);
		boolean permission = this.checkSettingPermission(mac, data, listener, PacketProfile.PUSH_LANGUAGE);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_LANGUAGE);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateDeviceTimeFormat(String mac, HourSystem hourSystem, OnSettingListener listener)
	{
		// The hour system is encoded by the builder before the usual checks.
		byte[] data = DeviceCommandBuilder.buildTimeFormatCommand(hourSystem);
		boolean permission = this.checkSettingPermission(mac, data, listener, PacketProfile.PUSH_TIME_FORMAT);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_TIME_FORMAT);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateHeartRateDetection(String mac, boolean isAllDay, String startTime, String endTime,
			OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER;
		// The all-day flag and the start and end time strings are encoded together; their format
		// is checked by the builder, not here.
		byte[] data = DeviceCommandBuilder.buildHeartRateDetectionCommand(isAllDay, startTime, endTime);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateHeartRateRange(String mac, int age, List details, OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE;
		// Age and the details list go into one payload under the age-based range profile.
		byte[] data = DeviceCommandBuilder.buildHeartRateRangeForAgeCommand(age, details);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updateMessageRemind(String mac, boolean isEnable, MessageType messageType, OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		// The message type is first mapped to a remind command by toMessageRemindCmd, then encoded
		// with the enable flag.
		byte[] data = DeviceCommandBuilder.buildMessageRemindCommand(isEnable,
				DeviceCommandBuilder.toMessageRemindCmd(messageType));
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		// logger
		String log = "disable message remind,type=" + messageType;
		// The log text defaults to the disable wording and switches only when enabling.
		if (isEnable)
		{
			log = "enable message remind,type=" + messageType;
		}
		// Logged to AppLogger only after the check passes, so refused calls leave no remind-log
		// entry.
		AppLogger.getInstance().logMessage(mac, LogType.Message_Remind, true, log, null);
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerAlarmClock(String mac, boolean isEnable, List clocks,
			OnSettingListener listener)
	{
		PacketProfile option = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
		// The single payload is built to pass the permission check and is also set on the packet.
		byte[] data = DeviceCommandBuilder.buildAlarmClockCommand(isEnable, clocks);
		boolean checkResult = checkSettingPermission(mac, data, listener, option);
		if (!checkResult)
		{
			return;
		}
		// A separate per-clock packet list is built from the same inputs.
		List commands = PacketBuilder.buildAlarmClockPackets(isEnable, clocks);
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		// The packet carries both the combined payload and the packet list, the only setter here
		// that sets a list.
		commandPacket.setPacketList(commands);
		commandPacket.setProfile(PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerAntiLostInfo(String mac, PedometerAntiLostInfo info, OnSettingListener listener)
	{
		PacketProfile option = PacketProfile.PUSH_ANTI_LOST;
		// Anti-lost settings are encoded as one payload under PUSH_ANTI_LOST.
		byte[] data = DeviceCommandBuilder.buildAntiLostCommand(info);
		boolean checkResult = checkSettingPermission(mac, data, listener, option);
		if (!checkResult)
		{
			return;
		}

		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_ANTI_LOST);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerAutoRecognition(String mac, List details,
			OnSettingListener listener)
	{
		// The details list is encoded whole and sent under the auto-recognition profile.
		byte[] data = DeviceCommandBuilder.buildAutoRecognitionCommand(details);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_AUTO_RECOGNITION);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_AUTO_RECOGNITION);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerCallRemind(String mac, boolean isEnable, PedometerCallReminderInfo info,
			OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		// Shares the PUSH_CALLS_TO_REMIND_TO_PEDOMETER profile with updateMessageRemind; only the
		// builder and its inputs differ.
		byte[] data = DeviceCommandBuilder.buildCallReminderCommand(isEnable, info);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerDialPeace(String mac, PedometerDialPeaceInfo dialPeaceInfo, OnSettingListener listener)
	{
		// dialPeaceInfo must not be null: getDialPeace is called before checkSettingPermission
		// runs, so the listener is not consulted first.
		byte[] data = DeviceCommandBuilder.buildDialStyleCommand(dialPeaceInfo.getDialPeace());
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_CLOCK_DIA_STYLE);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_CLOCK_DIA_STYLE);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerEncourage(String mac, PedometerEncourage encourage, OnSettingListener listener)
	{
		// The encourage settings are sent under the multi-encourage profile.
		byte[] data = DeviceCommandBuilder.buildEncourageCommand(encourage);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_ENCOURAGE_MULTI);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_ENCOURAGE_MULTI);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerEventReminder(String mac, PedometerEventReminder eventReminder, OnSettingListener listener)
	{
		// The event reminder is encoded in full before validation.
		byte[] data = DeviceCommandBuilder.buildEventReminderCommand(eventReminder);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_EVENT_REMINDER);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_EVENT_REMINDER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerHeartDetectionMode(String mac, HeartRateDetectionMode heartMode,
			OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_HEART_DETECTION;
		// Only the detection mode enum is encoded under PUSH_HEART_DETECTION.
		byte[] data = DeviceCommandBuilder.buildHeartRateDetectionModeCommand(heartMode);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_HEART_DETECTION);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerHeartRateAlert(String mac, PedometerHeartRateAlert heartRateAlert,
			OnSettingListener listener)
	{
		// The alert thresholds are encoded by the builder and sent under PUSH_HEART_RATE_ALERT.
		byte[] data = DeviceCommandBuilder.buildHeartRateAlertCommand(heartRateAlert);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_HEART_RATE_ALERT);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_HEART_RATE_ALERT);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerNightMode(String mac, boolean isEnable, PedometerNightMode pedometerNight,
			OnSettingListener listener)
	{
		// The enable flag and the night window are encoded together.
		byte[] data = DeviceCommandBuilder.buildNightModeCommand(isEnable, pedometerNight);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_ATNIGHT);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_ATNIGHT);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerPageSequence(String mac, List sequences, OnSettingListener listener)
	{
		// The page order list is encoded as one payload under PUSH_PAGE_CUSTOM.
		byte[] data = DeviceCommandBuilder.buildPageCommand(sequences);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_PAGE_CUSTOM);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_PAGE_CUSTOM);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerScreenMode(String mac, PedometerScreenMode screenMode, OnSettingListener listener)
	{
		// The screen mode enum is encoded and sent under PUSH_SCREEN_MODE.
		byte[] data = DeviceCommandBuilder.buildScreenModeCommand(screenMode);
		boolean permission = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_SCREEN_MODE);
		if (!permission)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_SCREEN_MODE);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerSedentary(String mac, boolean isEnable, List sedentarys,
			OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER;
		// Only the sedentary list is passed to the builder; the payload then goes through the
		// usual check.
		byte[] data = DeviceCommandBuilder.buildSedentaryCommand(sedentarys);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerSportsInfo(String mac, PedometerSportsInfo sportsInfo, OnSettingListener listener)
	{
		// Sports info is encoded and sent under PUSH_SPORTS_INFO.
		byte[] commandValue = DeviceCommandBuilder.buildSportsInfoCommand(sportsInfo);
		boolean checkResult = checkSettingPermission(mac, commandValue, listener, PacketProfile.PUSH_SPORTS_INFO);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(commandValue);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_SPORTS_INFO);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerStepGoal(String mac, boolean isEnable, int goal, OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO;
		// The enable flag and the step goal are encoded into one payload under the encourage-info
		// profile.
		byte[] data = DeviceCommandBuilder.buildEncourageInfoCommand(isEnable, goal);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerSwimmingInfo(String mac, PedometerSwimmingInfo swimmingInfo, OnSettingListener listener)
	{
		// Swimming settings are encoded and sent under PUSH_SWIMMING_INFO.
		byte[] commandValue = DeviceCommandBuilder.buildSwimmingInfoCommand(swimmingInfo);
		boolean checkResult = this.checkSettingPermission(mac, commandValue, listener,
				PacketProfile.PUSH_SWIMMING_INFO);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(commandValue);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_SWIMMING_INFO);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerUserInfo(String mac, PedometerUserInfo userInfo, OnSettingListener listener)
	{
		PacketProfile settingProfileOption = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER;
		// User info is encoded before validation so a null payload is refused with code 1.
		byte[] data = DeviceCommandBuilder.buildPedometerUserInfoCommand(userInfo);
		boolean checkResult = checkSettingPermission(mac, data, listener, settingProfileOption);
		if (!checkResult)
		{
			return;
		}

		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_USER_INFO_TO_PEDOMETER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerWearingStyles(String mac, PedometerWearingStyles styles, OnSettingListener listener)
	{
		// The wearing style enum is encoded under PUSH_WEARING_WAY.
		byte[] data = DeviceCommandBuilder.buildWearingStyleCommand(styles);
		boolean checkResult = this.checkSettingPermission(mac, data, listener,
				PacketProfile.PUSH_WEARING_WAY);
		if (!checkResult)
		{
			return;
		}

		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_WEARING_WAY);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}

	@Override
	public void updatePedometerWeather(String mac, PedometerWeather weather, OnSettingListener listener)
	{
		// The weather object is encoded by the builder and sent under PUSH_WEATHER, the same path
		// as the other setters.
		byte[] data = DeviceCommandBuilder.buildWeatherCommand(weather);
		boolean checkResult = checkSettingPermission(mac, data, listener, PacketProfile.PUSH_WEATHER);
		if (!checkResult)
		{
			return;
		}
		CommandPacket commandPacket = new CommandPacket();
		commandPacket.setData(data);
		commandPacket.setMacAddress(mac);
		commandPacket.setProfile(PacketProfile.PUSH_WEATHER);
		CommandDispatcher.getInstance().sendCommand(mac, commandPacket, listener);
	}
}
