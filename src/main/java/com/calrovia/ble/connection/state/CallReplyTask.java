package com.calrovia.ble.connection.state;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Tells the push listener that the call message was delivered, a moment after its write.
 */
class CallReplyTask implements Runnable {
    final CallMessageGattCallback callback;

    CallReplyTask(CallMessageGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, so one removed after scheduling gets no
        // callback.
        ConnectWorker connection = callback.connection;
        if (connection.getPushListener() != null) {
            connection.getPushListener().onPushCall(connection.macAddress, PacketProfile.PUSH_CALL_MESSAGE);
        }
    }
}
