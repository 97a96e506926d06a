/*
 * Binds one row of the add-vitals list and turns a tap on it into navigation to the matching
 * reading screen through the shared MainHandler. populateData sets the title, icon and today's
 * value, then installs click and touch listeners. On a tap, weight, blood pressure, oxygen and
 * glucose rows look up a manufacturer stored statically on MainActivity; if none is stored,
 * showDeviceSelection picks one from the SDK's auth output. startScan then chooses the destination
 * and sets the static AddVitalsBluetoothFragment.doNotScan flag before each handler call. A
 * touch-down on the row also starts a drag when a drag callback is supplied.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.AddVitalsData;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.fragments.AddVitalsBluetoothFragment;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.sdk.Sdk;
import com.rentezo.dm.admin.DeviceManufacturer;
import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.output.AuthOutput;
import com.rentezo.dm.output.ManufacturerSummary;

import java.util.ArrayList;
import java.util.List;

public class AddVitalsViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "AddVitalsViewHolder";
	
	private Context context;
	private MainHandler mainHandler;
	
	private TextView textViewTodayValue, textViewTitle;
	private LinearLayout linearLayoutContainer;
	
	public AddVitalsViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		
		linearLayoutContainer = itemView.findViewById(R.id.addVitals_item_linearLayout_container);
		textViewTitle = itemView.findViewById(R.id.addVitals_item_textView_title);
		textViewTodayValue = itemView.findViewById(R.id.addVitals_item_textView_todayValue);
	}
	
	/**
	 * Stores the handler in a field so that startScan and showDeviceSelection, which run later
	 * from the click listener, can reach it. The type is captured as final so the listeners see
	 * the value from this bind.
	 */
	public void populateData(AddVitalsData data, MainHandler mainHandler, final RVItemDragCallback itemDragCallback) {
		final CarePlanMyReadingsCellType type = data.getCarePlanMyReadingsCellType();
		
		this.mainHandler = mainHandler;
		
		// Oxygen rows get a fixed title; every other type uses its own stringify() text.
		if(type == CarePlanMyReadingsCellType.OXYGEN){
			textViewTitle.setText("Pulse Oximeter");
		}else{
			textViewTitle.setText(type.stringify());
		}
		
		// The type's icon goes on the left and a fixed arrow on the right.
		textViewTitle.setCompoundDrawablesWithIntrinsicBounds(type.getIcon(), 0, R.drawable.ic_arrow_right, 0);
		textViewTodayValue.setText(data.getValue());
		
		linearLayoutContainer.setOnClickListener(v -> {
			if(type == CarePlanMyReadingsCellType.WEIGHT) {
				DeviceManufacturer manufacture = MainActivity.weightScaleManufacturer;
				
				// No manufacturer is remembered for this device type, so one is chosen from the
				// device map instead.
				if(manufacture == null) {
					showDeviceSelection(DeviceType.weighing_scale, type);
				}
				else {
					startScan(manufacture, type);
				}
			} else if(type == CarePlanMyReadingsCellType.BLOOD_PRESSURE) {
				DeviceManufacturer manufacture = MainActivity.bpMonitorManufacturer;
				
				if(manufacture == null) {
					showDeviceSelection(DeviceType.bp_monitor, type);
				}
				else {
					startScan(manufacture, type);
				}
			}
			else if (type == CarePlanMyReadingsCellType.OXYGEN) {
				DeviceManufacturer manufacture = MainActivity.spo2Manufacturer;
				
				if(manufacture == null) {
					showDeviceSelection(DeviceType.spo2, type);
				}
				else {
					startScan(manufacture, type);
				}
			}
			else if(type == CarePlanMyReadingsCellType.BLOOD_GLUCOSE) {
				DeviceManufacturer manufacture = MainActivity.glucoseManufacturer;
				
				if (manufacture == null) {
					showDeviceSelection(DeviceType.blood_glucose, type);
				}
				else {
					startScan(manufacture, type);
				}
			}
			else {
				// Types without a device branch go straight to the Bluetooth screen with scanning
				// allowed.
				AddVitalsBluetoothFragment.doNotScan = false;
				mainHandler.addVitalsBluetooth(type);
			}
		});
		
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// drag callback has run.
		linearLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(AddVitalsViewHolder.this);
						break;
					}
			}
			return false;
		});
	}
	
	/**
	 * Chooses the screen and the doNotScan flag from the manufacturer. For greaterGoods, weight,
	 * blood pressure and oxygen open dedicated screens with the flag false; any other type opens
	 * the Bluetooth screen with the flag true. For indieHealth the flag is false. For null or any
	 * other manufacturer it is true. The flag is set before each handler call so the opened screen
	 * can read it.
	 */
	private void startScan(DeviceManufacturer manufacturer, CarePlanMyReadingsCellType type) {
		if( manufacturer == DeviceManufacturer.greaterGoods) {
			AddVitalsBluetoothFragment.doNotScan = false;
			
			if(type == CarePlanMyReadingsCellType.WEIGHT) {
				mainHandler.addGGWeight(type);
			}
			else if(type == CarePlanMyReadingsCellType.BLOOD_PRESSURE) {
				mainHandler.addVitalsBPFragment(type);
			}
			else if(type == CarePlanMyReadingsCellType.OXYGEN) {
				mainHandler.addVitalsSPO2Fragment(type);
			}
			else{
				AddVitalsBluetoothFragment.doNotScan = true;
				mainHandler.addVitalsBluetooth(type);
			}
		} else if (manufacturer == DeviceManufacturer.indieHealth) {
			AddVitalsBluetoothFragment.doNotScan = false;
			mainHandler.addVitalsBluetooth(type);
		}
		else {
			AddVitalsBluetoothFragment.doNotScan = true;
			mainHandler.addVitalsBluetooth(type);
		}
	}
	
	/**
	 * Collects the manufacturer summaries for the device type, if auth output and its device map
	 * exist. Exactly one summary picks that manufacturer. Zero or several summaries fall back to
	 * startScan(null), which opens the Bluetooth screen with doNotScan set to true.
	 */
	private void showDeviceSelection(DeviceType deviceType, CarePlanMyReadingsCellType type) {
		List<ManufacturerSummary> manufacturerSummaries = new ArrayList<>();
		
		AuthOutput authOutput = Sdk.getInstance().getAuthOutput();
		if(Validator.isValid(authOutput) && Validator.isValid(authOutput.getDeviceMap())) {
			manufacturerSummaries.addAll(authOutput.getDeviceMap().get(deviceType));
		}
		
		if(!Validator.isValid(manufacturerSummaries)) {
			startScan(null,type);
		}
		else if(manufacturerSummaries.size() == 1) {
			ManufacturerSummary manufacturerSummary = manufacturerSummaries.get(0);
			// Enum valueOf needs the mnemonic to match a constant name exactly, for example
			// "greaterGoods". Any other text throws IllegalArgumentException.
			DeviceManufacturer manufacturer = DeviceManufacturer.valueOf(manufacturerSummary.getMnemonic());
			startScan(manufacturer, type);
		}
		else {
			startScan(null,type);
		}
	}
	
	@Override
	public void onItemSelected(Context context) {
	}
	
	@Override
	public void onItemClear(Context context) {
	}
}
