package com.selvero.samiconnect.greatergoods;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.fragments.AddVitalsGGWeightFragment;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A3;

import java.util.Locale;

/**
 * Screen of one paired Greater Goods (LS) scale, handed over in the arguments under
 * "DeviceInfo". It connects to the scale through LsBleManager and waits for a weight; the weight
 * (in pounds, as the app keeps weights) goes to AddVitalsGGWeightFragment's weight and readings,
 * and the screen goes back to it, which uploads the reading.
 */
public class DeviceFragment extends AppBaseFragment {

    /** Pounds in one kilogram. */
    private static final double POUNDS_PER_KG = 2.20462;

    private TextView textView;
    private LsDeviceInfo deviceInfo;

    public DeviceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = DisplayUtil.dpToPx(16);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);

        // Without arguments deviceInfo stays null, the screen shows "No device" and onResume never
        // starts receiving.
        deviceInfo = getArguments() == null ? null : (LsDeviceInfo) getArguments().getParcelable("DeviceInfo");
        textView.setText(deviceInfo == null ? "No device" : deviceInfo.getDeviceName() + "\n" + getString(R.string.receiving));
        return textView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceInfo != null) {
            // This runs on every resume and onPause stops it, so the scale is only listened to
            // while this screen is in front.
            LsBleManager.getInstance().startDataReceive(deviceInfo, receiveDataCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops even when onResume started nothing because there was no device.
        LsBleManager.getInstance().stopDataReceive();
    }

    private final ReceiveDataCallback receiveDataCallback = new ReceiveDataCallback() {
        @Override
        public void onReceiveWeightData(LsDeviceInfo device, WeightData_A3 weightData) {
            // The scale reports kilograms. For example 70.0 kg × 2.20462 = 154.3234, kept as
            // "154.3". Locale.US keeps the decimal point a dot.
            String pounds = String.format(Locale.US, "%.1f", weightData.getWeight() * POUNDS_PER_KG);
            AddVitalsGGWeightFragment.weight = pounds;
            AddVitalsGGWeightFragment.allReadingsData.add("Weight: " + pounds + " lb");
            if (textView != null) {
                textView.setText(pounds + " lb");
            }
            // Receiving stops after the first weight, so each visit to this screen takes one
            // reading.
            LsBleManager.getInstance().stopDataReceive();
            // The reading can arrive after the fragment is detached, when there is no fragment
            // manager to pop.
            if (isAdded()) {
                getFragmentManager().popBackStack();
            }
        }
    };
}
