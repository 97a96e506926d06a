/*
 * Reassembles framed BLE notifications into whole messages, classifies each message by its first
 * frame, checks a trailing checksum on multi-frame messages and hands the result to a
 * GattCallback. It also builds outgoing ack and data frames in the same framing. Each frame starts
 * with a byte whose high nibble is the frame count and whose low nibble is the frame index,
 * followed by a payload length byte. receivePacket drives the flow: parsePacket decodes a frame,
 * the first-frame checks set packageType, frames collect in packets by index, and once
 * isPacketComplete holds, joinPackets concatenates them into currentPacket and dispatchPacket
 * routes it. The instance tracks one message at a time, so frames of different messages must not
 * interleave.
 */
package com.calrovia.ble.parse;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class A6PacketAssembler extends BasePacketHandler {
    private GattCallback listener;
    private String deviceAddress;

    /**
     * First frame (index 0) of the message being assembled; it carries the header and later
     * receives the joined payload, so its header survives into dispatch.
     */
    private DataPacket currentPacket;
    /**
     * Frames of the current message keyed by Integer index; null until the first index-0 frame
     * arrives, recreated on each new first frame and emptied after dispatch.
     */
    private Map packets;
    /**
     * Kind of message, decided from the first frame; dispatchPacket uses it to pick the callback,
     * so it must be set before the message completes.
     */
    private PackageType packageType;

    public A6PacketAssembler(String deviceAddress, GattCallback listener){
        this.deviceAddress = deviceAddress;
        this.listener = listener;
    }

    /**
     * Appends payload hex strings for keys 0 through size-1 and strips spaces. When called from
     * receivePacket the keys are exactly that range: indices are below total, and completion needs
     * total distinct keys, e.g. total 3 with keys {0,1,2}.
     */
    private String joinPackets(Map packets){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < packets.size(); i ++){
            DataPacket packet = (DataPacket)packets.get(i);
            sb.append(packet.getData());
        }
        return sb.toString().replace(" ", "");
    }

    /**
     * Complete when the number of distinct indices collected equals the declared total, or when
     * the frame is a single frame (count 0, index 0). A repeated index overwrites its map entry,
     * so it does not count twice.
     */
    private boolean isPacketComplete(DataPacket packet){
        if(packet == null){
            return false;
        } else  if(packet.getTotal() == packets.keySet().size()
                || isSingleFrame(packet)){
            return true;
        }
        return false;
    }

    /**
     * Returns null for buffers of two bytes or fewer. Example: bytes 0x20 0x03 0x10 0x05 0x7A give
     * total 2, index 0 and length 3, a header from 0x10 0x05, and data from all three payload
     * bytes, so the header is also the start of the data.
     */
    private DataPacket parsePacket(byte[] buffer){
        int total = 0;
        int index = 0;
        String header = "";
        String data = "";
        int length = 0;
        DataPacket packet = null;
        if(buffer.length > 2){
            total = (buffer[0] >> 4) & 0xf;
            index = buffer[0] & 0xf;
            //数据长度
            length = (buffer[1] & 0xFF);
            // When the declared length runs past the buffer, the frame is still built, but with
            // empty data and header.
            if(length + 2 <= buffer.length){
                //去掉前两个字节
                if(index == 0 && total != 0 && buffer.length >= 4){
                    byte[] byDest = new byte[2];
                    System.arraycopy(buffer, 2, byDest, 0, byDest.length);
                    header = ByteUtils.toHex(byDest);
                }
                byte[] byDest = new byte[length];
                System.arraycopy(buffer, 2, byDest, 0, byDest.length);
                data = ByteUtils.toHex(byDest);
            }
            packet = new DataPacket();
            packet.setTotal(total);
            packet.setIndex(index);
            packet.setLength(length);
            packet.setData(data);
            packet.setHeader(header);
        }
        return packet;
    }

    /**
     * Builds a fresh DataPacket from the assembled one, so the listener receives its own object.
     */
    private void dispatchPacket(DataPacket packet){
        if(listener != null){
            DataPacket dupPacket = new DataPacket();
            dupPacket.setData(packet.getData());
            dupPacket.setTotal(packet.getPackageType());
            dupPacket.setLength(packet.getLength());
            dupPacket.setIndex(packet.getIndex());
            dupPacket.setHeader(packet.getHeader());
            // the command id is the header, the first two bytes of the message
            dupPacket.setCommand(packet.getHeader());
            dupPacket.setIndex(packet.getFlag());
            dupPacket.setValid(packet.isValid());
            dupPacket.setTotal(packet.getTotal());
            dupPacket.setChecksum(packet.getChecksum());
            // Single frames and messages declared as one frame skip the checksum and stay valid.
            boolean valid = true;
            if(dupPacket.getTotal() > 1){
                String targetData = dupPacket.getData();
                // For more than one frame, the last 8 hex characters (4 bytes) are the tail
                // checksum; shorter data cannot hold one and is marked invalid.
                if(targetData == null || targetData.length() < 8){
                    valid = false;
                } else {
                    String tail = targetData.substring(targetData.length() - 8);
                    targetData = targetData.substring(0, targetData.length() - 8);
                    dupPacket.setTail(tail);
                    dupPacket.setData(targetData);
                    // The checksum is computed over the data with the tail removed, and the
                    // listener receives that trimmed data.
                    String checksum = ByteUtils.calcChecksum(dupPacket.getData());
                    valid = ByteUtils.verifyChecksum(tail, checksum);
                }
            }
            // The checksum result replaces the validity copied from the assembled packet.
            dupPacket.setValid(valid);
            if(packageType == PackageType.LOGIN_REQUEST_PACKAGE) {
                listener.onLoginRequest(deviceAddress, dupPacket);
            } else if(packageType == PackageType.INIT_REQUEST_PACKAGE) {
                listener.onInitRequest(deviceAddress, dupPacket);
            } else if(packageType == PackageType.ACK_DATA_PACKAGE) {
                listener.onAckData(deviceAddress, dupPacket);
            } else if(packageType == PackageType.SETTING_RESPONSE_DATA_PACKAGE) {
                listener.onSettingResponse(deviceAddress, dupPacket);
            } else if(packageType == PackageType.USER_INFO_DATA_PACKAGE) {
                listener.onUserInfo(deviceAddress, dupPacket);
            } else {
                listener.onMeasureData(deviceAddress, dupPacket);
            }
        }
    }
    /**
     * Does nothing; frames are handled only through receivePacket.
     */
    @Override
    public void onNotify(UUID characteristicUUID, byte[] data, String deviceAddress) {

    }

    private boolean isFirstPacket(DataPacket packet){
        return packet.getIndex() == 0;
    }

    private boolean isSingleFrame(DataPacket packet){
        return packet.getTotal() == 0 && packet.getIndex() == 0;
    }

    /**
     * Matches when the data's hex starts with the hex of the command value taken as a two-byte
     * short. This relies on the data beginning with the header bytes, which holds for first
     * frames.
     */
    private boolean isLoginRequest(DataPacket packet){
        int commandValue = PacketProfile.DEVICE_A6_RECEIVER_AUTH.getCommndValue();
        byte[] tmStampBytes = ByteUtils.shortToBytes((short)commandValue);
        String tmStampBytes2Hex = ByteUtils.toHex(tmStampBytes);
        String HEAD3 = tmStampBytes2Hex;

        if(packet.getData().startsWith(HEAD3)){
            return true;
        }
        return false;
    }

    private boolean isInitRequest(DataPacket packet){
        int commandValue = PacketProfile.DEVICE_A6_RECEIVER_INIT.getCommndValue();
        byte[] tmStampBytes = ByteUtils.shortToBytes((short)commandValue);
        String tmStampBytes2Hex = ByteUtils.toHex(tmStampBytes);
        String HEAD2 = tmStampBytes2Hex;

        if(packet.getData().startsWith(HEAD2)){
            return true;
        }
        return false;
    }

    private boolean isSettingResponse(DataPacket packet){
        int commandValue = PacketProfile.DEVICE_A6_SETTING_CALLBACK.getCommndValue();
        byte[] tmStampBytes = ByteUtils.shortToBytes((short)commandValue);
        String tmStampBytes2Hex = ByteUtils.toHex(tmStampBytes);
        String HEAD3 = tmStampBytes2Hex;

        if(packet.getData().startsWith(HEAD3)){
            return true;
        }
        return false;
    }

    /**
     * Parses the two-byte header as hex and accepts values strictly between 0x2000 and 0x2FFF, so
     * both bounds are excluded. Frames without a header, such as non-first frames and single
     * frames, never match.
     */
    private boolean isUserInfo(DataPacket packet){
        if(packet.getHeader() == null || packet.getHeader().length() == 0){
            return false;
        }
        int header = Integer.parseInt(packet.getHeader(), 16);
        if(header > 0x2000 && header < 0x2FFF){
            return true;
        }
        return false;
    }

    /**
     * Drops a null input, a frame of three bytes or fewer, an index at or past a nonzero total,
     * and a non-first frame before any first frame has arrived. Non-first frames arriving after a
     * dispatch land in the emptied map until the next first frame resets it.
     */
    public void receivePacket(UUID characteristicUUID, byte[] data){
        if(data != null){
            DataPacket packet = parsePacket(data);
            if(packet == null){
                return;
            }
            if(packet.getTotal() > 0 && packet.getIndex() >= packet.getTotal()){
                return;
            }
            if(packets == null && !isFirstPacket(packet)){
                return;
            }
            if(isFirstPacket(packet)){
                // a new message starts: hand over what is left of the unfinished one
                if(packets != null && packets.size() > 0){
                    // Leftover frames of an unfinished message are passed on before the map is
                    // replaced, so they are not silently lost.
                    listener.onIncompletePackets(deviceAddress, packets.values());
                }
                currentPacket = packet;
                packets = new HashMap<>();
                // Order matters: the command-prefix checks run before isSingleFrame, so a single
                // frame carrying the login or init prefix is classed by that prefix rather than as
                // an ack.
                if(isLoginRequest(packet)){
                    packageType = PackageType.LOGIN_REQUEST_PACKAGE;
                } else if(isInitRequest(currentPacket)){
                    packageType = PackageType.INIT_REQUEST_PACKAGE;
                } else if(isSingleFrame(packet)){
                    packageType = PackageType.ACK_DATA_PACKAGE;
                } else if(isSettingResponse(packet)){
                    packageType = PackageType.SETTING_RESPONSE_DATA_PACKAGE;
                } else if(isUserInfo(packet)){
                    packageType = PackageType.USER_INFO_DATA_PACKAGE;
                } else {
                    packageType = PackageType.MEASURE_DATA_PACKAGE;
                }
            }
            packets.put(packet.getIndex(), packet);
            if(isPacketComplete(packet)){
                String joined = joinPackets(packets);
                currentPacket.setData(joined);
                // currentPacket now carries the joined payload of all frames, along with the
                // header of the first.
                dispatchPacket(currentPacket);
                // Clearing the map lets the next first frame start without reporting the finished
                // message as incomplete.
                packets.clear();
            }
        }
    }

    /**
     * Builds a three-byte single frame in the same framing: a zero first byte (count 0, index 0),
     * a length of 1, and one payload byte that is 1 when toDevice is set and 2 otherwise.
     */
    public byte[] buildAck(boolean toDevice){
        byte[] ack = new byte[3];
        ack[1] = 1;
        ack[2] = 2;

        if(toDevice){
            ack[2] = 1;
        }
        return ack;
    }

    /**
     * Splits sourceData into frames of at most 18 payload bytes (36 hex chars), each prefixed with
     * the count/index byte and a length byte. Example: 10 bytes give 20 hex chars, no checksum,
     * total 1 and prefix bytes 0x10 and 10, so 12 bytes are returned.
     */
    public byte[] encodeData(byte[] sourceData){
        StringBuffer source = new StringBuffer(ByteUtils.toHex(sourceData));

        String checksum = ByteUtils.calcChecksum(source.toString());
        // The checksum is appended exactly when the data alone needs more than one frame, matching
        // the receive side, which checks a tail only when total is above 1.
        if(source.length() > 36){
            source.append(checksum);
        }
        int sliceSize = 36;
        // The frame count is taken after the checksum is appended, so the checksum can raise it by
        // one.
        int total = source.length() / sliceSize + (source.length() % sliceSize > 0 ? 1 : 0);

        for(int index = 0; index < total; index ++){
            byte index8 = (byte)(total << 4 & 0xff | index & 0xff);

            // Each earlier insert added 4 hex chars, so slice i starts at i*40, and
            // source.length() - i*40 equals the data characters not yet framed. The last length
            // byte is therefore the remainder; e.g. 50 hex chars after the checksum give frames of
            // 18 and then 7 bytes.
            int dataLength = Math.min(source.length() - index * 40, sliceSize) / 2;
            String subIndex = ByteUtils.toHex(new byte[]{index8, (byte)dataLength});

            source.insert(index * 40, subIndex);
        }

        byte[] encodeData = ByteUtils.hexToBytes(source.toString().toCharArray());
        return encodeData;
    }
}
