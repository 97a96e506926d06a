package com.calrovia.ble.queue;

import com.calrovia.ble.protocol.flow.FlowState;

/**
 * One step of a worker's flow queue: the flow state to run and, for steps that write fixed
 * bytes, the command to write.
 */
public class CommandItem {
    private final FlowState flowState;
    /**
     * Not final, so setData can replace a queued step's bytes. It is null for steps that write
     * nothing fixed.
     */
    private byte[] data;

    public CommandItem(FlowState flowState, byte[] data) {
        this.flowState = flowState;
        this.data = data;
    }

    public FlowState getFlowState() {
        return flowState;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Shows only the flow state, never the bytes.
     */
    @Override
    public String toString() {
        return String.valueOf(flowState);
    }
}
