/*
 * Shows a day's latest vital-sign readings as one cell per vital, limited to the vitals named in
 * the care plan. Every load goes through fetchAndPopulateData, which sets the day being shown,
 * fetches the user's measurements from the host activity and then rebuilds the per-vital GraphData
 * lists. Those lists hold every fetched reading, and the populate helpers filter them down to the
 * shown day by comparing formatted day strings. Navigation taps, the date picker and onResume all
 * feed a new day into that same path. Selecting a cell stores its type in a static field before
 * asking the host to open the graph screen.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.MyDataReadingsCellType;
import com.selvero.samiconnect.dialog.DatePickerDialog;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.myvitals.MyDataReadingsCell;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The host activity must implement MainHandler; it is captured on attach and cleared on detach.
 */
public class MyDataFragment extends AppBaseFragment implements View.OnClickListener,
        MyDataReadingsCell.MyDataReadingHandler,
        OnChartValueSelectedListener {

    private static final String TAG = "MyDataFragment";

    private TextView textViewToday;
    private ImageView imageViewDateLeft;
    private TextView textViewDate;
    private ImageView imageViewDateRight;
    private ImageView imageViewDateRange;

    private RelativeLayout addVitalsLayout;

    private MyDataReadingsCell readingsCellBloodPressure;
    private MyDataReadingsCell readingsCellHeartRate;
    private MyDataReadingsCell readingsCellOxygen;
    private MyDataReadingsCell readingsCellWeight;
    private MyDataReadingsCell readingsCellBloodGlucose;

    /**
     * Set through setCareplanVitals before onCreateView runs, because onCreateView reads it once
     * to decide which cells stay visible.
     */
    private List<String> careplanVitals;

    private MainHandler mainHandler;

    /**
     * Static, so the value set in onMyDataReadingSelected outlives this instance; it holds the
     * last selected cell type.
     */
    public static MyDataReadingsCellType myDataReadingsCellType;

    /**
     * The day being shown, in epoch milliseconds. Zero means no day has been chosen yet, and
     * onResume treats it that way.
     */
    private long populateTimestamp;

    /**
     * Filled only by fixDataAndPopulate, in the order of the fetched measurements, with readings
     * from all days; populateTextValues later keeps only the shown day's entries.
     */
    private List<GraphData> systolic = new LinkedList<>();
    private List<GraphData> diastolic = new LinkedList<>();
    private List<GraphData> heartRate = new LinkedList<>();
    private List<GraphData> oxygen = new LinkedList<>();
    private List<GraphData> weight = new LinkedList<>();
    private List<GraphData> bloodGlucose = new LinkedList<>();

    private List<VitalsMeasurement> vitalsMeasurements;

    public static MyDataFragment newInstance() {
        return new MyDataFragment();
    }

    public void setCareplanVitals(List<String> careplanVitals) {
        this.careplanVitals = careplanVitals;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_data, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setHasOptionsMenu(true);
        // A retained instance keeps populateTimestamp and careplanVitals across configuration
        // changes, so the same day is shown again after recreation.
        setRetainInstance(true);

        textViewToday = (TextView) view.findViewById(R.id.myData_textView_today);
        textViewToday.setOnClickListener(this);

        imageViewDateLeft = (ImageView) view.findViewById(R.id.myData_imageView_dateLeft);
        imageViewDateLeft.setOnClickListener(this);

        textViewDate = (TextView) view.findViewById(R.id.myData_textView_date);

        imageViewDateRight = (ImageView) view.findViewById(R.id.myData_imageView_dateRight);
        imageViewDateRight.setOnClickListener(this);

        imageViewDateRange = (ImageView) view.findViewById(R.id.myData_imageView_dateRange);
        imageViewDateRange.setOnClickListener(this);

        addVitalsLayout = (RelativeLayout) view.findViewById(R.id.myData_addVitalsCell_relativeLayout);
        // mainHandler is only set while attached, so this tap relies on the fragment still being
        // attached.
        addVitalsLayout.setOnClickListener(v -> mainHandler.addVitals());

        readingsCellBloodPressure = (MyDataReadingsCell) view.findViewById(R.id.myData_carePlanMyReadingsCell_bloodPressure);
        readingsCellHeartRate = (MyDataReadingsCell) view.findViewById(R.id.myData_carePlanMyReadingsCell_heartRate);
        readingsCellOxygen = (MyDataReadingsCell) view.findViewById(R.id.myData_carePlanMyReadingsCell_oxygen);
        readingsCellWeight = (MyDataReadingsCell) view.findViewById(R.id.myData_carePlanMyReadingsCell_weight);
        readingsCellBloodGlucose = (MyDataReadingsCell) view.findViewById(R.id.myData_carePlanMyReadingsCell_bloodGlucose);

        // Cells are only hidden here, never re-shown, so a vital list set after this point has no
        // effect until the view is recreated. A null or empty list hides all five cells.
        if (Validator.isValid(careplanVitals) && !careplanVitals.isEmpty()) {
            // Care plan names are checked as exact lowercase entries; the measurement names in
            // fixDataAndPopulate are matched separately and with different casing.
            if (!careplanVitals.contains("bp systolic"))
                this.readingsCellBloodPressure.setVisibility(View.GONE);

            if (!careplanVitals.contains("bp heartrate"))
                this.readingsCellHeartRate.setVisibility(View.GONE);

            if (!careplanVitals.contains("spo2"))
                this.readingsCellOxygen.setVisibility(View.GONE);

            if (!careplanVitals.contains("weight"))
                this.readingsCellWeight.setVisibility(View.GONE);

            if (!careplanVitals.contains("blood glucose"))
                this.readingsCellBloodGlucose.setVisibility(View.GONE);
        }
        else {
            this.readingsCellBloodPressure.setVisibility(View.GONE);
            this.readingsCellHeartRate.setVisibility(View.GONE);
            this.readingsCellOxygen.setVisibility(View.GONE);
            this.readingsCellWeight.setVisibility(View.GONE);
            this.readingsCellBloodGlucose.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement MainHandler.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume shows today; later resumes reload the day that was already chosen.
        if (populateTimestamp == 0) {
            fetchAndPopulateData(System.currentTimeMillis());
        } else {
            fetchAndPopulateData(populateTimestamp);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops the activity's menu items, so only the empty menu is shown while
        // this fragment is visible.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myData_textView_today:
                fetchAndPopulateData(System.currentTimeMillis());
                break;

            case R.id.myData_imageView_dateLeft:
                // The previous and next steps are computed from the current populateTimestamp by
                // Utils.addDate with -1 or 1.
                fetchAndPopulateData(Utils.addDate(populateTimestamp, -1));
                break;

            case R.id.myData_imageView_dateRight:
                fetchAndPopulateData(Utils.addDate(populateTimestamp, 1));
                break;

            case R.id.myData_imageView_dateRange:
                doShowDatePickerDialog();
                break;
        }
    }

    @Override
    public void onMyDataReadingSelected(MyDataReadingsCellType myDataReadingsCellType) {
        // The type is stored before myDataGraph is called so the graph screen can read it from the
        // static field.
        MyDataFragment.myDataReadingsCellType = myDataReadingsCellType;
        mainHandler.myDataGraph();
    }

    @Override
    public void onValueSelected(Entry entry, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void doShowDatePickerDialog() {
        DatePickerDialog.builtDialog(getActivity(), "Select Date", new DatePickerDialog.DateChangeListener() {
            @Override
            public void onDateSet(long timestamp) {
                // A picked date goes through the same fetch path as the arrow buttons; cancelling
                // leaves the shown day unchanged.
                fetchAndPopulateData(timestamp);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Rebuilds all six lists from scratch on each fetch, so readings from an earlier fetch never
     * linger. Each measurement goes into at most one list, and names that match no branch are
     * dropped.
     */
    private void fixDataAndPopulate() {

        systolic.clear();
        diastolic.clear();
        heartRate.clear();
        oxygen.clear();
        weight.clear();
        bloodGlucose.clear();

        if (Validator.isValid(vitalsMeasurements) && !vitalsMeasurements.isEmpty()) {

            for (VitalsMeasurement vitalsMeasurement : vitalsMeasurements) {

                Long timeStamp = vitalsMeasurement.getTimestamp();

                // Readings whose value fails Validator.isValid are skipped. Any value that passes
                // must still parse as a float, or parseFloat throws NumberFormatException.
                if (Validator.isValid(vitalsMeasurement.getValue())) {

                    float value = Float.parseFloat(vitalsMeasurement.getValue());

                    String measurement = vitalsMeasurement.getMeasurement();

                    // Blood pressure and heart rate need an exact name match, while the other
                    // three only need the name to contain the text. Branch order decides ties: a
                    // name containing both "SPO2" and "Weight" goes to oxygen.
                    if (measurement.equals("BP Systolic"))
                        this.systolic.add(GraphData.from(timeStamp, value));
                    else if (measurement.equals("BP Diastolic"))
                        this.diastolic.add(GraphData.from(timeStamp, value));
                    else if (measurement.equals("BP Heartrate"))
                        this.heartRate.add(GraphData.from(timeStamp, value));
                    else if (measurement.contains("SPO2"))
                        this.oxygen.add(GraphData.from(timeStamp, value));
                    else if (measurement.contains("Weight"))
                        this.weight.add(GraphData.from(timeStamp, value));
                    else if (measurement.contains("Blood Glucose"))
                        this.bloodGlucose.add(GraphData.from(timeStamp, value));

                }

            }

            // populateTextValues runs only when at least one measurement was fetched; with none,
            // every cell is reset instead.
            populateTextValues();

        }
        else {
            fixTextValues();
        }

    }

    /**
     * Fetches the user's full set of vitals for any day, not just a new one; the day filtering
     * happens later in getValues and getTimeStamp. When the new day formats the same as the
     * current one, the stored timestamp is kept and only the date label is repainted.
     */
    private void fetchAndPopulateData(long timestamp) {

        if (DateTimeUtil.getEEEMMMdd(timestamp).equals(DateTimeUtil.getEEEMMMdd(populateTimestamp))) {
            populateDate();
        }
        else {

            populateTimestamp = timestamp;

            populateDate();
        }

        User user = getAppBaseActivity().getUser_2();

        // The result callback replaces vitalsMeasurements and then rebuilds the lists and cells
        // from it.
        getAppBaseActivity().getVitals(user.getId(), 0L, vitalsMeasurements -> {

            this.vitalsMeasurements = vitalsMeasurements;

            fixDataAndPopulate();

        });

    }

    private void populateDate() {

        String eeemmMdd = DateTimeUtil.getEEEMMMdd(populateTimestamp);
        // Days are compared by their formatted strings, not by raw milliseconds. Today's label is
        // tinted with the accent color when the shown day is today, and red otherwise.
        if (eeemmMdd.equals(DateTimeUtil.getEEEMMMdd(System.currentTimeMillis())))
            textViewToday.setTextColor(DrawableUtil.getColor(getContext(), R.color.colorAccent));
        else
            textViewToday.setTextColor(DrawableUtil.getColor(getContext(), R.color.red));

        textViewDate.setText(eeemmMdd);

    }

    /**
     * Each cell shows the last reading for the shown day, in list order, together with that
     * reading's time. Lists with entries on other days only give "No Data" with an empty time.
     * Completely empty lists fall back to the one-argument populateData.
     */
    private void populateTextValues() {

        // Blood pressure needs both systolic and diastolic entries. The time shown comes from the
        // systolic list only.
        if (systolic.size() > 0 && diastolic.size() > 0) {

            List<Float> systolicValues = getValues(systolic);
            List<Float> diastolicValues = getValues(diastolic);

            List<String> timeStamps = getTimeStamp(systolic);

            if (systolicValues.size() > 0 && diastolicValues.size() > 0) {

                // intValue truncates toward zero; for example, systolic 118.9 and diastolic 79.6
                // display as "118/79".
                String systolicValue = String.valueOf(systolicValues.get(systolicValues.size() - 1).intValue());
                String diastolicValue = String.valueOf(diastolicValues.get(diastolicValues.size() - 1).intValue());

                readingsCellBloodPressure.populateData(systolicValue + "/" + diastolicValue,
                        String.valueOf(timeStamps.get(timeStamps.size() - 1)), this);

            }
            else {
                readingsCellBloodPressure.populateData("No Data", "", this);
            }

        }
        else {
            readingsCellBloodPressure.populateData(this);
        }

        if (heartRate.size() > 0) {

            List<Float> values = getValues(heartRate);
            List<String> timeStamps = getTimeStamp(heartRate);

            if (values.size() > 0) {
                readingsCellHeartRate.populateData(String.valueOf(values.get(values.size() - 1).intValue()),
                        String.valueOf(timeStamps.get(timeStamps.size() - 1)), this);
            }
            else {
                readingsCellHeartRate.populateData("No Data", "", this);
            }

        }
        else {
            readingsCellHeartRate.populateData(this);
        }

        if (oxygen.size() > 0) {

            List<Float> values = getValues(oxygen);
            List<String> timeStamps = getTimeStamp(oxygen);

            if (values.size() > 0) {
                readingsCellOxygen.populateData(String.valueOf(values.get(values.size() - 1).intValue()),
                        String.valueOf(timeStamps.get(timeStamps.size() - 1)), this);
            }
            else {
                readingsCellOxygen.populateData("No Data", "", this);
            }

        }
        else {
            readingsCellOxygen.populateData(this);
        }

        if (weight.size() > 0) {

            List<Float> values = getValues(weight);
            List<String> timeStamps = getTimeStamp(weight);

            if (values.size() > 0) {
                // Weight keeps one decimal instead of truncating, so 72.46 displays as "72.5".
                // String.format uses the default locale, so the decimal separator follows the
                // device.
                readingsCellWeight.populateData(String.format("%.1f", values.get(values.size() - 1).doubleValue()),
                        String.valueOf(timeStamps.get(timeStamps.size() - 1)), this);
            }
            else {
                readingsCellWeight.populateData("No Data", "", this);
            }

        }
        else {
            readingsCellWeight.populateData(this);
        }

        if (bloodGlucose.size() > 0) {

            List<Float> values = getValues(bloodGlucose);
            List<String> timeStamps = getTimeStamp(bloodGlucose);

            if (values.size() > 0) {

                readingsCellBloodGlucose.populateData(String.valueOf(values.get(values.size() - 1).intValue()),
                        String.valueOf(timeStamps.get(timeStamps.size() - 1)), this);

            }
            else {
                readingsCellBloodGlucose.populateData("No Data", "", this);
            }

        }
        else {
            readingsCellBloodGlucose.populateData(this);
        }

    }

    /**
     * Resets every cell through the one-argument populateData when no measurements were fetched.
     */
    private void fixTextValues() {

        readingsCellBloodPressure.populateData(this);
        readingsCellHeartRate.populateData(this);
        readingsCellOxygen.populateData(this);
        readingsCellWeight.populateData(this);
        readingsCellBloodGlucose.populateData(this);

    }

    /**
     * Keeps values whose formatted day equals that of populateTimestamp, in list order.
     * getTimeStamp applies the same filter to the same list, so index i in both results refers to
     * the same reading.
     */
    private List<Float> getValues(List<GraphData> list) {

        List<Float> values = new ArrayList<>();

        String populateText = DateTimeUtil.getEEEMMMdd(populateTimestamp);

        for (GraphData graphData : list) {

            String timeStampText = DateTimeUtil.getEEEMMMdd(graphData.timeStamp);

            if (timeStampText.equals(populateText))
                values.add(graphData.value);

        }

        return values;

    }

    /**
     * Returns the hhmma-formatted time of each reading on the shown day, parallel to getValues for
     * the same list.
     */
    private List<String> getTimeStamp(List<GraphData> list) {

        List<String> timeStamps = new ArrayList<>();

        String populateText = DateTimeUtil.getEEEMMMdd(populateTimestamp);

        for (GraphData graphData : list) {

            String timeStampText = DateTimeUtil.getEEEMMMdd(graphData.timeStamp);

            if (timeStampText.equals(populateText))
                timeStamps.add(DateTimeUtil.gethhmma(graphData.timeStamp));

        }

        return timeStamps;

    }

    /**
     * A plain holder for one reading, pairing its epoch-millisecond timestamp with its parsed
     * value.
     */
    public static class GraphData {

        public long timeStamp;
        public float value;

        /**
         * The timestamp is a primitive long, so passing a null Long from a measurement throws
         * NullPointerException during unboxing.
         */
        public static GraphData from(long timeStamp, float value) {

            GraphData graphData = new GraphData();

            graphData.timeStamp = timeStamp;
            graphData.value = value;

            return graphData;

        }

    }

}
