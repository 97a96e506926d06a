/*
 * Enumerates five reading types, each with a display label, an icon, a tile colour, a chart
 * legend, and a line-chart drawable and colour. The set matches CarePlanMyReadingsCellType without
 * CARDIO_MEMS. Unlike that type, it gives BLOOD_GLUCOSE a legend. Blood pressure chart details
 * vary with the first varargs label, and getType maps positions 1 to 5, returning null for any
 * other.
 */
package com.selvero.samiconnect.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.helper.Stringifier;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;

public enum MyDataReadingsCellType implements Stringifier {
    BLOOD_PRESSURE("Blood Pressure"),
    HEART_RATE("Heart Rate"),
    OXYGEN("Oxygen"),
    WEIGHT("Weight"),
    BLOOD_GLUCOSE("Blood Glucose");

    private String type;

    MyDataReadingsCellType(String type) {
        this.type = type;
    }

    /**
     * Position 1 gives BLOOD_PRESSURE and 5 gives BLOOD_GLUCOSE, while 0, 6 or a negative position
     * returns null.
     */
    public static MyDataReadingsCellType getType(int position) {
        MyDataReadingsCellType carePlanMyReadingsCellType = null;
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
        }
        return carePlanMyReadingsCellType;
    }

    /**
     * Uses the same icon ids as the care-plan readings type for the constants they share. Every
     * constant has a case, so the launcher icon applies only to a constant added later.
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
            default:
                icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    /**
     * All five current types resolve to the same tile colour, R.color.myVitals_tile, and
     * colorAccent is reached only by a constant added without a case.
     */
    public int getColor(Context context, boolean isDark) {
        int color;
        switch (this) {
            case BLOOD_PRESSURE:
            case HEART_RATE:
            case OXYGEN:
            case WEIGHT:
            case BLOOD_GLUCOSE:
                color = R.color.myVitals_tile;
                break;
            default:
                color = R.color.colorAccent;
        }
        return DrawableUtil.getColor(context, color);
    }

    /**
     * BLOOD_GLUCOSE gets an mg/dL legend here. BLOOD_PRESSURE needs "Systolic" or "Diastolic" as
     * its first label, and any other label, or none, gives an empty string rather than null.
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
            case BLOOD_GLUCOSE:
                legendValue = "Blood Glucose (mg/dL)";
                break;
            case BLOOD_PRESSURE:
                // The length check keeps label[0] from being read on a call with no labels.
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
     * which gets the light blue gradient.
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
            // The BLOOD_PRESSURE case runs on into the empty default, which leaves the chosen
            // drawable as it is.
            default:
        }
        return DrawableUtil.getDrawable(context, icon);
    }

    /**
     * The evening colour is used unless the type is BLOOD_PRESSURE and the first label is
     * "Diastolic", which gives morning_. For example, HEART_RATE with "Diastolic" still gets
     * evening.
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

    @Override
    public String stringify() {
        return type;
    }
}
