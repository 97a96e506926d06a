package com.calrovia.ble.device.queue;

import com.calrovia.ble.core.protocol.packet.CommandPacket;

import java.util.LinkedList;

/**
 * Commands the app gave for a device that is being paired, kept until the pairing ends.
 */
public class DeviceCommandQueue extends LinkedList<CommandPacket> {
}
