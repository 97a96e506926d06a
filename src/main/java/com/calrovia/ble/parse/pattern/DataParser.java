/*
 * Decodes fields out of hex-string packets according to a PatternBuilder layout. parseValue reads
 * one named field at its recorded offset, and parseTable fills a rows-by-columns table from the
 * repeating part of the layout, either field by field or in a run-length form where one value can
 * stand for several rows. Both go through parseField, which slices the hex text with sliceData and
 * converts the slice with the helper chosen by the field's type. Most helpers catch conversion
 * errors and return an empty string, while parseField returns null for a missing slice or an
 * unhandled type.
 */
package com.calrovia.ble.parse.pattern;

import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.event.LogType;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class DataParser {
	public static final int PARSE_TYPE_NORMAL = 0;
	public static final int PARSE_TYPE_TO_ASCII = 1;
	public static final int PARSE_TYPE_TO_INTEGER = 2;
	public static final int PARSE_TYPE_TO_TIME_HM = 3;
	public static final int PARSE_TYPE_TO_FLOAT = 4;
	public static final int PARSE_TYPE_TO_S_FLOAT = 5;
	public static final int PARSE_TYPE_TO_STATUS_COLLECTION = 6;
	public static final int PARSE_TYPE_TO_SLEEP_STATUS = 7;
	public static final int PARSE_TYPE_TO_BATTERY_VOLTAGE = 8;
	public static final int PARSE_TYPE_TO_DATA_WITH_NEXT_TYPE = 9;
	public static final int PARSE_TYPE_TO_BYTE = 10;
	public static final int PARSE_TYPE_TO_DELTA_UTC = 11;
	public static final int PARSE_TYPE_TO_MAC = 12;
	public static final int PARSE_TYPE_TO_MEASUREMENT_STATUS = 13;
	public static final int PARSE_TYPE_CHANGABLE = 14;

	public static final int PARSE_TYPE_ERROR = -1;

	public static final String SEPARATOR_TEXT_COMMA = ",";
	public static final String SEPARATOR_TEXT_SEMICOLON = ";";

	public static final String SEPARATOR_TIME_COLON = ":";

	/**
	 * Multiplier applied to each raw unit in parseDeltaUtc.
	 */
	public static final int BASE_UTC_DELTA = 5;
	/**
	 * Added to the raw battery reading after it is divided by 100.
	 */
	public static final float BASE_BATTERY_VOLTAGE = 1.6f;

	/**
	 * 根据起始index取得Hex String内容， 进行信息解析
	 * 
	 * @param entireData
	 *            全数据
	 * @param startIndex
	 *            开始取得的位置
	 * @param parseField
	 *            解析模板
	 * @return
	 */
	private static String parseField(String entireData, int startIndex, ParseField parseField) {
		int length = parseField.getLength();
		// A negative field length means the field runs to the end of the data; sliceData treats
		// endIndex -1 that way.
		int endIndex = length < 0 ? -1 : startIndex + length;
		int type = parseField.getType();

		// 如果是会变的 让他换型态
		if (PARSE_TYPE_CHANGABLE == type) {
			type = parseField.getChangeType();
		}

		StringBuilder utilData = sliceData(entireData, startIndex, endIndex);
		// A missing slice gives null, whereas a failed conversion in the helpers below usually
		// gives an empty string.
		if (utilData == null || utilData.toString() == null || utilData.toString().length() <= 0) {
			return null;
		}

		switch (type) {
		case PARSE_TYPE_NORMAL:
			return utilData.toString();

		case PARSE_TYPE_TO_ASCII:
			return hexToAscii(utilData);

		case PARSE_TYPE_TO_INTEGER:
			return parseLongHex(utilData);

		case PARSE_TYPE_TO_TIME_HM:
			return parseTime(utilData, SEPARATOR_TIME_COLON);

		case PARSE_TYPE_TO_FLOAT:
			return parseScaledUnsigned(utilData);

		case PARSE_TYPE_TO_S_FLOAT:
			return parseScaledSigned(utilData);

		case PARSE_TYPE_TO_STATUS_COLLECTION:

			return parseBits(utilData, SEPARATOR_TEXT_COMMA);

		case PARSE_TYPE_TO_SLEEP_STATUS:
			return parseSignedDelta(utilData, SEPARATOR_TEXT_COMMA);

		case PARSE_TYPE_TO_BATTERY_VOLTAGE:

			return parseBatteryVoltage(utilData);

		case PARSE_TYPE_TO_DATA_WITH_NEXT_TYPE:

			return parseSignedValue(utilData, SEPARATOR_TEXT_COMMA);

		case PARSE_TYPE_TO_BYTE:

			return parseByte(utilData);

		case PARSE_TYPE_TO_DELTA_UTC:

			return parseDeltaUtc(utilData);

		case PARSE_TYPE_TO_MAC:

			return parseMac(utilData);
		case PARSE_TYPE_TO_MEASUREMENT_STATUS:
			return parseStatusBits(utilData);

		// Any type without a case here, such as PARSE_TYPE_ERROR, returns null.
		default:
			break;
		}
		return null;
	}

	/**
	 * 呼叫此方法 解析单一指定position的值
	 * 
	 * @param entireData
	 *            全部封包资料
	 * @param parseTable
	 *            需先设定表格字段，才能取得字段位置信息
	 * @param position
	 *            专属pattern
	 */

	public static String parseValue(String entireData, PatternBuilder parseTable, String position) {
		String retStr = null;
		if (entireData != null && parseTable != null) {
			// Header fields use their recorded offset, trailer fields are placed after the whole
			// loop body, and a name in neither map gets -1.
			ParseField parseField = parseTable.getField(position);
			int fieldPosition = parseTable.getFieldOffset(position);
			retStr = parseField(entireData, fieldPosition, parseField);
		}
		return retStr;
	}

	/**
	 * 把Hex字串转成ASCII字串
	 */
	private static String hexToAscii(StringBuilder utilData) {
		StringBuilder stringBuilder = null;
		try {
			stringBuilder = new StringBuilder();
			if (utilData != null) {
				// Each pair of hex digits becomes one char, e.g. "4142" gives "AB"; an odd digit
				// count makes the last substring throw and the whole result becomes an empty
				// string.
				for (int i = 0; i < utilData.length(); i += 2) {
					String str = utilData.substring(i, i + 2);
					if (str != null && str != "" && str != " ") {
						int character = Integer.parseInt(str, 16);
						stringBuilder.append((char) character);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return stringBuilder.toString();
	}

	/**
	 * 剖析时间段
	 * 
	 * @param utilData
	 * @param separate
	 * @return
	 */
	private static String parseTime(StringBuilder utilData, String separate) {
		// The first two bytes are hour and minute, e.g. "0C1E" gives "12:30", and a third byte
		// adds seconds, so "0C1E05" gives "12:30:05"; a parse failure on hour or minute leaves the
		// empty string.
		String rtnValue = "";
		try {
			if (utilData != null) {
				// hour
				int hour = Integer.parseInt(utilData.substring(0, 2), 16);
				// minute
				int minute = Integer.parseInt(utilData.substring(2, 4), 16);

				String hourStr = String.valueOf(hour);
				String minuteStr = String.valueOf(minute);
				// 小于10补0
				if (hourStr.length() == 1) {
					hourStr = "0" + hour;

				}
				if (minuteStr.length() == 1) {
					minuteStr = "0" + minute;

				}
				rtnValue = hourStr + separate + minuteStr;

				if (utilData.length() >= 6) {
					// second
					int second = Integer.parseInt(utilData.substring(4, 6), 16);
					String secondStr = String.valueOf(second);
					// 小于10补0
					if (secondStr.length() == 1) {
						secondStr = "0" + second;
					}
					rtnValue += separate + secondStr;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnValue;
	}

	/**
	 * 解析资料 可以把设定长度内的hex string切出来
	 * 
	 * @param entireData
	 *            完整字串
	 * @param startIndex
	 *            开始位置
	 * @param endIndex
	 *            结束位置
	 * @return 切出来的hex String
	 */
	private static StringBuilder sliceData(String entireData, int startIndex, int endIndex) {
		StringBuilder retData = null;
		if (entireData != null && entireData.length() > 0) {
			// Returns null, with a log entry, when the data is empty or startIndex is at or past
			// its end; endIndex -1 takes the rest, and an endIndex past the end is clamped with a
			// warning, so a short packet yields a shorter slice instead of an exception.
			if (startIndex >= entireData.length()) {
				String remark = "unparse data=" + entireData + "; start index=" + "; end index=" + endIndex;
				AppLogger.getInstance().log(null, LogType.App_Message, false, remark, null);
			} else {
				if (endIndex < 0) {
					retData = new StringBuilder(entireData.substring(startIndex));
				} else if (endIndex > entireData.length()) {
					String remark = "warning,unparse data=" + entireData + "; start index=" + "; end index=" + endIndex;
					AppLogger.getInstance().log(null, LogType.App_Message, false, remark, null);
					retData = new StringBuilder(entireData.subSequence(startIndex, entireData.length()));
				} else {
					retData = new StringBuilder(entireData.subSequence(startIndex, endIndex));
				}
			}

		} else {
			String remark = "unparse data=" + entireData + "; start index=" + "; end index=" + endIndex;
			AppLogger.getInstance().log(null, LogType.App_Message, false, remark, null);
		}
		return retData;
	}

	/**
	 * Get profile data table, need specify parse type
	 * 
	 * @param hexStr
	 * @param parseGuide
	 * @return
	 */
	public static String[][] parseTable(String hexStr, PatternBuilder parseGuide) {
		if (hexStr == null || parseGuide == null) {
			return null;
		}
		List fieldList = parseGuide.getFieldList();
		int looperParseType = parseGuide.getParseType();
		int loopTime = parseGuide.getRowCount();
		int startIndex = parseGuide.getLoopStartIndex();
		int columnSize = fieldList.size();
		// Stays null when the parse type is neither of the two loop modes.
		String[][] retObj = null;
		// 表格压缩时用的解析
		if (looperParseType == PatternBuilder.LOOPER_PARSE_TYPE_UPZIPPING) {
			// The table is sized up front from getRowCount, so that count must cover every row the
			// packet encodes.
			retObj = (String[][]) Array.newInstance(String.class, loopTime, columnSize);
			int fieldPosition = startIndex;
			int countTotal = 0;
			int countRow = 0;
			// 最近一次解析出的行数，会累加到总数
			int repeatCount = 0;
			// Only column 0 is filled; the first field must convert to "value,flag" as
			// PARSE_TYPE_TO_DATA_WITH_NEXT_TYPE does. Flag 0 writes one row; flag 1 reads the next
			// field as a repeat count and writes the value that many times, e.g. 85 then 03 gives
			// three rows of "5" when the second field is integer typed. Decoding stops once the
			// counted rows reach getRowCount or a result has no comma.
			do {
				ParseField parseField = (ParseField) fieldList.get(0);
				String combineResult = parseField(hexStr, fieldPosition, parseField);
				if (combineResult != null && combineResult.length() > 0 && combineResult.indexOf(SEPARATOR_TEXT_COMMA) != -1) {
					String realValue = combineResult.substring(0, combineResult.indexOf(SEPARATOR_TEXT_COMMA));
					String flagValue = combineResult.substring(combineResult.indexOf(SEPARATOR_TEXT_COMMA) + 1);
					int flag = Integer.parseInt(flagValue);
					// The position advances past each field consumed: one field for flag 0, two
					// for flag 1.
					fieldPosition += parseField.getLength();
					// flag being 1 means continues
					if (flag == 0) {
						retObj[countRow][0] = realValue;
						countRow++;
						repeatCount = 1;
					} else if (flag == 1) {
						parseField = (ParseField) fieldList.get(1);
						combineResult = parseField(hexStr, fieldPosition, parseField);
						if (combineResult != null && combineResult.length() > 0) {
							repeatCount = Integer.parseInt(combineResult);
							for (int i = 0; i < repeatCount; i++) {
								retObj[countRow][0] = realValue;
								countRow++;
							}
							fieldPosition += parseField.getLength();
						}
					}
					countTotal += repeatCount;
				} else {
					break;
				}
			} while (loopTime - countTotal > 0);
			// 一般的解析
		} else if (looperParseType == PatternBuilder.LOOPER_PARSE_TYPE_NORMAL) {
			// A row count of -1 means rows run to the end of the data, e.g. 100 hex chars, loop
			// start 20 and getFieldCount 8 give (100-20)/8 = 10 rows; a partial row left over is
			// ignored.
			if (loopTime <= PatternBuilder.LOOP_TIMES_TO_END_OF_PATTERN) {
				int singleLoopLength = parseGuide.getFieldCount();
				loopTime = (hexStr.length() - startIndex) / singleLoopLength;
			}
			// set rows and columns
			retObj = (String[][]) Array.newInstance(String.class, loopTime, columnSize);
			int fieldPosition = startIndex;
			String parseResult = null;
			// Rows are read back to back from the loop start, each column advancing by its own
			// length, so cells past the end of a short packet come back null.
			for (int rowCount = 0; rowCount < loopTime; rowCount++) {
				for (int columnCount = 0; columnCount < columnSize; columnCount++) {
					ParseField parseField = (ParseField) fieldList.get(columnCount);
					parseResult = parseField(hexStr, fieldPosition, parseField);
					retObj[rowCount][columnCount] = parseResult;
					fieldPosition += parseField.getLength();
				}
			}
		}

		return retObj;
	}

	/**
	 * Hex转换LONG
	 */
	private static String parseLongHex(StringBuilder utilData) {
		try {
			// e.g. "01F4" gives "500"; a value above Long.MAX_VALUE throws and gives an empty
			// string.
			long data = Long.parseLong(utilData.toString(), 16);
			return String.valueOf(data);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 单一Byte拆解
	 * 
	 * @param utilData
	 * @param separate
	 * @return
	 */
	private static String parseBits(StringBuilder utilData, String separate) {
		try {
			StringBuilder stringBuilder = null;
			// Only the low byte is kept; bits 7–5, 4–3 and 2–0 give the three numbers, e.g. A9
			// (1010 1001) gives "5,1,1".
			byte a = (byte) Integer.parseInt(utilData.toString(), 16);
			// 用途
			int use = a & 0xE0;
			use = use >>> 5;
			// 睡眠阶段
			int sleepState = a & 0x18;
			sleepState = sleepState >>> 3;
			// 状态
			int state = a & 0x07;
			stringBuilder = new StringBuilder();
			stringBuilder.append(use).append(separate).append(sleepState).append(separate).append(state);
			return stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 科学记数法,正整数
	 */
	private static String parseScaledUnsigned(StringBuilder utilData) {
		try {
			// The first byte is a signed power-of-ten exponent and the rest an unsigned mantissa:
			// "FE04D2" is 1234 × 10^-2 = "12.34". The scale is the exponent's absolute value, so a
			// positive exponent also shows decimals: "0205" gives "500.00".
			int first = Integer.parseInt(utilData.substring(2), 16);
			byte second = (byte) Integer.parseInt(utilData.substring(0, 2), 16);
			BigDecimal bigDecimal = BigDecimal.valueOf(first * Math.pow(10, (double) second));
			bigDecimal = bigDecimal.setScale(Math.abs(second), RoundingMode.HALF_UP);
			return bigDecimal.toPlainString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 拆解型态,正整数
	 * 
	 * @param utilData
	 * @param separate
	 * @return
	 */
	private static String parseSignedDelta(StringBuilder utilData, String separate) {
		try {
			// 用于判断时间段方向
			byte directionValue = (byte) Integer.parseInt(utilData.toString(), 16);
			// 以byte做为儲存单位
			int value = directionValue & 0x7f;
			int direction = (directionValue & 0x80) >> 7;
			// Low seven bits are the value and the top bit the direction, e.g. 85 gives "5,1" and
			// 05 gives "5,0".
			return value + separate + direction;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 科学记数法,正负整数
	 */
	private static String parseScaledSigned(StringBuilder utilData) {
		try {
			// The first hex digit is a 4-bit two's-complement exponent (8–F map to -8…-1) and the
			// rest the mantissa: "F07B" is 123 × 10^-1 = "12.3".
			int first = Integer.parseInt(utilData.substring(1), 16);
			int second = Integer.parseInt(utilData.substring(0, 1), 16);
			if (second > 7) {
				second = second - 16;
			}
			BigDecimal bigDecimal = BigDecimal.valueOf(first * Math.pow(10, (double) second));
			bigDecimal = bigDecimal.setScale(Math.abs(second), RoundingMode.HALF_UP);
			return bigDecimal.toPlainString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解析出符号位和值
	 * 
	 * @param utilData
	 * @param separate
	 * @return
	 */
	private static String parseSignedValue(StringBuilder utilData, String separate) {
		StringBuilder retValue = null;
		try {
			byte headerValue = (byte) Integer.parseInt(utilData.toString(), 16);
			// Same split as parseSignedDelta; parseTable's run-length mode reads the flag after
			// the comma to decide whether a repeat count follows.
			int value = headerValue & 0x7f;
			int direction = (headerValue & 0x80) >> 7;
			retValue = new StringBuilder();
			retValue.append(value).append(separate).append(direction);
			return retValue.toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解析测量状态
	 */
	private static String parseStatusBits(StringBuilder utilData) {
		try {
			// Unlike parseBits, fields are read from the low bit and the input is not cut to a
			// byte: 53 (0101 0011) gives use 1, sleep 1, state 1, disconnect 0, mask 1, i.e.
			// "1,1,1,0,1".
			int bit = Integer.parseInt(utilData.toString(), 16);
			int use = bit & 0x01; // 用途
			int sleepState = (bit >>> 1) & 0x07; // 睡眠阶段
			int state = (bit >>> 4) & 0x01; // 修正资料情况
			int disconnect = (bit >>> 5) & 0x01; // 断线情况
			int maskState = (bit >>> 6) & 0x03; // 遮罩数据
			StringBuilder stringBuilder = null;
			stringBuilder = new StringBuilder();
			stringBuilder.append(use).append(SEPARATOR_TEXT_COMMA);
			stringBuilder.append(sleepState).append(SEPARATOR_TEXT_COMMA);
			stringBuilder.append(state).append(SEPARATOR_TEXT_COMMA);
			stringBuilder.append(disconnect).append(SEPARATOR_TEXT_COMMA);
			stringBuilder.append(maskState);
			return stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 解析电压
	 */
	private static String parseBatteryVoltage(StringBuilder utilData) {
		try {
			int originValue = Integer.parseInt(utilData.toString(), 16);
			// e.g. raw 0x64 = 100 gives 1.00 plus the 1.6 base, about 2.6.
			double voltage = originValue / 100.0 + BASE_BATTERY_VOLTAGE;
			return String.valueOf(voltage);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * byte解析
	 */
	private static String parseByte(StringBuilder utilData) {
		int originValue;
		try {
			originValue = Integer.parseInt(utilData.toString(), 16);
			// The cast reads the low byte as signed, so "FF" gives "-1" and "7F" gives "127".
			return String.valueOf((byte) originValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 解析 Delta UTC
	 */
	private static String parseDeltaUtc(StringBuilder utilData) {
		int originValue;
		try {
			originValue = Integer.parseInt(utilData.toString(), 16);
			// e.g. "0C" (12) gives "60".
			int result = BASE_UTC_DELTA * originValue;
			return String.valueOf(result);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Puts a colon between each pair of hex digits, e.g. "001122334455" becomes
	 * "00:11:22:33:44:55"; an odd digit count makes the last subSequence throw and the result is
	 * an empty string.
	 */
	private static String parseMac(StringBuilder utilData) {
		StringBuilder stringBuilder = null;
		try {
			stringBuilder = new StringBuilder();
			int length = utilData.length();
			for (int i = 0; i < length; i += 2) {
				stringBuilder.append(utilData.subSequence(i, i + 2));
				if (i < length - 2) {
					stringBuilder.append(':');
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return stringBuilder.toString();
	}
}
