package com.calrovia.ble.command.packet;

/**
 * One parsed protocol message: an A6 frame (total/index/length/header/data/tail, see
 * A6PacketAssembler), a WeChat fe01 frame (command id, mac, type, see PacketAssembler) or an A5
 * frame (flag, packet number, device id, session key, see GattClient). Data is hex text.
 */
public class DataPacket {
    /**
     * The fields cover three frame layouts, and a frame of one layout leaves the others' fields at
     * 0 or null.
     */
    private int total;
    private int index;
    private int length;
    private String header;
    private String data;
    private String tail;
    private String checksum;
    /**
     * False until a parser sets it, so a new packet counts as invalid.
     */
    private boolean valid;
    /**
     * There are two flags, the int flag and the A5 text packetFlag, and nothing keeps them in
     * sync.
     */
    private int flag;
    private int packageType;
    private String command;
    private int commandValue;
    private String mac;
    private String type;
    private String packetFlag;
    private String packetNo;
    private String deviceId;
    private String sessionKey;

    public DataPacket() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Same as {@link #getIndex()}. */
    public int getSequence() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Same as {@link #getData()}. */
    public String getPayload() {
        return data;
    }

    /** Same as {@link #getData()}. */
    public String getValue() {
        return data;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Same as {@link #isValid()}. */
    public boolean isCrcValid() {
        return valid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    /** The command id as hex text (A5/A6) or as the decimal WeChat request id. */
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        // This setter leaves commandValue alone, so getPacketType keeps its earlier value or 0.
        this.command = command;
    }

    /** A WeChat request id (10001 auth, 10002 data, 10003 init ...). */
    public void setCommand(int command) {
        // Sets both forms: 10001 makes getCommand return "10001" and getPacketType return 10001.
        this.commandValue = command;
        this.command = String.valueOf(command);
    }

    /** The WeChat request id, 0 for other frames. */
    public int getPacketType() {
        return commandValue;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPacketFlag() {
        return packetFlag;
    }

    public void setPacketFlag(String packetFlag) {
        this.packetFlag = packetFlag;
    }

    public String getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(String packetNo) {
        this.packetNo = packetNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String toString() {
        // Leaves out mac, type, deviceId, sessionKey, tail and checksum; the flag shown is
        // packetFlag, not the int flag.
        return "DataPacket [total=" + total + ", index=" + index + ", length=" + length + ", header=" + header
                + ", command=" + command + ", packetNo=" + packetNo + ", flag=" + packetFlag + ", valid=" + valid
                + ", data=" + data + "]";
    }
}
