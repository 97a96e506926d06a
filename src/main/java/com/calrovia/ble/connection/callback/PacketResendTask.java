package com.calrovia.ble.connection.callback;

/**
 * Writes the packet at the head of a {@link PairingSession}'s pending packets again when the
 * device did not acknowledge it in time.
 */
class PacketResendTask implements Runnable {
    final PairingSession session;

    PacketResendTask(PairingSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // peek, not poll: the packet stays at the head and is resent on each run until something
        // else removes it.
        Object head = session.pendingPackets.peek();
        // An empty queue or a head of another type sends nothing.
        if (head instanceof com.calrovia.ble.connection.state.QueuedCommand) {
            session.sendQueuedPacket((com.calrovia.ble.connection.state.QueuedCommand) head);
        }
    }
}
