/*
 * Logs a warning and resends the command at the head of the protocol's queue without removing it.
 * Repeated runs therefore resend the same command until an ack polls it.
 */
package com.calrovia.ble.connection.state;

import com.calrovia.ble.event.LogType;

/**
 *重试下发指令任务类
 *
 */
class ResendCommandTask implements Runnable {
	final PedometerProtocol protocol;

	ResendCommandTask(PedometerProtocol protocol) {
		this.protocol = protocol;  
	}

	@Override
	public void run() {  
		protocol.printLogMessage(protocol.getGeneralLogInfo(protocol.logTag, "resend write command", LogType.Warning_Message, null, true));
		protocol.sendCommand(protocol.commandQueue.peek());

	}
}
