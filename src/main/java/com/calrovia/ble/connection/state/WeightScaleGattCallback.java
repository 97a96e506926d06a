package com.calrovia.ble.connection.state;

import com.calrovia.ble.command.packet.DataPacket;
import com.calrovia.ble.parse.GattCallback;

/**
 * Receives the frames the {@link WeightScaleWorker}'s framer parses and hands their hex data to
 * the worker.
 */
class WeightScaleGattCallback extends GattCallback {
    final WeightScaleWorker owner;

    WeightScaleGattCallback(WeightScaleWorker owner) {
        this.owner = owner;
    }

    @Override
    public void onPacketReceived(String macAddress, DataPacket packet) {
        // Packets without data never reach the worker, so handleResponseData only gets a non-null
        // hex string.
        if (packet != null && packet.getData() != null) {
            owner.handleResponseData(packet.getData());
        }
    }
}
