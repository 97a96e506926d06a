/*
 * Enumerates six reading types, each with a display label from stringify(), and supplies how each
 * is drawn: an icon resource, chart legend text, and a line-chart background and colour. Blood
 * pressure is the only type whose chart details depend on which series is drawn, passed as the
 * first varargs label, "Systolic" or "Diastolic". Every other type ignores the label. The getType
 * method maps a 1-based position to a constant.
 */
package com.selvero.samiconnect.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.helper.Stringifier;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;

public enum CarePlanMyReadingsCellType implements Stringifier {
    BLOOD_PRESSURE("Blood Pressure"),
    HEART_RATE("Heart Rate"),
    OXYGEN("Oxygen"),
    WEIGHT("Weight"),
    BLOOD_GLUCOSE("Blood Glucose"),
    CARDIO_MEMS("CardioMEMS");

    private String type;

    CarePlanMyReadingsCellType(String type) {
        this.type = type;
    }

    @Override
    public String stringify() {
        return type;
    }

    /**
     * Positions 1 to 6 map in declaration order, from BLOOD_PRESSURE to CARDIO_MEMS, and any other
     * position returns null.
     */
    public static CarePlanMyReadingsCellType getType(int position) {
        CarePlanMyReadingsCellType carePlanMyReadingsCellType = null;
        switch (position) {
            case 1:
                carePlanMyReadingsCellType = BLOOD_PRESSURE;
                break;
            case 2:
                carePlanMyReadingsCellType = HEART_RATE;
                break;
            case 3:
                carePlanMyReadingsCellType = OXYGEN;
                break;
            case 4:
                carePlanMyReadingsCellType = WEIGHT;
                break;
            case 5:
                carePlanMyReadingsCellType = BLOOD_GLUCOSE;
                break;
            case 6:
                carePlanMyReadingsCellType = CARDIO_MEMS;
                break;
        }
        return carePlanMyReadingsCellType;
    }

    /**
     * Returns a drawable resource id, not a Drawable. All six constants have a case, so the
     * launcher icon is only a fallback for a constant added without one.
     */
    public int getIcon() {
        int icon;
        switch (this) {
            case BLOOD_PRESSURE:
                icon = R.drawable.ic_bp;
                break;
            case HEART_RATE:
                icon = R.drawable.ic_heart;
                break;
            case OXYGEN:
                icon = R.drawable.ic_oxygen;
                break;
            case WEIGHT:
                icon = R.drawable.ic_weight;
                break;
            case BLOOD_GLUCOSE:
                icon = R.drawable.ic_bloodglucose;
                break;
            case CARDIO_MEMS:
                icon = R.drawable.ic_ecg_wave;
                break;
            default:
                icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    /**
     * Returns an empty string, never null, for BLOOD_GLUCOSE, for CARDIO_MEMS, and for
     * BLOOD_PRESSURE when the label is absent or is neither "Systolic" nor "Diastolic". The match
     * is exact and case-sensitive, so "systolic" also gives "".
     */
    public String getLegendValue(String... label) {

        String legendValue = "";

        switch (this) {
            case HEART_RATE:
                legendValue = "Heart Rate (bpm)";
                break;
            case OXYGEN:
                legendValue = "SPO2";
                break;
            case WEIGHT:
                legendValue = "Weight (Pounds)";
                break;
            case BLOOD_PRESSURE:
                // The length check keeps label[0] from being read when the method is called with
                // no labels, as in getLegendValue().
                if (Validator.isValid(label) && label.length > 0) {
                    switch (label[0]) {
                        case "Systolic":
                            legendValue = "Systolic Blood Pressure (mmHg)";
                            break;
                        case "Diastolic":
                            legendValue = "Diastolic Blood Pressure (mmHg)";
                            break;
                    }
                }
                break;
            default:
        }
        return legendValue;
    }

    /**
     * Every type gets the dark blue gradient except BLOOD_PRESSURE with first label "Diastolic",
     * which gets the light blue one. For example, BLOOD_PRESSURE with "Systolic" keeps dark blue.
     */
    public Drawable getLineChartDrawable(Context context, String... label) {
        int icon = R.drawable.background_gradient_dark_blue;
        switch (this) {
            case BLOOD_PRESSURE:
                if (Validator.isValid(label) && label.length > 0) {
                    switch (label[0]) {
                        case "Diastolic":
                            icon = R.drawable.background_gradient_light_blue;
                            break;
                    }
                }
            // The BLOOD_PRESSURE case runs on into the empty default, which changes nothing.
            default:
        }
        return DrawableUtil.getDrawable(context, icon);
    }

    /**
     * Makes the same choice as the drawable method: the evening colour by default, and morning_
     * only for BLOOD_PRESSURE with "Diastolic". The chosen id is resolved to a colour int through
     * DrawableUtil.
     */
    public int getLineChartColor(Context context, String... label) {
        int color = R.color.evening;
        switch (this) {
            case BLOOD_PRESSURE:
                if (Validator.isValid(label) && label.length > 0) {
                    switch (label[0]) {
                        case "Diastolic":
                            color = R.color.morning_;
                            break;
                    }
                }
            default:
        }
        return DrawableUtil.getColor(context, color);
    }
}
