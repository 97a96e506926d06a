package com.selvero.samiconnect.greatergoods;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Screen of one paired Greater Goods (LS) scale, handed over in the arguments under
 * "DeviceInfo". It shows which device it is; taking the weight from it is added with the
 * Bluetooth work.
 */
public class DeviceFragment extends AppBaseFragment {

    public DeviceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = DisplayUtil.dpToPx(16);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);

        LsDeviceInfo deviceInfo = getArguments() == null ? null : (LsDeviceInfo) getArguments().getParcelable("DeviceInfo");
        textView.setText(deviceInfo == null ? "No device" : deviceInfo.getDeviceName() + "\n" + deviceInfo.getMacAddress());
        return textView;
    }
}
