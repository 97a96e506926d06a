/*
 * Holds a width and height pair that can be parsed from a dimension string with from(), written
 * back as "WxH" by stringify(), and checked by validate(). Unparseable or missing input becomes -1
 * by -1, which validate() then rejects.
 */
package com.rentezo.dm.input;

import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;

public class DimInfo implements Stringifier, Validator {
    private int width;
    private int height;

    public static DimInfo from(String dims) {
        // When dims fails Util.valid, the literal "-1x-1" is split instead, so width and height
        // become -1 and a later validate() throws.
        Integer ok[] = Util.splitDim(Util.valid(dims) ? dims : "-1x-1");
        DimInfo dim=new DimInfo();
        // Index 0 of the split result is taken as the width and index 1 as the height.
        dim.width=ok[0];
        dim.height=ok[1];
        return dim;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String stringify() {
        // Width 1080 and height 1920 give "1080x1920".
        return width + "x" + height;
    }

    @Override
    public void validate() throws InvalidException {
        // Both sides must be strictly positive, so zero dimensions (the default of a new instance)
        // fail.
        boolean valid = width > 0 && height > 0;
        if (!valid)
            throw new InvalidException("Invalid data");
    }

    @Override
    public String toString() {
        return "DimInfo{" + "width=" + width + ", height=" + height + '}';
    }
}
