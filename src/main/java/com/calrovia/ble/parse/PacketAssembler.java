/*
 * Reassembles BLE notification chunks into whole protocol frames and passes each one to the
 * GattCallback. onDataReceived turns every chunk into an uppercase hex string. A chunk containing
 * FE01 starts a frame and supplies its total byte length. Later chunks are appended to the shared
 * buffer until that many bytes have arrived. The completed frame then goes to parseFrame, which
 * splits the 8-byte header into length, command and a two-byte mac field, and for command 10002
 * decodes the body according to the device's protocol type.
 */
package com.calrovia.ble.parse;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.util.ByteUtils;

import java.util.UUID;

/**
 * 协议报文组合工具类
 *
 */
public class PacketAssembler extends BasePacketHandler {
	private GattCallback listener;
	private LsDeviceInfo deviceInfo;
	// 报文缓存器
	private StringBuffer buffer;
	// 包头解析状态
	private boolean headerPending;
	// 报文数据体长度
	private int expectedLength;

	/**
	 * 初始化工具类
	 * @param device 蓝牙设备对象
	 * @param listener  解析后的数据回调对象
	 */
	public PacketAssembler(LsDeviceInfo device, GattCallback listener) {
		this.deviceInfo = device;
		this.listener = listener;
		this.headerPending = true;
		this.buffer = new StringBuffer();
	}

	/**
	 * 分析报文封装类
	 */
	private DataPacket parseFrame(String byteArray) {
		if (TextUtils.isEmpty(byteArray)) {
			return null;
		}
		DataPacket dataPacket = new DataPacket();
		String dataText = byteArray.replace(" ", "");
		if (dataText.length() < 16) {
			return null;
		}
		int cmd = Integer.valueOf(dataText.substring(8, 12), 16);
		String mac = dataText.substring(12, 16);
		int bodyLenth = Integer.valueOf(dataText.substring(4, 8), 16);
		if (bodyLenth < 8) {
			return null;
		}
		// The length at hex chars 4–8 counts the whole frame including the 8-byte header, so the
		// body ends at bodyLenth*2 hex chars; e.g. 0x0014 = 20 bytes gives data = chars 16 to 40,
		// 12 bytes.
		int dataLength = (bodyLenth - 8) * 2 + 16;
		if (dataLength > dataText.length()) {
			return null;
		}
		String data = dataText.substring(16, dataLength);
		dataPacket.setData(data);
		dataPacket.setCommand(cmd);
		dataPacket.setMac(mac);
		if (10001 == cmd) {
			return dataPacket;
		} else if (10003 == cmd) {
			return dataPacket;
		} else if (10002 == cmd) {
			String utilData = "";
			String type = "";
			// Only the two WeChat pedometer protocol types decode a 10002 body; for them data
			// becomes the decoded text and type its first two characters, left empty when decoding
			// yields nothing, while other protocol types keep the raw hex body.
			if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
				byte[] bytes = ByteUtils.hexToBytes(data);
				if (bytes == null) {
					utilData = "";
				} else {
					utilData = PacketBuilder.decodeResponse(bytes);
					if (utilData != null && !utilData.equals("")) {
						type = utilData.substring(0, 2);
					}
				}
			} else if (ProtocolType.WECHAT_CALL_PEDOMETER.toString()
					.equalsIgnoreCase(deviceInfo.getProtocolType())) {
				byte[] bytes = ByteUtils.hexToBytes(data);
				if (bytes == null) {
					utilData = "";
				} else {
					utilData = PacketBuilder.decodeToHexString(bytes);
					if (utilData != null && utilData.length() != 0) {
						type = utilData.substring(0, 2);
					}
				}
			} else {
				return dataPacket;
			}
			dataPacket.setData(utilData);
			dataPacket.setType(type);
		}

		return dataPacket;
	}

	/**
	 * ble数据回调
	 */
	@Override
	public void onDataReceived(UUID chartId, byte[] byteArray,String data) {
		String dataText = null;
		// 把每一byte转16進制组成字串
		if (byteArray != null && byteArray.length > 0) {
			StringBuilder stringBuilder = new StringBuilder(byteArray.length);
			for (byte byteChar : byteArray) {
				// Each byte becomes two uppercase hex digits and a space, with negative bytes
				// printed as their unsigned value (e.g. -1 as FF); the spaces are stripped again
				// below.
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			dataText = stringBuilder.toString();
		}
		if (dataText == null) {
			return;
		}
		String tempData = dataText.replace(" ", "");
		// 报文包头处理
		if (headerPending) {
			// FE01 may sit anywhere in the chunk, but the length is always read from hex chars 4–8
			// of the chunk; a length under 8 cannot hold the header, so headerPending stays true
			// and expectedLength is 0.
			if ((tempData.contains("FE01") || tempData.contains("fe01")) && tempData.length() >= 8) {
				expectedLength = Integer.valueOf(tempData.substring(4, 8), 16);
				if (expectedLength < 8) {
					expectedLength = 0;
				} else {
					headerPending = false;
				}
			} else {
				expectedLength = 0;
			}
			// Every chunk read while a header is pending discards any partial frame still
			// buffered.
			buffer.replace(0, buffer.length(), "");
		}
		// 报文缓存处理
		if (buffer.length() < expectedLength * 2) {
			buffer.append(tempData);
		}
		// 报文组合
		if (buffer.toString().length() >= expectedLength * 2) {
			String data16 = buffer.toString().substring(0, expectedLength * 2);
			headerPending = true;
			DataPacket dataPacket = parseFrame(data16);
			listener.onDataParsed(deviceInfo.getMacAddress(), dataPacket);
		}
	}

}
