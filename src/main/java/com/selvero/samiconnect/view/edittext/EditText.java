/*
 * A text-input widget that reads its custom XML attributes once, while it is being constructed,
 * then applies a fixed 48dp height, a background drawable, an optional leading hint icon with
 * padding, and a font asset with a style. Each constructor stores the context, and the attributes
 * when given, before calling init, because init reads both. Font loading failures are wrapped and
 * rethrown, which is why every constructor declares throws Exception.
 */
package com.selvero.samiconnect.view.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;

public class EditText extends AppCompatEditText {
    private static final String TAG = EditText.class.getSimpleName();
    /**
     * Codes matching the cases of the font switch in applyFont.
     */
    private int montserratRegular = 1;
    private int montserratLight = 2;
    private int montserratBold = 3;
    private int montserratItalic = 4;

    /**
     * Codes matching the style switch in applyFont: 1 bold, 2 italic, 3 normal, 4 bold italic.
     */
    private int bold = 1;
    private int italic = 2;
    private int normal = 3;
    private int bole_italic = 4;

    private Context context;
    private AttributeSet attributeSet;
    /**
     * Filled by getAttributeSet and read by the apply methods; the drawables are null when the
     * attribute is absent.
     */
    private Drawable background, hintIcon;
    private int font, type;

    /**
     * attributeSet stays null here, so getAttributeSet reads no XML values and its defaults apply.
     */
    public EditText(Context context) throws Exception {
        super(context);
        this.context = context;
        init();

    }

    public EditText(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    /**
     * getAttributeSet must run first, since the apply steps read the fields it fills.
     */
    private void init() throws Exception {
        getAttributeSet();
        setHeight(DisplayUtil.dpToPx(48));
        applyBackground();
        applyHintIcon();
        applyFont();
    }

    private void getAttributeSet() {
        TypedArray array = null;
        try {
            // The indices 0 to 3 used below are positions within R.styleable.EditText, not
            // attribute ids.
            array = context.obtainStyledAttributes(attributeSet, R.styleable.EditText);
            // Defaults give font 1 (regular asset) and type 3 (Typeface.NORMAL).
            font = array.getInt(1, 1);
            type = array.getInt(2, 3);

            background = array.getDrawable(0);
            hintIcon = array.getDrawable(3);
        } finally {
            // The null check covers obtainStyledAttributes throwing before array is assigned; the
            // finally block recycles the array even if a read throws.
            if (Validator.isValid(array)) {
                array.recycle();
            }
        }
    }


    private void applyBackground() {
        // Both branches fall back to R.drawable.background_edittext when no background attribute
        // was given; only the setter differs.
        if (VersionUtil.isIceCreamSandwichMR1()) {
            if (Validator.isValid(background)) {
                setBackgroundDrawable(background);
            } else {
                setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.background_edittext));
            }
        } else {
            if (Validator.isValid(background)) {
                setBackground(background);
            } else {
                setBackground(DrawableUtil.getDrawable(context, R.drawable.background_edittext));
            }
        }
    }

    private void applyHintIcon() {
        if (Validator.isValid(hintIcon)) {
            setCompoundDrawablesWithIntrinsicBounds(hintIcon, null, null, null);
            // 30 is raw pixels, unlike the dp-converted padding below.
            setCompoundDrawablePadding(30);
        }

        // Runs with or without an icon, setting 5dp on all four sides and replacing the padding
        // set by the background.
        int padding = DisplayUtil.dpToPx(5);
        setPadding(
                padding,
                padding,
                padding,
                padding
        );
    }

    private void applyFont() throws Exception {
        Typeface typeface = null;
        try {
            // A font value outside 1 to 4 leaves typeface null, so no typeface is set and the
            // inherited one stays.
            switch (font) {
                case 1:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
                    break;
                case 4:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Italic.ttf");
                    break;
            }

            if (Validator.isValid(typeface)) {
                // A type outside 1 to 4 falls to the default case and is drawn as NORMAL.
                switch (type) {
                    case 1:
                        setTypeface(typeface, Typeface.BOLD);
                        break;
                    case 2:
                        setTypeface(typeface, Typeface.ITALIC);
                        break;
                    case 3:
                        setTypeface(typeface, Typeface.NORMAL);
                        break;
                    case 4:
                        setTypeface(typeface, Typeface.BOLD_ITALIC);
                        break;
                    default:
                        setTypeface(typeface, Typeface.NORMAL);
                }
            }
        } catch (Exception exception) {
            // A missing asset makes createFromAsset throw; it is wrapped in a checked Exception
            // that leaves the constructor.
            throw new Exception(exception);
        }
    }

}
