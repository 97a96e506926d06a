/*
 * Custom button that picks one of a fixed set of looks from an integer type. init reads the type
 * from the first attribute of the Button styleable, then populateProperties maps it to a
 * background resource and a text color. changeType lets code switch the look later by storing a
 * new type and running the same mapping again. A type with no matching case, and normal, changes
 * nothing and leaves the current background and text color in place.
 */
package com.selvero.samiconnect.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;

public class Button extends AppCompatButton
{
    private static final String TAG = "Button";

    /**
     * Read by getAttributeSet, which runs inside the constructors, so each constructor assigns
     * these before calling init; the one-argument constructor leaves attributeSet null.
     */
    private Context context;
    private AttributeSet attributeSet;

    /**
     * Type codes matched by populateProperties; normal is also the fallback value when the XML
     * attribute is absent.
     */
    public static final int normal = 1;
    public static final int transparent = 2;
    public static final int coloredPrimary = 3;
    public static final int coloredPrimaryDark = 4;
    public static final int chatBlue = 5;
    public static final int chatGray = 6;
    public static final int chatBlueGray = 7;
    public static final int chatRed = 8;
    public static final int red = 9;
    public static final int blue = 10;
    public static final int white = 11;
    public static final int black = 12;

    /**
     * Current type code, set first from XML during construction and afterwards only by changeType.
     */
    private int type;

    public Button(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public Button(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    public Button(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    /**
     * Attributes are read first because populateProperties switches on the type that
     * getAttributeSet stores.
     */
    private void init()
    {
        getAttributeSet();
        populateProperties();
    }

    /**
     * Accepts any int; a code outside 1 to 12, or normal, makes no visual change, so the button
     * keeps whatever look it already had.
     */
    public void changeType(int type)
    {
        this.type = type;
        populateProperties();
    }

    /**
     * Each styled case sets a background drawable or color plus a text color resolved through
     * DrawableUtil. Most use white text, while transparent uses text_primary and white uses blue.
     */
    private void populateProperties()
    {
        switch (type)
        {
            case normal:
                break;

            case transparent:
                setBackgroundResource(android.R.color.transparent);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.text_primary));
                break;

            case coloredPrimary:
                setBackgroundResource(R.drawable.background_button_yellow);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case coloredPrimaryDark:
                setBackgroundResource(R.drawable.background_button_yellow_dark);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case chatBlue:
                setBackgroundResource(R.drawable.background_sami_conversation_item_blue);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case chatGray:
                setBackgroundResource(R.drawable.background_sami_conversation_item_gray);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case chatBlueGray:
                setBackgroundResource(R.drawable.background_sami_conversation_item_blue_gray);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case chatRed:
                setBackgroundResource(R.drawable.background_sami_conversation_item_red);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case red:
                setBackgroundResource(R.drawable.background_button_red);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case blue:
                setBackgroundResource(R.drawable.background_button_blue);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;

            case white:
                setBackgroundResource(R.drawable.background_button_white);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.blue));
                break;

            case black:
                setBackgroundResource(R.drawable.background_button_transparent_white_border);
                setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
                break;
        }
    }

    private void getAttributeSet()
    {
        // Starts null so the finally block can tell whether obtainStyledAttributes returned before
        // trying to recycle.
        TypedArray typedArray = null;

        try
        {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Button);
            // first attribute of the Button styleable holds the button type
            type = typedArray.getInt(0, normal);
        }

        finally
        {
            // Recycling hands the TypedArray back to the framework and runs even when reading the
            // attribute throws.
            if (Validator.isValid(typedArray))
                typedArray.recycle();
        }
    }
}
