package com.calrovia.ble.command.worker.sync;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.connection.state.WeightScaleWorker;

/**
 * Data worker of WeChat glucose meters: the WeChat exchange of {@link WeightScaleWorker}; the
 * meters' records (profiles 98/99) pass as measurement data.
 */
public class GlucoseMeterWorker extends WeightScaleWorker {

    /**
     * Has no behaviour of its own. Every WeChat exchange step and the delivery of glucose records
     * are inherited from WeightScaleWorker.
     */
    public GlucoseMeterWorker(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        super(macAddress, deviceInfo, context);
    }
}
