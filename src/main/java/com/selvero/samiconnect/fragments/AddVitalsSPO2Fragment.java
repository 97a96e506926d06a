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
 * Screen for a pulse-oximeter reading from a Greater Goods device, or entered by hand. The last
 * device reading is kept in the static fields, which MainActivity.sendBluetoothData uploads.
 */
public class AddVitalsSPO2Fragment extends AppBaseFragment {

    /** The last reading from the device: heart rate and oxygen saturation. */
    public static String hr, spo2;

    private static Long lastSPO2ReadingTime;

    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    private MainHandler mainHandler;
    private TextView textViewStatus;

    public static AddVitalsSPO2Fragment newInstance() {
        return new AddVitalsSPO2Fragment();
    }

    public void setCarePlanType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
    }

    /**
     * Notes that an oxygen reading was just saved; other types are not this screen's.
     */
    public static void setLastReadingTime(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.OXYGEN)
            lastSPO2ReadingTime = System.currentTimeMillis();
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
        textViewStatus.setText("Take your reading with your pulse oximeter, or enter it by hand.");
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
