/*
 * Dispatches messages on the given looper by their arg1 code. Code 1 flushes the manager's pending
 * log, and code 8 turns an ActionEventInfo carried in obj into log lines appended to the manager's
 * log target. The handler keeps no state of its own: the sequence counter and service flag it
 * reads and updates live on the shared ActionEventManager, so each event sees the flag as earlier
 * events left it.
 */
package com.calrovia.ble.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ActionEventHandler extends Handler {

	final ActionEventManager owner;

	public ActionEventHandler(ActionEventManager manager, Looper looper) {
		super(looper);
		owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.arg1) {
			case 1:
				// flush pending log output
				owner.flushPending(owner.pendingLog);
				break;
			case 8:
				// log a single action event
				if (msg.obj != null && msg.obj instanceof ActionEventInfo) {
					ActionEventInfo eventInfo = (ActionEventInfo) msg.obj;
					// Start_SDK events go straight to the manager, skipping the sequence counter,
					// the flag updates and the log append below.
					if (LogType.Start_SDK == eventInfo.getEventType()) {
						owner.handleStartSdk(eventInfo);
						break;
					}
					if (LogType.Start_Service == eventInfo.getEventType()) {
						owner.sequence++;
						eventInfo.setEventCount(owner.sequence);
						owner.serviceRunning = false;
					} else if (LogType.Stop_Service == eventInfo.getEventType()) {
						owner.serviceRunning = true;
					}
					owner.appendLog(owner.logTarget,
							eventInfo.toLogLine(owner.serviceRunning));
					if (LogType.Close_Gatt == eventInfo.getEventType()
							&& owner.serviceRunning) {
						owner.appendLog(owner.logTarget,
								eventInfo.toLogLine(owner.serviceRunning));
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
