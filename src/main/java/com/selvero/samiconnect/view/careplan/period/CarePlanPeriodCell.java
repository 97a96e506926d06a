/*
 * A cell for one care-plan period that shows the period's color, icon and label, plus counts of
 * medications, vitals and activities or a no-tasks message. Construction reads the period type
 * from XML attributes, inflates the layout into this LinearLayout, hides the three count sections
 * and styles the cell from the type. populateData then stores the tap handler and decides which
 * sections show; a tap on the container passes the fixed type to that handler.
 */
package com.selvero.samiconnect.view.careplan.period;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.utils.Validator;

public class CarePlanPeriodCell extends LinearLayout implements View.OnClickListener {
    private static final String TAG = CarePlanPeriodCell.class.getSimpleName();

    /**
     * Called with this cell's period type when the container is tapped, once populateData has
     * stored a handler.
     */
    public interface CarePlanPeriodHandler {
        void onCarePlanPeriodSelected(CarePlanPeriodCellType carePlanPeriodCellType);
    }

    /**
     * Null for the one-argument constructor, so the styled attributes fall back to their defaults.
     */
    private AttributeSet attributeSet;
    private CarePlanPeriodHandler carePlanPeriodHandler;
    private CarePlanPeriodCellType carePlanPeriodCellType;
    private Context context;

    private ImageView imageViewIcon;
    private LinearLayout linearLayoutActivitiesContainer;
    private LinearLayout linearLayoutContainer;
    private LinearLayout linearLayoutMedicationsContainer;
    private LinearLayout linearLayoutVitalsContainer;
    private TextView textViewActivitiesCount;
    private TextView textViewMedicationsCount;
    private TextView textViewNoTasks;
    private TextView textViewType;
    private TextView textViewVitalsCount;

    public CarePlanPeriodCell(final Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CarePlanPeriodCell(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        this.attributeSet = attributeSet;
        init();
    }

    public CarePlanPeriodCell(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        this.context = context;
        this.attributeSet = attributeSet;
        init();
    }

    private void init() {
        // Runs first because populateProperties, at the end of init, reads the type set here.
        getAttributeSet();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views are added as children of this cell.
        View view = layoutInflater.inflate(R.layout.view_care_plan_period_cell, this, true);

        linearLayoutContainer = (LinearLayout) view.findViewById(R.id.carePlanPeriodCell_linearLayout_container);
        linearLayoutContainer.setOnClickListener(this);
        imageViewIcon = (ImageView) view.findViewById(R.id.carePlanPeriodCell_imageView_icon);
        textViewType = (TextView) view.findViewById(R.id.carePlanPeriodCell_textView_type);
        textViewNoTasks = (TextView) view.findViewById(R.id.carePlanPeriodCell_textView_noTasks);
        linearLayoutMedicationsContainer = (LinearLayout) view.findViewById(R.id.carePlanPeriodCell_linearLayout_medicationsContainer);
        // The three count sections start GONE; populateData reveals only those with a nonzero
        // count.
        linearLayoutMedicationsContainer.setVisibility(GONE);
        textViewMedicationsCount = (TextView) view.findViewById(R.id.carePlanPeriodCell_textView_medicationsCount);
        linearLayoutVitalsContainer = (LinearLayout) view.findViewById(R.id.carePlanPeriodCell_linearLayout_vitalsContainer);
        linearLayoutVitalsContainer.setVisibility(GONE);
        textViewVitalsCount = (TextView) view.findViewById(R.id.carePlanPeriodCell_textView_vitalsCount);
        linearLayoutActivitiesContainer = (LinearLayout) view.findViewById(R.id.carePlanPeriodCell_linearLayout_activitiesContainer);
        linearLayoutActivitiesContainer.setVisibility(GONE);
        textViewActivitiesCount = (TextView) view.findViewById(R.id.carePlanPeriodCell_textView_activitiesCount);

        populateProperties();
    }

    private void getAttributeSet() {
        TypedArray typedArray = null;

        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CarePlanPeriodCell);
            // Takes the styleable's first attribute as an int, with 1 when it is absent, and maps
            // it to the period type.
            carePlanPeriodCellType = CarePlanPeriodCellType.getType(typedArray
                    .getInt(0, 1));
        } finally {
            // finally recycles the TypedArray even when getType throws; the check covers a failed
            // obtain that left it null.
            if (Validator.isValid(typedArray)) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.carePlanPeriodCell_linearLayout_container:
                // Taps before populateData stores a handler are ignored.
                if (Validator.isValid(carePlanPeriodHandler)) {
                    carePlanPeriodHandler.onCarePlanPeriodSelected(carePlanPeriodCellType);
                }
                break;
        }
    }

    private void populateProperties() {
        // Background, icon and label depend only on the type, so this class sets them once here
        // and nowhere else.
        linearLayoutContainer.setBackgroundColor(carePlanPeriodCellType.getColor(context, true));
        imageViewIcon.setImageResource(carePlanPeriodCellType.getIcon());
        textViewType.setText(carePlanPeriodCellType.stringify());
    }

    public void populateData(final int medicationsCount, final int vitalsCount, final int activitiesCount,
                             final CarePlanPeriodHandler carePlanPeriodHandler) {
        this.carePlanPeriodHandler = carePlanPeriodHandler;

        // When all counts are zero this defers to the no-tasks overload. Otherwise each section is
        // shown only for a nonzero count, e.g. counts 2, 0, 1 show medications '2' and activities
        // '1' with vitals hidden.
        if (medicationsCount == 0 && vitalsCount == 0 && activitiesCount == 0) {
            populateData(carePlanPeriodHandler);
        } else {
            textViewNoTasks.setVisibility(GONE);

            linearLayoutMedicationsContainer.setVisibility(medicationsCount == 0 ? GONE : VISIBLE);
            // The text is written whether or not the section shows, so a hidden section still
            // holds the count it was given.
            textViewMedicationsCount.setText(String.valueOf(medicationsCount));

            linearLayoutVitalsContainer.setVisibility(vitalsCount == 0 ? GONE : VISIBLE);
            textViewVitalsCount.setText(String.valueOf(vitalsCount));

            linearLayoutActivitiesContainer.setVisibility(activitiesCount == 0 ? GONE : VISIBLE);
            textViewActivitiesCount.setText(String.valueOf(activitiesCount));
        }
    }

    public void populateData(final CarePlanPeriodHandler carePlanPeriodHandler) {
        // Stores the handler and switches to the no-tasks state; the count texts keep their last
        // values and are only hidden.
        this.carePlanPeriodHandler = carePlanPeriodHandler;

        textViewNoTasks.setVisibility(VISIBLE);
        linearLayoutMedicationsContainer.setVisibility(GONE);
        linearLayoutVitalsContainer.setVisibility(GONE);
        linearLayoutActivitiesContainer.setVisibility(GONE);
    }
}
