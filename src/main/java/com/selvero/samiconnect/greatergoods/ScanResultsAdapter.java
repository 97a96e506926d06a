/*
 * Shows a list of LsDeviceInfo in Android's built-in two-line list row, filling both lines itself
 * instead of relying on toString.
 */
package com.selvero.samiconnect.greatergoods;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.ArrayList;

/**
 * The devices found by a scan, one row each: the device's name over its MAC address.
 */
public class ScanResultsAdapter extends ArrayAdapter<LsDeviceInfo> {

    /**
     * text1 is the field ArrayAdapter fills by default; getView then overwrites it.
     */
    public ScanResultsAdapter(Activity activity, ArrayList<LsDeviceInfo> devices) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes toString into text1, which the next
        // line replaces with the name.
        View view = super.getView(position, convertView, parent);
        LsDeviceInfo device = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.getDeviceName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getMacAddress());
        return view;
    }
}
