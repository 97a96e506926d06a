package com.calrovia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.command.DeviceCommandBuilder;
import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.core.protocol.packet.CommandPacket;
import com.calrovia.ble.packet.builder.PacketBuilder;
import com.calrovia.ble.parse.GattCallback;
import com.calrovia.ble.parse.PacketAssembler;
import com.calrovia.ble.parse.A6PacketAssembler;
import com.calrovia.ble.util.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The packet rules the weight-scale job rests on: A6 frames cut by A6PacketAssembler and joined
 * again, commands of the builders read back, bad frames refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketRulesTest {
    private static final String MAC = "C4:7C:8D:6A:1B:02";
    /**
     * Any characteristic UUID serves; these tests never compare it.
     */
    private static final UUID NOTIFY = UUID.randomUUID();

    /** Records what the assembler delivers, tagged with the kind of message. */
    private static class Recorder extends GattCallback {
        final List<String> events = new ArrayList<>();
        final List<DataPacket> packets = new ArrayList<>();

        /**
         * Keeps events and packets in step, so index i of one belongs to index i of the other.
         */
        private void record(String kind, DataPacket packet) {
            events.add(kind);
            packets.add(packet);
        }

        @Override
        public void onLoginRequest(String mac, DataPacket packet) {
            record("login", packet);
        }

        @Override
        public void onMeasureData(String mac, DataPacket packet) {
            record("measure", packet);
        }

        @Override
        public void onDataParsed(String mac, DataPacket packet) {
            // Tagged "wechat" because PacketAssembler delivers its joined requests here.
            record("wechat", packet);
        }
    }

    /** Cuts an encoded message into the 20-byte notifications a device sends. */
    private static List<byte[]> frames(byte[] encoded) {
        // Frames of 20 bytes, the last holding the rest: 34 bytes give frames of 20 and 14.
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < encoded.length; i += 20) {
            frames.add(Arrays.copyOfRange(encoded, i, Math.min(encoded.length, i + 20)));
        }
        return frames;
    }

    private static byte[] weightMessage() {
        // 30 bytes, so the encoded message needs two frames; the pattern from the index makes a
        // damaged byte show.
        byte[] message = new byte[30];
        message[0] = 0x30; // 0x3005: weight data
        message[1] = 0x05;
        for (int i = 2; i < message.length; i++) {
            // The cast wraps: index 29 gives 203, stored as -53.
            message[i] = (byte) (i * 7);
        }
        return message;
    }

    @Test
    public void aMessageIsCutIntoFramesAndJoinedAgain() {
        byte[] message = weightMessage();
        // A null callback, as this assembler only encodes.
        A6PacketAssembler sender = new A6PacketAssembler(MAC, null);
        List<byte[]> frames = frames(sender.encodeData(message));
        // 30 bytes and a 4-byte checksum: two frames, counted in the high nibble, indexed in the low
        assertEquals(2, frames.size());
        // Both header bytes are below 0x80, so the signed byte equals the int literal.
        assertEquals(0x20, frames.get(0)[0]);
        assertEquals(0x21, frames.get(1)[0]);

        Recorder recorder = new Recorder();
        A6PacketAssembler receiver = new A6PacketAssembler(MAC, recorder);
        for (byte[] frame : frames) {
            receiver.receivePacket(NOTIFY, frame);
        }
        // A single event shows the two frames were joined, not delivered apart; 0x3005 goes to
        // onMeasureData.
        assertEquals(Arrays.asList("measure"), recorder.events);
        DataPacket packet = recorder.packets.get(0);
        assertTrue(packet.isValid());
        // The payload comes back as the hex of the message alone, without its checksum.
        assertEquals(ByteUtils.toHex(message), packet.getData());

        // a one-frame login request (0x2711) is routed as one
        receiver.receivePacket(NOTIFY, frames(sender.encodeData(new byte[]{0x27, 0x11, 0x01, 0x02})).get(0));
        // Index 1, since the recorder still holds the measure event from before.
        assertEquals("login", recorder.events.get(1));
    }

    @Test
    public void commandsOfTheBuildersReadBack() {
        // the user record of an A6 scale, framed and joined again
        WeightUserInfo user = new WeightUserInfo();
        user.setProductUserNumber(1);
        user.setAge(40);
        user.setHeight(1.80F);
        user.setWeight(80F);
        // The A6 user record; its encoded bytes start with code 0x1005, as checked below.
        CommandPacket command = DeviceCommandBuilder.buildConfigInfoCommand(DeviceConfigInfoType.A6_WEIGHT_SCALE_USER_INFO, user);
        Recorder recorder = new Recorder();
        A6PacketAssembler assembler = new A6PacketAssembler(MAC, recorder);
        for (byte[] frame : frames(assembler.encodeData(command.getContent()))) {
            assembler.receivePacket(NOTIFY, frame);
        }
        // Index 0, as this recorder is new in this test.
        assertEquals(ByteUtils.toHex(command.getContent()), recorder.packets.get(0).getData());
        assertTrue(recorder.packets.get(0).getData().startsWith("1005"));

        // a WeChat request of PacketBuilder, joined by PacketAssembler and decoded by PacketBuilder
        LsDeviceInfo device = new LsDeviceInfo();
        device.setMacAddress(MAC);
        PacketAssembler wechat = new PacketAssembler(device, recorder);
        for (Object chunk : PacketBuilder.buildUpdateModePackets("0001")) {
            // The chunks come as hex strings and go in as bytes, as a notification would bring
            // them.
            wechat.onDataReceived(NOTIFY, ByteUtils.hexToBytes((String) chunk), null);
        }
        DataPacket request = recorder.packets.get(1);
        // After joining, the update-mode request carries command "20001".
        assertEquals("20001", request.getCommand());
        assertEquals("update mode", PacketBuilder.decodeResponse(ByteUtils.hexToBytes(request.getData())));
    }

    @Test
    public void badFramesAreRefused() {
        A6PacketAssembler sender = new A6PacketAssembler(MAC, null);
        List<byte[]> frames = frames(sender.encodeData(weightMessage()));
        Recorder recorder = new Recorder();
        A6PacketAssembler receiver = new A6PacketAssembler(MAC, recorder);

        // a continuation before any first frame, and a frame whose index is past its count
        receiver.receivePacket(NOTIFY, frames.get(1));
        // 0x12 is count 1, index 2: an index past its count, so it is dropped.
        receiver.receivePacket(NOTIFY, new byte[]{0x12, 0x02, 0x01, 0x02});
        assertTrue(recorder.events.isEmpty());

        // a byte changed on the way: the checksum fails and the message is marked invalid
        byte[] damaged = frames.get(1).clone();
        // One flipped bit in the second frame must be enough to fail the checksum.
        damaged[5] ^= 0x01;
        // Frame 0 first, so the damaged frame completes a message instead of being dropped as the
        // lone continuation above was.
        receiver.receivePacket(NOTIFY, frames.get(0));
        receiver.receivePacket(NOTIFY, damaged);
        // Delivered although invalid: a bad message is reported, marked by isValid, not dropped.
        assertEquals(1, recorder.packets.size());
        assertFalse(recorder.packets.get(0).isValid());
    }
}
