package com.selvero.samiconnect.view.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.data.FontSize;

/**
 * Text view whose size follows the text size the user picked (S / M / L, stored under
 * "prefFontStyle"): small is 85% and large 125% of the size given in XML, medium the size itself.
 */
public class TextView extends AppCompatTextView {

    private final float baseTextSize;

    public TextView(Context context) {
        super(context);
        // Read after super, so the base is the XML or theme size. Factors are always applied to it
        // and never compound.
        baseTextSize = getTextSize();
        updateFontStyle();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
        updateFontStyle();
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseTextSize = getTextSize();
        updateFontStyle();
    }

    /**
     * A list rebinding this view sets its text again, so the stored size is applied anew (the base
     * size is still 0 while the super constructor sets the text from XML).
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (baseTextSize > 0)
            updateFontStyle();
    }

    /**
     * Applies the stored text size; nothing stored counts as medium.
     */
    public void updateFontStyle() {
        FontSize fontSize = FontSize.MEDIUM;
        // The stored value must equal a constant's name exactly, e.g. "LARGE". Any other constant
        // or value uses factor 1.
        String stored = AppApplication.getInstance().getPreferenceHelper().getString("prefFontStyle");
        for (FontSize value : FontSize.values()) {
            if (value.name().equals(stored))
                fontSize = value;
        }

        float factor = fontSize == FontSize.SMALL ? 0.85f : fontSize == FontSize.LARGE ? 1.25f : 1f;
        // Set in pixels, since the base is already in pixels and must not be scaled by density
        // again: base 40 px at large gives 50 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * factor);
    }
}
