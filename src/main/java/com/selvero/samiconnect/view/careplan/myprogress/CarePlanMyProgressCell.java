/*
 * Progress tile for one care-plan category that shows a percentage and a category label. The
 * category comes from the first CarePlanMyProgressCell styleable attribute, turned into a
 * CarePlanMyProgressCellType. init then inflates the layout, shows 0% and colors the tile for that
 * category. populateData sets the percentage and the handler, and a tap on the container reports
 * the cell's category to that handler if one is set. The category is fixed once construction ends;
 * afterwards only the percentage and the handler change.
 */
package com.selvero.samiconnect.view.careplan.myprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.CarePlanMyProgressCellType;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;

public class CarePlanMyProgressCell extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = "CarePlanMyProgressCell";

    private Context context;
    private AttributeSet attributeSet;

    private LinearLayout linearLayoutContainer;
    private TextView textViewValue;
    private TextView textViewType;

    /**
     * Set once during construction from XML and sent back to the handler on each tap.
     */
    private CarePlanMyProgressCellType carePlanMyProgressCellType;
    /**
     * Stays null until populateData runs, so onClick ignores taps made before then.
     */
    private CarePlanMyProgressHandler carePlanMyProgressHandler;

    public CarePlanMyProgressCell(Context context)
    {
        super(context);

        this.context = context;
        init();
    }

    public CarePlanMyProgressCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    public CarePlanMyProgressCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    private void init()
    {
        // Must run before populateProperties, which switches on the category read here; with no
        // XML attributes the default code 1 is passed to getType.
        getAttributeSet();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_care_plan_my_progress_cell, this, true);

        linearLayoutContainer = (LinearLayout) view.findViewById(R.id.carePlanMyProgressCell_linearLayout_container);
        linearLayoutContainer.setOnClickListener(this);

        textViewValue = (TextView) view.findViewById(R.id.carePlanMyProgressCell_textView_value);
        // Placeholder shown until populateData supplies a percentage.
        textViewValue.setText("0%");

        textViewType = (TextView) view.findViewById(R.id.carePlanMyProgressCell_textView_type);
        populateProperties();
    }

    private void getAttributeSet()
    {
        TypedArray typedArray = null;

        try
        {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CarePlanMyProgressCell);
            // first attribute of the styleable holds the cell type
            carePlanMyProgressCellType = CarePlanMyProgressCellType.getType(typedArray.getInt(0, 1));
        }

        finally
        {
            // typedArray stays null if obtainStyledAttributes throws, so it is checked before
            // recycle, which runs even when getType throws.
            if (Validator.isValid(typedArray))
                typedArray.recycle();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Needs both the container id and a stored handler, so a tap before populateData does
        // nothing.
        if ((view.getId() == R.id.carePlanMyProgressCell_linearLayout_container) &&
            (Validator.isValid(carePlanMyProgressHandler)))
        {
            carePlanMyProgressHandler.onCarePlanMyProgressSelected(carePlanMyProgressCellType);
        }
    }

    private void populateProperties()
    {
        // Each category uses one color for both texts and a matching background on the value text.
        // A type not listed keeps the layout's defaults but still gets its label below.
        switch (carePlanMyProgressCellType)
        {
            case VITALS:
                textViewValue.setTextColor(DrawableUtil.getColor(context, R.color.red));
                textViewType.setTextColor(DrawableUtil.getColor(context, R.color.red));

                // When this version check holds, the older setBackgroundDrawable is used;
                // otherwise setBackground, which the framework offers from API 16.
                if (VersionUtil.isIceCreamSandwichMR1())
                    textViewValue.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_vitals));

                else
                    textViewValue.setBackground(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_vitals));

                break;

            case MEDS:
                textViewValue.setTextColor(DrawableUtil.getColor(context, R.color.green));
                textViewType.setTextColor(DrawableUtil.getColor(context, R.color.green));

                if (VersionUtil.isIceCreamSandwichMR1())
                    textViewValue.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_meds));

                else
                    textViewValue.setBackground(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_meds));

                break;

            case KNOWLEDGE:
                textViewValue.setTextColor(DrawableUtil.getColor(context, R.color.yellow));
                textViewType.setTextColor(DrawableUtil.getColor(context, R.color.yellow));

                if (VersionUtil.isIceCreamSandwichMR1())
                    textViewValue.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_knowledge));

                else
                    textViewValue.setBackground(DrawableUtil.getDrawable(context, R.drawable.background_care_plan_my_progress_knowledge));

                break;
        }

        // Runs after the switch for every category, so the label always comes from stringify.
        textViewType.setText(carePlanMyProgressCellType.stringify());
    }

    /**
     * Stores the handler on both paths. A value that passes Validator is shown directly, so 75
     * becomes "75%"; any other value goes to the one-argument overload, which shows 0%.
     */
    public void populateData(int percentageValue, CarePlanMyProgressHandler carePlanMyProgressHandler)
    {
        this.carePlanMyProgressHandler = carePlanMyProgressHandler;

        if (Validator.isValid(percentageValue))
            textViewValue.setText(percentageValue + "%");

        else
            populateData(carePlanMyProgressHandler);
    }

    /**
     * Also acts as the reset path: it keeps the handler so taps still reach it while 0% is shown.
     */
    public void populateData(CarePlanMyProgressHandler carePlanMyProgressHandler)
    {
        this.carePlanMyProgressHandler = carePlanMyProgressHandler;
        textViewValue.setText("0%");
    }

    /**
     * Callback for taps on the tile; it receives the tapped cell's category, so one handler can
     * serve several cells.
     */
    public interface CarePlanMyProgressHandler
    {
        void onCarePlanMyProgressSelected(CarePlanMyProgressCellType carePlanMyProgressCellType);
    }
}
