/*
 * A list cell that shows one reading type's icon and label plus a value text, and reports taps to
 * a handler the caller supplies. Each constructor stores the context and any XML attributes, then
 * init reads the cell type, inflates the layout into this LinearLayout, finds the child views and
 * fills the icon and label from the type. Callers then use populateData to set the value and the
 * handler, and may toggle the value's visibility or the red highlight.
 */
package com.selvero.samiconnect.view.careplan.myreadings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;

public class CarePlanMyReadingsCell extends LinearLayout implements View.OnClickListener {
    private static final String TAG = CarePlanMyReadingsCell.class.getSimpleName();

    /**
     * Receives the cell's fixed type when the container is tapped; it is invoked only after
     * populateData has stored a handler that Validator.isValid accepts.
     */
    public interface CarePlanMyReadingHandler {
        void onCarePlanMyReadingSelected(CarePlanMyReadingsCellType carePlanMyReadingType);
    }

    /**
     * Stays null when the one-argument constructor is used, in which case the styled attributes
     * yield their defaults.
     */
    private AttributeSet attributeSet;
    private CarePlanMyReadingHandler carePlanMyReadingHandler;
    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    private Context context;

    private ImageView imageViewIcon;
    private LinearLayout linearLayoutContainer;
    private TextView textViewType;
    private TextView textViewValue;

    public CarePlanMyReadingsCell(final Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CarePlanMyReadingsCell(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        this.attributeSet = attributeSet;
        init();
    }

    public CarePlanMyReadingsCell(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        this.context = context;
        this.attributeSet = attributeSet;
        init();
    }

    private void init() {
        // Must run before populateProperties, which reads the type this step sets.
        getAttributeSet();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this cell and the
        // returned view is the cell itself.
        View view = layoutInflater.inflate(R.layout.view_care_plan_my_readings_cell, this, true);

        linearLayoutContainer = (LinearLayout) view.findViewById(R.id.carePlanMyReadingsCell_linearLayout_container);
        linearLayoutContainer.setOnClickListener(this);
        imageViewIcon = (ImageView) view.findViewById(R.id.carePlanMyReadingsCell_imageView_icon);
        textViewType = (TextView) view.findViewById(R.id.carePlanMyReadingsCell_textView_type);
        textViewValue = (TextView) view.findViewById(R.id.carePlanMyReadingsCell_textView_value);
        // Placeholder shown until populateData supplies a value.
        textViewValue.setText("-");

        populateProperties();
    }

    private void getAttributeSet() {
        TypedArray typedArray = null;

        try {
            // Reads the styleable's first attribute as an int, defaulting to 1 when the XML leaves
            // it unset, and maps it through getType.
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CarePlanMyReadingsCell);
            carePlanMyReadingsCellType = CarePlanMyReadingsCellType.getType(typedArray
                    .getInt(0, 1));
        } finally {
            // Recycling in finally releases the TypedArray even if getType throws; the check skips
            // it when obtaining failed and left it null.
            if (Validator.isValid(typedArray)) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.carePlanMyReadingsCell_linearLayout_container:
                // No handler is stored until populateData runs, so taps before then do nothing.
                if (Validator.isValid(carePlanMyReadingHandler)) {
                    carePlanMyReadingHandler
                            .onCarePlanMyReadingSelected(carePlanMyReadingsCellType);
                }
                break;
        }
    }

    private void populateProperties() {
        imageViewIcon.setImageResource(carePlanMyReadingsCellType.getIcon());
        textViewType.setText(carePlanMyReadingsCellType.stringify());
    }

    public void setValueVisibility(boolean type) {
        // GONE rather than INVISIBLE, so a hidden value gives up its layout space.
        textViewValue.setVisibility(type ? VISIBLE : GONE);
    }

    public void highlight(boolean isHighlight) {
        if (isHighlight) {
            // Tints the icon and label red; the else branch restores image_color, so repeated
            // calls can toggle back and forth.
            DrawableUtil.changeImageColor(imageViewIcon, DrawableUtil.getColor(getContext(), R.color.red), DrawableUtil.getColor(getContext(), R.color.red));
            textViewType.setTextColor(DrawableUtil.getColor(getContext(), R.color.red));
        } else {
            DrawableUtil.changeImageColor(imageViewIcon, DrawableUtil.getColor(getContext(), R.color.image_color), DrawableUtil.getColor(getContext(), R.color.image_color));
            textViewType.setTextColor(DrawableUtil.getColor(getContext(), R.color.image_color));
        }
    }

    public void populateData(final String value, final CarePlanMyReadingHandler carePlanMyReadingHandler) {
        this.carePlanMyReadingHandler = carePlanMyReadingHandler;

        // A value that Validator.isValid rejects falls back to the overload below, which shows the
        // '-' placeholder instead.
        if (Validator.isValid(value)) {
            textViewValue.setText(value);
        } else {
            populateData(carePlanMyReadingHandler);
        }
    }

    public void populateData(final CarePlanMyReadingHandler carePlanMyReadingHandler) {
        // Replaces any earlier handler and resets the value to '-'.
        this.carePlanMyReadingHandler = carePlanMyReadingHandler;
        textViewValue.setText("-");
    }
}
