/*
 * Builds outgoing device command frames as lists of hex-string chunks and decodes response
 * payloads. Six builders wrap their payload in a message carrying the default type-1 command, turn
 * its bytes into hex and pass it to buildBinaryPackets. That method prefixes "fe01", a two-byte
 * length, the request id in hex and the device id, then splitIntoChunks cuts the result into
 * 40-character pieces. The alarm-clock, device-query and raw builders wrap a BinaryMessage with
 * the default SecurityKey and repeat that framing inline, using a fixed "7531" id and "0000" in
 * the device-id slot. Other helpers map command codes to PacketProfile values and pull the data
 * field out of a parsed response.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All members are static and the only fields are constants, so no state is kept between calls.
 */
public class PacketBuilder {
	
	private static final String TAG = "ai";
	
	/** 目标值分类为 步数 **/
	public static final byte  PUSH_COMMAND_TARGET_STATE_STEP                  = 1;
	/** 目标值分类为 卡量 **/
	public static final byte  PUSH_COMMAND_TARGET_STATE_CALORIES              = 2;	
	/** 目标值分类为 距离  **/
	public static final byte  PUSH_COMMAND_TARGET_STATE_DISTANCE              = 3;	
	/** 目标值分类为 运动时间 **/
	public static final byte  PUSH_COMMAND_TARGET_STATE_EXERCISE_AMOUNT       = 4;	
	/** 删除包状态位 保存数据 **/
	public static final byte  PUSH_COMMAND_DELETE_FLAG_SAVE                   = 0;	
	/** 删除包状态位 删除数据 **/
	public static final byte  PUSH_COMMAND_DELETE_FLAG_DELETE                 = 1;	
	/** 删除包状态位 重发数据 **/
	public static final byte  PUSH_COMMAND_DELETE_FLAG_RESEND                 = 2;
	
	/**
	 * 构造默认请求的命令类型
	 * 
	 * @return
	 */
	public static Command buildDefaultRequest() {
		// Every Command, Message or StringMessage built in this class carries this type-1 command;
		// the BinaryMessage builders use a SecurityKey instead.
		CommandBuilder build = Command.newBuilder();
		build.setType(1);
		return build.j();

	}

	/**
	 * Concatenates the command id, AddressHelper.getAddress(), two "FE"-tagged 6-digit hex values,
	 * a literal "01", the timestamp and the device id into a single hex string.
	 */
	public static String buildDataString(String commandId, float weight, float rate, int timestamp, int deviceId) {
		StringBuffer str = new StringBuffer();
		str.append(commandId).append(AddressHelper.getAddress());// 命令ID
		// The weight is scaled by 100 and truncated, so 65.5 becomes 6550, which is "1996" in hex
		// and "001996" after padding; padLeft never truncates, so values above 0xFFFFFF produce
		// more than six digits.
		String weightStr = Integer.toHexString((int) (weight * 100));
		str.append("FE").append(padLeft(weightStr, 6));
		String rateStr = Integer.toHexString((int) rate);
		str.append("FE").append(padLeft(rateStr, 6));
		str.append("01");
		String timeStr = Integer.toHexString(timestamp);
		// Only command "50" gets fixed widths (8 digits for time, 6 for device); for any other id
		// these fields keep whatever width toHexString gives, so a receiver cannot rely on their
		// positions.
		if (commandId.equals("50")) {
			timeStr = padLeft(timeStr, 8);
		}
		str.append(timeStr);
		String deviceStr = Integer.toHexString(deviceId);
		if (commandId.equals("50")) {
			deviceStr = padLeft(deviceStr, 6);
		}
		str.append(deviceStr);
		return str.toString();
	}

	/**
	 * Parses the bytes as a ResponseParser and returns its data as UTF-8 text; if parsing throws,
	 * the stack trace is printed and an empty string is returned.
	 */
	public static String decodeResponse(byte[] dataBytes) {
		String deviceId = "";
		try {
			ResponseParser rp = ResponseParser.parseFrom(dataBytes);
			deviceId = rp.getData().toStringUtf8();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * Lays out 4 header bytes (0x91, 0x01, 0x01, clock count) followed by 9 bytes per clock: id,
	 * on/off, hour, minute, weekday mask, vibration mode, duration, and two intensities. The array
	 * is sized for every clock in the list, but at most five are written, so any further slots
	 * remain zero.
	 */
	private static StringBuffer buildAlarmClockPacket(String command, List<PedometerAlarmClock> clocks) {
		if (clocks != null && clocks.size() > 0) {
			StringBuffer allHex = new StringBuffer();
			byte[] headerByte = new byte[4 + clocks.size() * 9];
			headerByte[0] = (byte) 0x91;
			headerByte[1] = 0x01;
			headerByte[2] = 0x01;
			headerByte[3] = (byte) clocks.size();

			int t = 0;
			// t is the smaller of the list size and 5, which caps how many clocks are encoded.
			if (clocks.size() < 5) {
				t = clocks.size();
			} else {
				t = 5;
			}
			int index = 4;
			for (int i = 0; i < t; i++) {
				// Each pass advances index by 8 and i by 1, so clock i starts at byte 4 + 9*i;
				// clock 0 fills bytes 4 to 12 and clock 1 starts at 13. Ids are simply the list
				// positions.
				headerByte[index + i] = (byte) i;// 闹钟id,当前根据顺序给，从0开始
				index++;
				PedometerAlarmClock model = clocks.get(i);

				if (model != null) {
					headerByte[index + i] = 0x00;
					if (model.isEnableSwitch()) {
						headerByte[index + i] = 0x01;
					}
					index++;
					headerByte[index + i] = (byte) DeviceCommandBuilder.parseHour(model.getTime());
					index++;
					headerByte[index + i] = (byte) DeviceCommandBuilder.parseMinute(model.getTime());
					index++;
					headerByte[index + i] = DeviceCommandBuilder.toWeekDayMask(model.getRepeatDay());
					index++;
					headerByte[index + i] = (byte) model.getVibrationMode().getValue();
					index++;
					// The duration is capped at 60 before the byte cast, so 90 is sent as 60.
					headerByte[index + i] = (byte) (model.getVibrationDuration() <= 60 ? model.getVibrationDuration() : 60);
					index++;
					headerByte[index + i] = (byte) model.getVibrationIntensity1();
					index++;
					headerByte[index + i] = (byte) model.getVibrationIntensity2();
				}
			}

			String headerStr = ByteUtils.toHexString(headerByte);
			allHex.append(headerStr);
			return allHex;
		}
		return null;
	}

	/**
	 * The payload is the UTF-8 text "update mode", framed under request id 20001 (hex "4e21").
	 */
	public static List buildUpdateModePackets(String deviceId) {
		ByteString modeData = ByteString.copyFromUtf8("update mode");

		Command command = buildDefaultRequest();

		MessageBuilder builder = Message.newBuilder();
		builder.setCommand(command);
		builder.setData(modeData);

		Message message = builder.j();

		byte[] dataBytes = message.e();
		int requestId = 20001;
		return buildBinaryPackets(deviceId, dataBytes, requestId);
	}

	/**
	 * Cuts the framed hex string into 40-character pieces. For example, 95 characters give two
	 * full chunks plus a 15-character tail; an empty string gives an empty list.
	 */
	public static List splitIntoChunks(final String hData, int typeId) {

		List<String> hexDatas = new ArrayList<String>();
		int indUnit = 40;// 每个数据包写入40个字符
		int count = hData.length() / indUnit; // 计算所有数据需要写入几个数据包
		int hdatalength = hData.length();
		for (int i = 0; i < count; i++) {
			// Spaces are removed after slicing, so a slice that contains spaces ends up shorter
			// than 40 characters.
			String _temp = hData.substring(i * indUnit, i * indUnit + indUnit).replace(" ", "");
			hexDatas.add(_temp);
		}

		int remain = hdatalength % indUnit;
		if (remain > 0) {
			String _temp = hData.substring(count * indUnit, hData.length());
			// Only typeId 30001 sends the tail through ByteUtils.fillToLength with 40. Every other
			// id, including 20001 to 20003 and 5555555 used in this class, leaves a short tail as
			// it is.
			if (typeId == 30001) {
				_temp = ByteUtils.fillToLength(_temp, indUnit);
			}
			hexDatas.add(_temp.replace(" ", ""));
		}
		return hexDatas;
	}

	/**
	 * The data is head plus "01" or "00", encoded as UTF-8 text, so each hex character becomes one
	 * byte; head "A1" with flag true sends the four bytes of "A101".
	 */
	public static List buildFlagPackets(String deviceId, boolean flag, String head) {
		StringMessageBuilder strBulider = StringMessage.newBuilder();
		Command command = buildDefaultRequest();
		strBulider.setCommand(command);
		try {
			strBulider.setData(ByteString.copyFrom(new StringBuffer().append(head).append(flag ? "01" : "00").toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringMessage strMessage = strBulider.j();

		byte[] dataBytes = strMessage.e();
		return buildBinaryPackets(deviceId, dataBytes, 20002);
	}

	/**
	 * The data string is head, then strId, then a fixed "01", then "01" or "00" for the flag, all
	 * sent as UTF-8 text under request id 20002.
	 */
	public static List buildFlagPacketsWithId(String deviceId, boolean flag, String head,String strId) {
		StringMessageBuilder strBulider = StringMessage.newBuilder();
		Command command = buildDefaultRequest();
		strBulider.setCommand(command);
		try {
			StringBuffer headStr=new StringBuffer();
			headStr.append(head);
			headStr.append(strId);
			headStr.append("01");
			if (flag){
				headStr.append("01");
			}else{
				headStr.append("00");
			}
			strBulider.setData(ByteString.copyFrom(headStr.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringMessage strMessage = strBulider.j();

		byte[] dataBytes = strMessage.e();
		return buildBinaryPackets(deviceId, dataBytes, 20002);
	}

	/**
	 * Frame layout is "fe01", a 4-digit hex length, the request id in hex, the deviceId string
	 * unchanged, then the payload hex. The whole frame is then split into 40-character chunks.
	 */
	public static List buildBinaryPackets(String deviceId, byte[] dataBytes, int requestId) {
		String binkeyStr = ByteUtils.bytesToHex(dataBytes);
		StringBuffer str = new StringBuffer();
		str.append("fe01");
		// The length counts the payload bytes plus 8. A 20-byte payload gives 28, written as
		// "001c".
		int lengthBkey = binkeyStr.length() / 2 + 8;
		str.append(padLeft(Integer.toHexString(lengthBkey), 4));
		// The id is not padded; 20002 gives the four digits "4e22", but an id above 0xFFFF would
		// be longer and shift every field that follows.
		str.append(Integer.toHexString(requestId));// 设备控制命令号

		str.append(deviceId);// 包括设备号
		str.append(binkeyStr);
		return splitIntoChunks(str.toString(), requestId);
	}

	/**
	 * When enable is false, the device-query packets are returned instead of any clock data.
	 */
	public static List buildAlarmClockPackets(boolean enable, List clocks) {
		if (!enable) {
			return buildDeviceQueryPackets();
		}

		StringBuffer hex = buildAlarmClockPacket("91", clocks);

		int requestId = 5555555;
		BinaryMessageBuilder binaryMessageBuilder = BinaryMessage.newBuilder();
		binaryMessageBuilder.setKey(SecurityKey.getDefaultInstance());
		try {
			// The hex text from buildAlarmClockPacket is stored as UTF-8 characters, one byte per
			// hex digit, not as decoded bytes.
			binaryMessageBuilder.setData(ByteString.copyFrom(hex.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BinaryMessage binaryMessage = binaryMessageBuilder.j();

		byte[] dataBytes = binaryMessage.e();
		String binkeyStr = ByteUtils.bytesToHex(dataBytes);
		StringBuffer str = new StringBuffer();
		str.append("fe01");
		int lengthBkey = binkeyStr.length() / 2 + 8;
		str.append(padLeft(Integer.toHexString(lengthBkey), 4));
		// The id field is the fixed "7531" and the device slot is "0000", while splitIntoChunks
		// receives 5555555, so the last chunk is not filled.
		str.append("7531");// 请求id
		str.append("0000");

		str.append(binkeyStr);
		return splitIntoChunks(str.toString(), requestId);
	}

	/**
	 * 是否支持该包类型
	 * 
	 * @param profile
	 * @return
	 */
	public static boolean isProfileSupported(PacketProfile profile) {
		// Every listed case falls through to default, so this returns true for every profile.
		switch (profile) {
		case EXCEPTION:
		case UNKNOWN:
		case PACKET_RESPONSE_COMMAND:
		case PUSH_CALL_MESSAGE:
		case PUSH_ANCS_MESSAGE:
		case PUSH_USER_INFO_TO_PEDOMETER:
		case PUSH_ALARM_CLOCK_TO_PEDOMETER:
		case PUSH_CALLS_TO_REMIND_TO_PEDOMETER:
		case PUSH_HEART_RATE_DETECTION_PEDOMETER:
		case PUSH_SEDENTARY_TO_PEDOMETER:
		case PUSH_ANTI_LOST:
		case PUSH_HEART_DETECTION:
		case PUSH_ATNIGHT:
		case PUSH_WEARING_WAY:
		case PUSH_SCREEN_MODE:
		case PUSH_PAGE_CUSTOM:
		case PUSH_CLOCK_DIA_STYLE:
		case PUSH_AUTO_RECOGNITION:
		case PUSH_EVENT_REMINDER:
		case PUSH_ENCOURAGE_MULTI:
		case PUSH_WEATHER:
		case PUSH_UNIT:
		case PUSH_TIME_FORMAT:
		case PUSH_HEART_RATE_ALERT:
		case PUSH_GPS_STATE:
		case PUSH_CONTROL_STATUS:
		case PUSH_SPORTS_INFO:
		case PUSH_SWIMMING_INFO:
		case PUSH_LANGUAGE:
		case PUSH_FUNCTION_SWITCH:
		case PUSH_MOMBO_PLUS_ENCOURAGE_INFO:
		case PUSH_MOMBO_PLUS_HEART_RATE_RANGE:
		case PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE:
		case QUERY_DEVICE_CONFIG_INFO:
		case PUSH_BEHAVIOR_REMINDER:
		case PUSH_DEVICE_MESSAGE:
		case PUSH_SPORT_REQUEST:
		case PUSH_MOOD_RECORD:
		case PEDOMETER_DATA_C7:
		case PEDOMETER_DATA_CA:
		case PEDOMETER_DATA_C9:
		case PEDOMETER_DATA_CE:
		case WEIGHT_DATA_CC:
		case WEIGHT_DATA_C3:
		case GLUCOSE_METER_98:
		case GLUCOSE_METER_99:
		case PEDOMETER_DATA_80:
		case PEDOMETER_DATA_82:
		case PEDOMETER_DATA_8B:
		case PEDOMETER_DATA_83:
		case PEDOMETER_DATA_8C:
		case PEDOMETER_DEVIE_INFO:
		case DAILY_MEASUREMENT_DATA:
		case PER_HOUR_MEASUREMENT_DATA:
		case SLEEP_DATA:
		case HEART_RATE_DATA:
		case SWIMMING_LAPS:
		case HEART_RATE_STATISTICS:
		case BLOOD_OXYGEN_DATA:
		case RUNNING_STATUS_DATA:
		case RUNNING_HEART_RATE_DATA:
		case RUNNING_CALORIE_DATA:
		case UPLOAD_DEVICE_CONFIG_INFO:
		case SPORTS_MODE_NOTIFY:
		case SPORTS_STATUS_DATA:
		case SPORTS_PACE_DATA:
		case SPORTS_HEART_RATE_DATA:
		case SPORTS_CALORIE_DATA:
		case DEVICE_LOG_INFO:
		case HEART_BEAT_DATA:
		case NEW_MEASURE_DATA:
		case CUSTOM_MEASURE_DATA:
		case PEDOMETER_PAIRING_RANDOM:
		case PEDOMETER_PAIRING_CONFIRM:
		case REMOTE_CONTROL_COMMAND:
		case DEVICE_STATUS:
		case DEVICE_REGISTE_DEVIEC_ID:
		case DEVICE_REGISTE_RESULT:
		case DEVICE_A6_AUTH:
		case DEVICE_A6_BIND_NOTICE:
		case DEVICE_A6_UNBIND_NOTICE:
		case DEVICE_A6_BIND_RESULT:
		case DEVICE_A6_UNBIND_RESULT:
		case DEVICE_A6_RECEIVER_AUTH:
		case DEVICE_A6_RECEIVER_INIT:
		case DEVICE_A6_RESPONSE_INIT:
		case DEVICE_A6_SETTING_CALLBACK:
		case DEVICE_A6_MEASURE_SETTING:
		case DEVICE_A6_WEIGHT_DATA:
		case PUSH_USER_INFO_TO_WEIGHT_FOR_A6:
		case PUSH_TIME_TO_WEIGHT_FOR_A6:
		case PUSH_TARGET_TO_WEIGHT_FOR_A6:
		case PUSH_UNIT_TO_WEIGHT_FOR_A6:
		case PUSH_CLEAR_DATA_TO_WEIGHT_FOR_A6:
		case RECEIVE_USER_INFO_TO_WEIGHT_FOR_A6:
		case RECEIVE_TARGET_TO_WEIGHT_FOR_A6:
		case RECEIVE_UNIT_TO_WEIGHT_FOR_A6:
		case A3_PRODUCT_USER_INFO:
		case REAL_TIME_MEASURE_DATA:
		default:
			return true;
		}
	}

	/**
	 * 根据命令码获取包类型
	 * 
	 * @param code
	 * @return
	 */
	public static PacketProfile profileFromCode(final String code) {
		// Matching ignores case, so "C7" and "c7" both give PEDOMETER_DATA_C7. Null, empty or
		// unlisted codes give UNKNOWN.
		if (code != null && code.length() > 0) {
			if (code.equalsIgnoreCase("c7")) {
				return PacketProfile.PEDOMETER_DATA_C7;
			} else if (code.equalsIgnoreCase("ca")) {
				return PacketProfile.PEDOMETER_DATA_CA;
			} else if (code.equalsIgnoreCase("c9")) {
				return PacketProfile.PEDOMETER_DATA_C9;
			} else if (code.equalsIgnoreCase("ce")) {
				return PacketProfile.PEDOMETER_DATA_CE;
			} else if (code.equalsIgnoreCase("cc")) {
				return PacketProfile.WEIGHT_DATA_CC;
			} else if (code.equalsIgnoreCase("c3")) {
				return PacketProfile.WEIGHT_DATA_C3;
			} else if (code.equalsIgnoreCase("80")) {
				return PacketProfile.PEDOMETER_DATA_80;
			} else if (code.equalsIgnoreCase("82")) {
				return PacketProfile.PEDOMETER_DATA_82;
			} else if (code.equalsIgnoreCase("8b")) {
				return PacketProfile.PEDOMETER_DATA_8B;
			} else if (code.equalsIgnoreCase("83")) {
				return PacketProfile.PEDOMETER_DATA_83;
			} else if (code.equalsIgnoreCase("8c")) {
				return PacketProfile.PEDOMETER_DATA_8C;
			} else if (code.equalsIgnoreCase("50")) {
				return PacketProfile.PEDOMETER_DEVIE_INFO;
			} else if (code.equalsIgnoreCase("51")) {
				return PacketProfile.DAILY_MEASUREMENT_DATA;
			} else if (code.equalsIgnoreCase("52")) {
				return PacketProfile.SLEEP_DATA;
			} else if (code.equalsIgnoreCase("98")) {
				return PacketProfile.GLUCOSE_METER_98;
			} else if (code.equalsIgnoreCase("99")) {
				return PacketProfile.GLUCOSE_METER_99;
			} else {
				return PacketProfile.UNKNOWN;
			}
		}
		return PacketProfile.UNKNOWN;
	}

	/**
	 * Prepends zeros up to len and never truncates: ("1c", 4) gives "001c" and ("12345", 4) stays
	 * "12345".
	 */
	private static String padLeft(String src, int len) {
		String out = "";
		for (int i = 0; i < len - src.length(); i++) {
			out = out + "0";
		}
		return out + src;

	}

	/**
	 * 构造请求，内容固定为"0"
	 * 
	 * @param command
	 * @return
	 */
	private static byte[] buildRequestBytes(String command) {
		// The data is always the single UTF-8 character "0"; the command argument does not affect
		// the bytes returned.
		Command comm = buildDefaultRequest();
		MessageBuilder builder = Message.newBuilder();
		builder.setCommand(comm);
		builder.setData(ByteString.copyFromUtf8("0"));
		Message message = builder.j();
		return message.e();
	}

	/**
	 * 构造时间同步请求
	 * 
	 * @param deviceId
	 * @return
	 */
	private static byte[] buildTimeSyncRequest(String deviceId) {
		// Sets type 1 and mode 2 on a TimeSyncMessage that also carries the default command.
		TimeSyncMessageBuilder builder = TimeSyncMessage.newBuilder();
		builder.setCommand(buildDefaultRequest());

		builder.setType(1);
		builder.setMode(2);
		
		// The offset at this moment includes daylight saving. The field holds whole hours, so the
		// integer division drops fractional hours and a +5:30 zone is sent as 5.
		Calendar cal=Calendar.getInstance();
		builder.setTimeZone(cal.getTimeZone().getOffset(cal.getTimeInMillis())/3600000);//设置时区，小时
		// Epoch seconds are cast to int, which stays positive only while the value fits in 31
		// bits.
		builder.setTimestamp((int)(cal.getTimeInMillis() / 1000));//设置时间，s

		TimeSyncMessage message = builder.j();

		return message.e();
	}

	/**
	 * Works like decodeResponse but returns the data bytes as hex; a parse failure leaves rp null
	 * and yields an empty string.
	 */
	public static String decodeToHexString(byte[] dataBytes) {
		ResponseParser rp = null;
		String hexStr ="";
		try {
			rp= ResponseParser.parseFrom(dataBytes);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		if (rp!=null && rp.getData()!=null){
			hexStr= ByteUtils.bytesToHex(rp.getData().toByteArray());
		}
		return hexStr;
	}

	/**
	 * The 3-byte body sets only 0x91 and 0x01; the third byte keeps Java's default of 0. Framing
	 * matches buildAlarmClockPackets, with "7531" and "0000".
	 */
	public static List buildDeviceQueryPackets() {
		StringBuffer allHex = new StringBuffer();
		byte[] headerByte = new byte[3];
		headerByte[0] = (byte) 0x91;
		headerByte[1] = 0x01;
		String headerStr = ByteUtils.toHexString(headerByte);
		allHex.append(headerStr);
		int requestId = 5555555;
		BinaryMessageBuilder binaryMessageBuilder = BinaryMessage.newBuilder();
		binaryMessageBuilder.setKey(SecurityKey.getDefaultInstance());
		try {
			binaryMessageBuilder.setData(ByteString.copyFrom(allHex.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BinaryMessage binaryMessage = binaryMessageBuilder.j();

		byte[] dataBytes = binaryMessage.e();
		String binkeyStr = ByteUtils.bytesToHex(dataBytes);
		StringBuffer str = new StringBuffer();
		str.append("fe01");
		int lengthBkey = binkeyStr.length() / 2 + 8;
		str.append(padLeft(Integer.toHexString(lengthBkey), 4));
		str.append("7531");// 查询闹钟请求id
		str.append("0000");

		str.append(binkeyStr);
		return splitIntoChunks(str.toString(), requestId);
	}

	/**
	 * The command string is written into the frame where the device id goes, and the payload is
	 * the fixed "0" request under id 20001.
	 */
	public static List buildPacketsFromCommand(String command) {
		byte[] dataBytes = buildRequestBytes(command);
		int requestId = 20001;// 控制命令
		return buildBinaryPackets(command, dataBytes, requestId);
	}

	/**
	 * Produces the same data and request id 20002 as buildFlagPackets for the same arguments.
	 */
	public static List buildFlagPacketsForMode(String deviceId, boolean flag, String head) {
		StringMessageBuilder strBulider = StringMessage.newBuilder();
		Command command = buildDefaultRequest();
		strBulider.setCommand(command);
		try {
			strBulider.setData(ByteString.copyFrom(new StringBuffer().append(head).append(flag ? "01" : "00").toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringMessage strMessage = strBulider.j();
		byte[] dataBytes = strMessage.e();
		return buildBinaryPackets(deviceId, dataBytes, 20002);
	}

	/**
	 * The time-sync message is framed under request id 20003, hex "4e23".
	 */
	public static List buildTimeSyncPackets(String deviceId) {
		byte[] dataBytes = buildTimeSyncRequest(deviceId);
		int requestId = 20003; // 时间同步-通信
		return buildBinaryPackets(deviceId, dataBytes, requestId);
	}

	/**
	 * The caller's bytes are hex-encoded and then stored as UTF-8 text inside a BinaryMessage,
	 * using the same fixed framing as the device-query packets.
	 */
	public static List buildRawPackets(byte[] bytes) {
		StringBuffer allHex = new StringBuffer();
		String headerStr = ByteUtils.toHexString(bytes);
		allHex.append(headerStr);
		int requestId = 5555555;
		BinaryMessageBuilder binaryMessageBuilder = BinaryMessage.newBuilder();
		binaryMessageBuilder.setKey(SecurityKey.getDefaultInstance());
		try {
			binaryMessageBuilder.setData(ByteString.copyFrom(allHex.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BinaryMessage binaryMessage = binaryMessageBuilder.j();

		byte[] dataBytes = binaryMessage.e();
		String binkeyStr = ByteUtils.bytesToHex(dataBytes);
		StringBuffer str = new StringBuffer();
		str.append("fe01");
		int lengthBkey = binkeyStr.length() / 2 + 8;
		str.append(padLeft(Integer.toHexString(lengthBkey), 4));
		str.append("7531");// 请求id
		str.append("0000");

		str.append(binkeyStr);
		return splitIntoChunks(str.toString(), requestId);
	}
}
