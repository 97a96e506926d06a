/*
 * Lists three progress categories, each with a display label returned by stringify() and a chart
 * colour. The getType method turns a 1-based position into a constant.
 */
package com.selvero.samiconnect.data;

import android.content.Context;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.helper.Stringifier;
import com.selvero.samiconnect.utils.DrawableUtil;

public enum CarePlanMyProgressCellType implements Stringifier {
    VITALS("Vitals"),
    MEDS("Meds"),
    KNOWLEDGE("Knowledge");


    private String type;

    CarePlanMyProgressCellType(String type) {
        this.type = type;
    }

    /**
     * Positions are 1-based: 1 gives VITALS and 3 gives KNOWLEDGE. A value of 0, 4 or anything
     * else matches no case and returns null, so callers must check for null.
     */
    public static CarePlanMyProgressCellType getType(int position) {
        CarePlanMyProgressCellType carePlanMyProgressCellType = null;
        switch (position) {
            case 1:
                carePlanMyProgressCellType = VITALS;
                break;
            case 2:
                carePlanMyProgressCellType = MEDS;
                break;
            case 3:
                carePlanMyProgressCellType = KNOWLEDGE;
                break;
        }
        return carePlanMyProgressCellType;
    }

    /**
     * Picks a colour resource id for the constant and resolves it to a colour int through
     * DrawableUtil using the given context. Every current constant has a case, so colorAccent
     * applies only to a constant added later.
     */
    public int getColorForChart(Context context) {
        int color;
        switch (this) {
            case VITALS:
                color = R.color.morning;
                break;
            case MEDS:
                color = R.color.afternoon;
                break;
            case KNOWLEDGE:
                color = R.color.yellow;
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
