/*
 * A clickable cell that shows one reading: it takes its cell type from an XML attribute, inflates
 * its layout, and fills colour, icon and label from that type. The reading value starts as "No
 * Data" with an empty timestamp until populateData supplies text. A click on the container passes
 * the cell type, not the value, to the handler stored by populateData, and nothing happens until a
 * handler is set. getAttributeSet must run before populateProperties, because populateProperties
 * dereferences the type it fills.
 */
package com.selvero.samiconnect.view.myvitals;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.MyDataReadingsCellType;
import com.selvero.samiconnect.utils.Validator;

public class MyDataReadingsCell extends LinearLayout implements View.OnClickListener {
    private static final String TAG = MyDataReadingsCell.class.getSimpleName();

    private Context context;
    private AttributeSet attributeSet;
    private MyDataReadingHandler myDataReadingHandler;
    private MyDataReadingsCellType myDataReadingsCellType;

    private LinearLayout linearLayoutContainer;
    private ImageView imageViewIcon;
    private TextView textViewType, textViewReadingsValue, textViewTimeStamp;
    /**
     * attributeSet stays null here, so the type comes from the default value 1 in getAttributeSet.
     */
    public MyDataReadingsCell(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public MyDataReadingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }


    public MyDataReadingsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    private void init() {
        getAttributeSet();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_my_data_readings_cell, this, true);

        linearLayoutContainer = (LinearLayout) view.findViewById(R.id.myDataReadingsCell_linearLayout_container);
        linearLayoutContainer.setOnClickListener(this);

        imageViewIcon = (ImageView) view.findViewById(R.id.myData_readings_imageView_icon);

        textViewType = (TextView) view.findViewById(R.id.myData_readings_textView_type);

        textViewReadingsValue = (TextView) view.findViewById(R.id.myData_textView_readingValue);
        // Initial texts, shown until populateData is given a valid value.
        textViewReadingsValue.setText("No Data");

        textViewTimeStamp = (TextView) view.findViewById(R.id.myData_textView_timeStamp);
        textViewTimeStamp.setText("");

        // Runs last, after the views it writes to have been found.
        populateProperties();
    }

    private void getAttributeSet() {
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attributeSet, R.styleable.MyDataReadingsCell);
            // Index 0 of R.styleable.MyDataReadingsCell; its integer value is mapped to a type by
            // MyDataReadingsCellType.getType.
            myDataReadingsCellType = MyDataReadingsCellType.getType(array.getInt(0, 1));

        } finally {
            if (Validator.isValid(array)) {
                array.recycle();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myDataReadingsCell_linearLayout_container:
                if (Validator.isValid(myDataReadingHandler)) {
                    myDataReadingHandler.onMyDataReadingSelected(myDataReadingsCellType);
                }
                break;

        }
    }

    private void populateProperties() {
        // The colour is resolved by the type with its second argument set to true.
        linearLayoutContainer.setBackgroundColor(myDataReadingsCellType.getColor(context, true));
        imageViewIcon.setImageResource(myDataReadingsCellType.getIcon());
        textViewType.setText(myDataReadingsCellType.stringify());
    }

    /**
     * With valid data, both the value and the timestamp are set; otherwise the one-argument
     * overload runs, which changes no text, so the earlier texts remain.
     */
    public void populateData(String data, String timeStamp, MyDataReadingHandler myDataReadingHandler) {
        this.myDataReadingHandler = myDataReadingHandler;

        if (Validator.isValid(data)) {
            textViewReadingsValue.setText(data);
            textViewTimeStamp.setText(timeStamp);
        } else {
            populateData(myDataReadingHandler);
        }
    }

    /**
     * Used when this reading has no value; keeps the reading value view visible.
     * @param myDataReadingHandler Listener for clicks
     */
    public void populateData(MyDataReadingHandler myDataReadingHandler) {
        this.myDataReadingHandler = myDataReadingHandler;
        // Only the handler and visibility change here; the value view keeps whatever text it
        // already holds.
        textViewReadingsValue.setVisibility(VISIBLE);
    }


    /**
     * Receives the clicked cell's type, so one handler can serve several cells.
     */
    public interface MyDataReadingHandler {
        void onMyDataReadingSelected(MyDataReadingsCellType myDataReadingsCellType);
    }
}
