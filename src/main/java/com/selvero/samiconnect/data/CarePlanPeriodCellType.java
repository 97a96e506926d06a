/*
 * Enumerates five day periods, each with a display label, an icon and a colour in light and dark
 * variants. The getType method maps indexes 1 to 5 onto MORNING through EXCEPTIONAL and returns
 * null for any other index. EXCEPTIONAL has no icon or colour case of its own, so it always takes
 * the default branch.
 */
package com.selvero.samiconnect.data;

import android.content.Context;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.helper.Stringifier;
import com.selvero.samiconnect.utils.DrawableUtil;

public enum CarePlanPeriodCellType implements Stringifier {
    MORNING("Morning"),
    AFTERNOON("Afternoon"),
    EVENING("Evening"),
    NIGHT("Night"),
    EXCEPTIONAL("Exceptional");

    private String type;

    CarePlanPeriodCellType(String type) {
        this.type = type;
    }

    public static CarePlanPeriodCellType getType(int index) {
        CarePlanPeriodCellType carePlanPeriodCellType = null;
        switch (index) {
            case 1:
                carePlanPeriodCellType = MORNING;
                break;
            case 2:
                carePlanPeriodCellType = AFTERNOON;
                break;
            case 3:
                carePlanPeriodCellType = EVENING;
                break;
            case 4:
                carePlanPeriodCellType = NIGHT;
                break;
            case 5:
                carePlanPeriodCellType = EXCEPTIONAL;
                break;
        }
        return carePlanPeriodCellType;
    }

    /**
     * EXCEPTIONAL has no case here, so it gets the launcher icon from the default branch.
     */
    public int getIcon() {
        int icon;
        switch (this) {
            case MORNING:
                icon = R.drawable.ic_morning;
                break;
            case AFTERNOON:
                icon = R.drawable.ic_afternoon;
                break;
            case EVENING:
                icon = R.drawable.ic_evening;
                break;
            case NIGHT:
                icon = R.drawable.ic_night;
                break;
            default:
                icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    /**
     * When isDark is true the method returns the base colour, such as R.color.morning. When it is
     * false it returns the variant with the trailing underscore, such as morning_. EXCEPTIONAL
     * gets colorAccent either way.
     */
    public int getColor(Context context, boolean isDark) {
        int color;
        switch (this) {
            case MORNING:
                color = isDark ? R.color.morning : R.color.morning_;
                break;
            case AFTERNOON:
                color = isDark ? R.color.afternoon : R.color.afternoon_;
                break;
            case EVENING:
                color = isDark ? R.color.evening : R.color.evening_;
                break;
            case NIGHT:
                color = isDark ? R.color.night : R.color.night_;
                break;
            default:
                color = R.color.colorAccent;
        }
        return DrawableUtil.getColor(context, color);
    }

    @Override
    public String stringify() {
        return type;
    }
}
