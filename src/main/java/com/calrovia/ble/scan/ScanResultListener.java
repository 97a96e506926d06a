/*
 * Moves scanner callbacks onto the ScanManager's scanHandler. A non-null batch of results is
 * posted with arg1 3 and the batch as obj. A scan failure is posted as arg1 4 with no payload, and
 * only when the handler exists.
 */
package com.calrovia.ble.scan;

import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bluetooth.BleScanCallback;

/**
 * Ble扫描结果监听
 */

class ScanResultListener extends BleScanCallback {
	final ScanManager owner;

	ScanResultListener(ScanManager owner) {
        this.owner = owner;
    }

    @Override
	public void onScanResults(BleScanResults results) {
		if (results == null)
			return;

		/****************加入数据队列****************************************************/
		Message msg = owner.scanHandler.obtainMessage();
		msg.arg1 = 3;
		msg.obj = results;
		owner.scanHandler.sendMessage(msg);

	}

	
	@Override
	public void onScanFailure() {
		/****************Ble模块异常****************************************************/
		if (owner.scanHandler != null) {
			Message msg = owner.scanHandler.obtainMessage();
			msg.arg1 = 4;
			owner.scanHandler.sendMessage(msg);
		}
	}
}
