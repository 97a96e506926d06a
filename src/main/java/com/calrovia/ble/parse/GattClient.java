package com.calrovia.ble.parse;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Framer of the A5 protocol. A frame is
 * flag (2 bytes, "AA01") | packet number (2 bytes) | length n (1 byte) | n bytes payload | sum (1 byte),
 * the sum being the low byte of the sum of all bytes before it. The payload starts with the
 * command code. Complete frames go to the listener as {@link DataPacket}s, routed by the first two
 * payload bytes (see {@link #dispatchResponse}).
 */
public class GattClient extends BasePacketHandler {
    /** Flag of the A5 frames. */
    public static final String A5_FLAG = "AA01";
    /** Longest payload in one frame. */
    private static final int MAX_PAYLOAD = 14;

    private final String macAddress;
    private final GattCallback listener;

    public GattClient(String macAddress, GattCallback listener) {
        this.macAddress = macAddress;
        this.listener = listener;
    }

    @Override
    public void onNotify(UUID characteristicUUID, byte[] data, String deviceAddress) {
        // Every notification is parsed as an A5 frame, whatever its characteristic.
        dispatchResponse(characteristicUUID, data, A5_FLAG);
    }

    @Override
    public void dispatchResponse(UUID characteristicUUID, byte[] data, String flag) {
        DataPacket packet = parseFrame(data);
        if (packet == null) {
            // A frame that cannot be parsed is only logged, at level 2, and the listener hears
            // nothing of it.
            printLogMessage(getPrintLogInfo("failed to parse A5 frame: " + ByteUtils.toDataString(data), 2));
            return;
        }
        // Parsing and logging still happen when there is no listener.
        if (listener == null) {
            return;
        }
        // routed by the first two payload bytes: auth and init requests, setting answers, user
        // info, an empty command (0x0000) is an ACK; everything else is data
        int code = packet.getData().length() >= 4 ? Integer.parseInt(packet.getData().substring(0, 4), 16) : -1;
        // A payload shorter than 2 bytes gives code -1, which ends in onPacketReceived. Frames
        // with a wrong sum are routed too, so listeners have to check isValid.
        if (code == PacketProfile.DEVICE_A6_RECEIVER_AUTH.getCommndValue()) {
            listener.onLoginRequest(macAddress, packet);
        } else if (code == PacketProfile.DEVICE_A6_RECEIVER_INIT.getCommndValue()) {
            listener.onInitRequest(macAddress, packet);
        } else if (code == PacketProfile.DEVICE_A6_SETTING_CALLBACK.getCommndValue()) {
            listener.onSettingResponse(macAddress, packet);
        } else if (code == PacketProfile.RECEIVE_USER_INFO_TO_WEIGHT_FOR_A6.getCommndValue()) {
            listener.onUserInfo(macAddress, packet);
        } else if (code == 0) {
            listener.onAckData(macAddress, packet);
        } else {
            listener.onPacketReceived(macAddress, packet);
        }
    }

    /** Incoming frame of the characteristic with the flag (same as dispatchResponse). */
    public void parseData(UUID characteristicUUID, byte[] data, String flag) {
        dispatchResponse(characteristicUUID, data, flag);
    }

    /** A DataPacket for the frame, or null when it is too short or its length does not fit. */
    public static DataPacket parseFrame(byte[] data) {
        // 6 bytes is the shortest frame: 5 header bytes plus the sum byte, with an empty payload.
        if (data == null || data.length < 6) {
            return null;
        }
        // The length byte is read unsigned, 0 to 255.
        int length = data[4] & 0xff;
        // The total must match exactly. For example, a 3-byte payload needs 5 + 3 + 1 = 9 bytes,
        // and any trailing byte makes the frame unparseable.
        if (5 + length + 1 != data.length) {
            return null;
        }
        int sum = 0;
        // The sum covers every byte except the last one, which is the checksum itself.
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        byte[] payload = new byte[length];
        System.arraycopy(data, 5, payload, 0, length);
        String payloadHex = ByteUtils.toHex(payload);
        DataPacket packet = new DataPacket();
        packet.setPacketFlag(ByteUtils.toHex(new byte[]{data[0], data[1]}));
        packet.setPacketNo(ByteUtils.toHex(new byte[]{data[2], data[3]}));
        packet.setLength(length);
        packet.setData(payloadHex);
        // The command is the first payload byte as two hex chars, and empty for an empty payload.
        packet.setCommand(payloadHex.length() >= 2 ? payloadHex.substring(0, 2) : "");
        // A wrong sum still yields a packet, marked not valid. Only the size checks return null.
        packet.setValid((sum & 0xff) == (data[data.length - 1] & 0xff));
        return packet;
    }

    @Override
    public byte[] buildPacket(String packetNo, byte[] content, String flag) {
        if (content == null) {
            return null;
        }
        // A null flag, or one that is not 4 hex chars, falls back to AA01.
        byte[] flagBytes = ByteUtils.hexToBytes(flag == null || flag.length() != 4 ? A5_FLAG : flag);
        // The packet number is padded to 4 hex chars, so "1" becomes bytes 00 01.
        byte[] number = ByteUtils.hexToBytes(ByteUtils.padLeft(packetNo == null ? "0" : packetNo, 4));
        byte[] frame = new byte[content.length + 6];
        frame[0] = flagBytes[0];
        frame[1] = flagBytes[1];
        frame[2] = number[0];
        frame[3] = number[1];
        // The length byte holds only the low 8 bits, so the content has to stay within 255 bytes.
        frame[4] = (byte) content.length;
        System.arraycopy(content, 0, frame, 5, content.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        // Only the low byte of the sum is kept. For example, AA 01 00 01 01 05 sums to 0xB2, which
        // becomes the last byte.
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** A response frame carries packet number 8000 (phone to device). */
    @Override
    public byte[] buildResponse(String deviceId, byte[] content, String sessionKey) {
        return buildPacket("8000", content, A5_FLAG);
    }

    /** The call-reminder messages for a phone number: one "C3" message per 14-char slice of its ASCII hex. */
    public static List<String> buildCallMessages(String number) {
        if (number == null || number.length() == 0) {
            // A null or empty number gives null, not an empty list.
            return null;
        }
        // getBytes uses the platform charset; digits encode as one ASCII byte each.
        String hex = ByteUtils.toHex(number.getBytes());
        List<String> messages = new ArrayList<>();
        // 12 payload bytes (24 hex chars) per message, which leaves room for the C3 and index
        // bytes within MAX_PAYLOAD.
        int slice = (MAX_PAYLOAD - 2) * 2;
        // This is ceiling division. An 11-digit number gives 22 hex chars and 1 message; a
        // 13-digit one gives 26 chars and 2 messages.
        int total = (hex.length() + slice - 1) / slice;
        for (int i = 0; i < total; i++) {
            String part = hex.substring(i * slice, Math.min(hex.length(), (i + 1) * slice));
            // The index byte has the message count in its high nibble and the message index in its
            // low one. Two messages are tagged 20 and 21. This holds only while there are fewer
            // than 16 messages.
            messages.add("C3" + ByteUtils.padLeft(Integer.toHexString(total << 4 | i), 2) + part);
        }
        return messages;
    }

    public static List<String> getCallerCommands(String number) {
        return buildCallMessages(number);
    }

    /** The profile of a command code, EXCEPTION for codes no profile has. */
    public static PacketProfile parseCommand(String command) {
        PacketProfile profile = PacketBuilder.profileFromCode(command);
        // A null lookup result and UNKNOWN both map to EXCEPTION, so callers never get null from
        // here.
        if (profile == null || profile == PacketProfile.UNKNOWN) {
            return PacketProfile.EXCEPTION;
        }
        return profile;
    }
}
