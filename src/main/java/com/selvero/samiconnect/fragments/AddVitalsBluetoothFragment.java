package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Validator;

/**
 * Screen for a reading taken with an IndieHealth device, or entered by hand where no device can be
 * used (doNotScan). The values of the last device reading are kept in the static fields, which
 * MainActivity.sendBluetoothData uploads.
 */
public class AddVitalsBluetoothFragment extends AppBaseFragment {

    /** Set before the screen opens: true when the reading can only be entered by hand. */
    public static boolean doNotScan = false;

    /** The last reading from the device. */
    public static String bpSys, bpDia, bpHR, weight;

    private static Long lastBPReadingTime;
    private static Long lastWeightReadingTime;
    private static Long lastSPO2ReadingTime;
    private static Long lastBGReadingTime;

    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    private MainHandler mainHandler;
    private TextView textViewStatus;

    public static AddVitalsBluetoothFragment newInstance() {
        return new AddVitalsBluetoothFragment();
    }

    public void setCarePlanType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
    }

    /**
     * Notes that a reading of this type was just saved. Heart rate and CardioMEMS share the blood
     * pressure time.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        switch (carePlanMyReadingsCellType) {
            case BLOOD_GLUCOSE:
                lastBGReadingTime = System.currentTimeMillis();
                break;
            case WEIGHT:
                lastWeightReadingTime = System.currentTimeMillis();
                break;
            case OXYGEN:
                lastSPO2ReadingTime = System.currentTimeMillis();
                break;
            case BLOOD_PRESSURE:
            case HEART_RATE:
            case CARDIO_MEMS:
                lastBPReadingTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = DisplayUtil.dpToPx(16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        textViewStatus = new TextView(getContext());
        textViewStatus.setGravity(Gravity.CENTER);
        textViewStatus.setText(doNotScan ? "Enter your reading by hand." : "Take your reading with your device, or enter it by hand.");
        layout.addView(textViewStatus);

        Button buttonManualInput = new Button(getContext());
        buttonManualInput.setText("Manual input");
        buttonManualInput.setOnClickListener(v -> mainHandler.addVitalSelected(carePlanMyReadingsCellType, result -> {
            if (Validator.isValid(result) && Validator.isValid(textViewStatus))
                textViewStatus.setText(result);
        }));
        layout.addView(buttonManualInput);
        return layout;
    }
}
