/*
 * Shows the user's vitals devices in three fixed sections (weight scale, blood-pressure monitor
 * and pulse oximeter), each with a 'no device' label and a details layout. The caller passes the
 * device list through setAllDevices before the view is built. onCreateView then looks up every
 * section view and calls populateData once. populateData fills the text fields from matching
 * devices and hides the details layout of any section that received no device. The screen is held
 * in portrait, and the options menu is replaced by an empty one.
 */
package com.selvero.samiconnect.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.admin.VitalsDevice;

import java.util.List;

public class MyDevicesFragment extends AppBaseFragment {

	private static final String TAG = "MyDevicesFragment";

	private TextView weightNoDevice;
	private TextView weightManufacturer;
	private TextView weightSerialNumber;
	private TextView weightMacAddress;
	
	private TextView bpNoDevice;
	private TextView bpManufacturer;
	private TextView bpSerialNumber;
	private TextView bpMacAddress;
	
	private TextView spo2NoDevice;
	private TextView spo2Manufacturer;
	private TextView spo2SerialNumber;

	private LinearLayout weightLinearLayout;
	private LinearLayout bpLinearLayout;
	private LinearLayout spo2LinearLayout;
	
	/**
	 * Each flag is set to true by populateData once a device of the matching type is found. A flag
	 * still false after the loop makes that section show only its 'no device' label.
	 */
	private boolean hasWeightInfo = false;
	private boolean hasBPInfo = false;
	private boolean hasPulseOxInfo = false;
	
    /**
     * Supplied by setAllDevices and read only in populateData, so it must be set before
     * onCreateView runs for the devices to appear.
     */
    private List<VitalsDevice> myDevices;
    
	public static MyDevicesFragment newInstance() {
		MyDevicesFragment fragment = new MyDevicesFragment();
		return fragment;
	}
	
    public void setAllDevices(List<VitalsDevice> list) {
    	myDevices = list;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_devices, container, false);
		
		Activity activity = getActivity();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setHasOptionsMenu(true);
		// Keeps this fragment instance, with its device list and flags, across configuration
		// changes instead of recreating it.
		setRetainInstance(true);
		
		//----------------------------------------------------------------------
		weightNoDevice = (TextView) view.findViewById(R.id.myDevices_WeightScale_noDevice);
		weightManufacturer = (TextView) view.findViewById(R.id.myDevices_WeightScale_manufacturer);
		weightSerialNumber = (TextView) view.findViewById(R.id.myDevices_WeightScale_serialNumber);
		weightMacAddress = (TextView) view.findViewById(R.id.myDevices_WeightScale_macAddress);
		weightLinearLayout = (LinearLayout) view.findViewById(R.id.myDevices_WeightScale_linearLayout);

		bpNoDevice = (TextView) view.findViewById(R.id.myDevices_BPMonitor_noDevice);
		bpManufacturer = (TextView) view.findViewById(R.id.myDevices_BPMonitor_manufacturer);
		bpSerialNumber = (TextView) view.findViewById(R.id.myDevices_BPMonitor_serialNumber);
		bpMacAddress = (TextView) view.findViewById(R.id.myDevices_BPMonitor_macAddress);
		bpLinearLayout = (LinearLayout) view.findViewById(R.id.myDevices_BPMonitor_linearLayout);
		
		spo2NoDevice = (TextView) view.findViewById(R.id.myDevices_PulseOx_noDevice);
		spo2Manufacturer = (TextView) view.findViewById(R.id.myDevices_PulseOx_manufacturer);
		spo2SerialNumber = (TextView) view.findViewById(R.id.myDevices_PulseOx_serialNumber);
		spo2LinearLayout = (LinearLayout) view.findViewById(R.id.myDevices_PulseOx_linearLayout);
		
		// Runs only after every view lookup above, since populateData writes to all of these
		// fields.
		populateData();
				
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items put there by the activity or other fragments before inflating an empty
		// menu, so this screen shows no actions.
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);
	}
	
	private void populateData() {		
		if (Validator.isValid(myDevices)) {
			// Devices are matched by type, and other types are skipped. A second device of the
			// same type overwrites the text set by an earlier one.
			for (VitalsDevice vitalsDevice : myDevices) {
				if (vitalsDevice.getDeviceType() == DeviceType.weighing_scale) {
					weightNoDevice.setVisibility(View.GONE);
					// Each field is written only when Validator accepts its value, so a missing
					// manufacturer, serial or MAC leaves the layout's default text.
					if (Validator.isValid(vitalsDevice.getManufacturer())) {
						weightManufacturer.setText(vitalsDevice.getManufacturer().stringify());
					}
					if (Validator.isValid(vitalsDevice.getSerialNumber())) {
						weightSerialNumber.setText(vitalsDevice.getSerialNumber());
					}
					if (Validator.isValid(vitalsDevice.getMacAddress())) {
						weightMacAddress.setText(vitalsDevice.getMacAddress());
					}
					hasWeightInfo = true;
				} else if (vitalsDevice.getDeviceType() == DeviceType.bp_monitor) {
					bpNoDevice.setVisibility(View.GONE);
					if (Validator.isValid(vitalsDevice.getManufacturer())) {
						bpManufacturer.setText(vitalsDevice.getManufacturer().stringify());
					}
					if (Validator.isValid(vitalsDevice.getSerialNumber())) {
						bpSerialNumber.setText(vitalsDevice.getSerialNumber());
					}
					if (Validator.isValid(vitalsDevice.getMacAddress())) {
						bpMacAddress.setText(vitalsDevice.getMacAddress());
					}
					hasBPInfo = true;
				} else if (vitalsDevice.getDeviceType() == DeviceType.spo2) {
					// The pulse oximeter section has no MAC address view, so only the manufacturer
					// and serial number are shown.
					spo2NoDevice.setVisibility(View.GONE);
					if (Validator.isValid(vitalsDevice.getManufacturer())) {
						spo2Manufacturer.setText(vitalsDevice.getManufacturer().stringify());
					}
					if (Validator.isValid(vitalsDevice.getSerialNumber())) {
						spo2SerialNumber.setText(vitalsDevice.getSerialNumber());
					}
					hasPulseOxInfo = true;
				}					
			}
		}
         
		// Also reached when myDevices is null or rejected by Validator. All three sections then
		// show their 'no device' label and hide their details.
		if (!hasWeightInfo) {
			weightNoDevice.setVisibility(View.VISIBLE);
			weightLinearLayout.setVisibility(View.GONE);
		}
		
		if (!hasBPInfo) {
			bpNoDevice.setVisibility(View.VISIBLE);
			bpLinearLayout.setVisibility(View.GONE);
		}
		
		if (!hasPulseOxInfo) {
			spo2NoDevice.setVisibility(View.VISIBLE);
			spo2LinearLayout.setVisibility(View.GONE);
		}

	}
 
}
