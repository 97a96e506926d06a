/*
 * Shows one kind of vital-sign reading as summary numbers and a line chart, over a period the user
 * picks with four buttons. onCreateView binds the views, defaults to the week period and calls
 * populateData, which asks the host activity for vitals from populateTimestamp onward. The
 * callback runs fixDataAndPopulate, which sorts readings into six per-type lists.
 * populateTextValues then fills latest/average/min/max and sets xMaxCount and yMaxValue, which
 * populateChart reads for its axis bounds, so it must run first. The axis formatter, marker view
 * and data sets all read the same lists, indexed by position.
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
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.MyDataReadingsCellType;
import com.selvero.samiconnect.helper.mpchart.ChartMarkerView;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens for clicks on the four period buttons and for chart selection events; both selection
 * callbacks are empty.
 */
public class MyDataGraphFragment extends AppBaseFragment implements View.OnClickListener, OnChartValueSelectedListener {

    //region Class Fields
    private static final String TAG = "MyDataGraphFragment";
    /**
     * Number of readings in the charted series (the systolic count for blood pressure). It becomes
     * the x-axis maximum and label count, and is only updated when the selected list is non-empty.
     */
    private int xMaxCount = 0;
    /**
     * Highest reading of the charted series; the y-axis maximum is this plus 20.
     */
    private Float yMaxValue = 0f;

    /**
     * Start time passed to getVitals, derived from the current time by a Utils helper that depends
     * on the selected period.
     */
    private long populateTimestamp;

    /**
     * Chooses which list is summarised and charted; read once per onCreateView from
     * MyDataFragment's static field, so a later change there applies only after the view is
     * recreated.
     */
    private MyDataReadingsCellType myDataReadingsCellType;
    /**
     * Selected period. It drives button highlighting, the x-label date format (DAY uses the
     * weekday form) and the x-label rotation, and it must be non-null before fixButtonsProperties
     * switches on it.
     */
    private ButtonType buttonType;

    /**
     * Latest response from getVitals, replaced on every load.
     */
    private List<VitalsMeasurement> vitalsMeasurements;

    /**
     * Host context cast in onAttach; a host that does not implement MainHandler throws
     * ClassCastException there.
     */
    private MainHandler mainHandler;

    /**
     * Per-type readings in response order. A reading's index in its list is its chart x value, so
     * the entries in getBarDataSet and the x-axis formatter must use the same order. All six lists
     * are cleared before each rebuild.
     */
    private List<GraphData> systolic = new LinkedList<>();
    private List<GraphData> diastolic = new LinkedList<>();
    private List<GraphData> heartRate = new LinkedList<>();
    private List<GraphData> oxygen = new LinkedList<>();
    private List<GraphData> weight = new LinkedList<>();
    private List<GraphData> bloodGlucose = new LinkedList<>();

    //endregion

    //region Factory
    public static MyDataGraphFragment newInstance() {
        // Takes no arguments; all state is set up in onCreateView.
        MyDataGraphFragment graphPage = new MyDataGraphFragment();

        return graphPage;
    }
    //endregion

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my_data_graph, container, false);
        // Clears any fixed orientation so the system may choose one while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        // Keeps the instance and its lists across configuration changes, but onCreateView still
        // runs again, which resets the period to WEEK and reloads.
        setRetainInstance(true);

        // Each period button routes to onClick.
        buttonDay = (Button) v.findViewById(R.id.myData_button_day);
        buttonDay.setOnClickListener(this);
        buttonWeek = (Button) v.findViewById(R.id.myData_button_week);
        buttonWeek.setOnClickListener(this);
        buttonMonth = (Button) v.findViewById(R.id.myData_button_month);
        buttonMonth.setOnClickListener(this);
        buttonYear = (Button) v.findViewById(R.id.myData_button_year);
        buttonYear.setOnClickListener(this);

        textViewLatest = (TextView) v.findViewById(R.id.myData_textView_latestValue);
        textViewAvg = (TextView) v.findViewById(R.id.myData_textView_avgValue);
        textViewMin = (TextView) v.findViewById(R.id.myData_textView_minValue);
        textViewMax = (TextView) v.findViewById(R.id.myData_textView_maxValue);

        lineChart = (LineChart) v.findViewById(R.id.myData_lineChart);
        // The listener methods are empty, so selection only triggers the chart's own highlight and
        // marker.
        lineChart.setOnChartValueSelectedListener(this);

        myDataReadingsCellType = MyDataFragment.myDataReadingsCellType;

        // buttonType has to be set before populateData, because fixButtonsProperties switches on
        // it and a null enum in a switch throws NullPointerException.
        buttonType = ButtonType.WEEK;
        populateTimestamp = Utils.getWeekBefore(System.currentTimeMillis());

        // First load; the chart and text values stay empty until the callback returns.
        populateData();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainHandler = (MainHandler)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host reference so the detached fragment does not hold on to the activity.
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or other fragments, then inflates an empty menu so
        // this screen shows no actions.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View v) {
        // Each case sets the new start time and period before reloading, because populateData
        // reads both; clicks from other view ids are ignored.
        switch (v.getId()) {
            case R.id.myData_button_day: {
                populateTimestamp = Utils.getFrom(System.currentTimeMillis());
                buttonType = ButtonType.DAY;
                populateData();
                break;
            }
            case R.id.myData_button_week: {
                populateTimestamp = Utils.getWeekBefore(System.currentTimeMillis());
                buttonType = ButtonType.WEEK;
                populateData();
                break;
            }
            case R.id.myData_button_month: {
                populateTimestamp = Utils.getMonthBefore(System.currentTimeMillis());
                buttonType = ButtonType.MONTH;
                populateData();
                break;
            }
            case R.id.myData_button_year: {
                populateTimestamp = Utils.getYearBefore(System.currentTimeMillis());
                buttonType = ButtonType.YEAR;
                populateData();
                break;
            }
        }
    }
    //endregion

    //region Data Methods

    private void populateData() {
        // Highlights the selected button right away instead of waiting for the asynchronous
        // response.
        fixButtonsProperties();

        // getUser_2 must return a user, since getId is called on it without a check.
        final User user = getAppBaseActivity().getUser_2();
        // The callback stores the response, then rebuilds the lists, text and chart from it.
        getAppBaseActivity().getVitals(user.getId(), populateTimestamp, response -> {
            vitalsMeasurements = response;

            fixDataAndPopulate();
        });
    }

    private void fixDataAndPopulate() {
        // Repeated here because the callback may arrive after another state change.
        fixButtonsProperties();
        // Clearing prevents a new period's readings from being appended to the previous period's.
        systolic.clear();
        diastolic.clear();
        heartRate.clear();
        oxygen.clear();
        weight.clear();
        bloodGlucose.clear();

        // A null or empty response clears the chart and shows dashes in all four text views.
        if (Validator.isValid(vitalsMeasurements) && !vitalsMeasurements.isEmpty()) {
            for (VitalsMeasurement vitalsMeasurement : vitalsMeasurements) {
                Long timestamp = vitalsMeasurement.getTimestamp();

                // Skips readings whose value string fails Validator; a value that passes but is
                // not numeric still throws NumberFormatException in Float.valueOf.
                if (Validator.isValid(vitalsMeasurement.getValue())) {

                    float value = Float.valueOf(vitalsMeasurement.getValue());
                    String type = vitalsMeasurement.getMeasurement();

                    // The blood pressure types need an exact name match, while the other three
                    // match a substring, so any name containing "Weight" goes to the weight list.
                    // A reading that matches none of the six checks is dropped.
                    if (type.equals("BP Systolic")) {
                        systolic.add(GraphData.from(timestamp, value));
                    } else if (type.equals("BP Diastolic")) {
                        diastolic.add(GraphData.from(timestamp, value));
                    } else if (type.equals("BP Heartrate")) {
                        heartRate.add(GraphData.from(timestamp, value));
                    } else if (type.contains("SPO2")){
                        oxygen.add(GraphData.from(timestamp, value));
                    } else if (type.contains("Weight")){
                        weight.add(GraphData.from(timestamp, value));
                    } else if (type.contains("Blood Glucose")){
                        bloodGlucose.add(GraphData.from(timestamp, value));
                    }
                }
            }
            // Must run before populateChart, which uses the xMaxCount and yMaxValue set here.
            populateTextValues();
            populateChart();
        } else {
            // Empty data: the chart is cleared and every text view reset to "-".
            lineChart.invalidate();
            lineChart.clear();
            fixTextValues();
        }
    }

    private String getFormattedTimestamp(long timestamp) {
        // The DAY period uses the weekday-month-day form; every other period uses month-day.
        String formattedTimestamp = buttonType == ButtonType.DAY ? DateTimeUtil.getEEEMMMdd(timestamp) : DateTimeUtil.getMMMdd(timestamp);

        return formattedTimestamp;
    }

    /**
     * Sums and divides by the count, so [120, 130, 125] gives 375 / 3 = 125; an empty list would
     * give 0/0 = NaN, and every caller checks for a non-empty list first.
     */
    private Float getAvg(List<Float> list) {
        float output = 0;

        for (Float aFloat : list) {
            output += aFloat;
        }

        return output / list.size();
    }

    private void populateTextValues() {
        // Each case fills the four text views only when its list is non-empty; otherwise it shows
        // dashes. A null cell type throws here.
        switch (myDataReadingsCellType) {
            case BLOOD_PRESSURE: {
                // Both lists must be non-empty. Each statistic is computed per list independently,
                // so with unequal counts "latest" pairs the last systolic with the last diastolic.
                if (systolic.size() > 0 && diastolic.size() > 0) {
                    List<Float> systole = getValues(systolic);
                    List<Float> diastole = getValues(diastolic);
                    // intValue truncates, so 120.9 shows as 120. The blood pressure average is
                    // truncated too, while the other types round theirs: an average of 119.6 shows
                    // 119 here and 120 elsewhere.
                    String sysLatest = String.valueOf(systole.get(systole.size() - 1).intValue());
                    String diaLatest = String.valueOf(diastole.get(diastole.size() - 1).intValue());
                    String sysAvg = String.valueOf(getAvg(systole).intValue());
                    String diaAvg = String.valueOf(getAvg(diastole).intValue());
                    String sysMin = String.valueOf(Collections.min(systole).intValue());
                    String diaMin = String.valueOf(Collections.min(diastole).intValue());
                    String sysMax = String.valueOf(Collections.max(systole).intValue());
                    String diaMax = String.valueOf(Collections.max(diastole).intValue());

                    // The x range follows the systolic count only.
                    xMaxCount = systole.size();
                    // Takes the larger of the two truncated maxima, e.g. systolic 141.7 and
                    // diastolic 92 give 141f.
                    yMaxValue = Collections.max(systole).intValue() > Collections.max(diastole).intValue()
                                        ? (float) Collections.max(systole).intValue()
                                        : (float) Collections.max(diastole).intValue();

                    // Each text view shows a "systolic/diastolic" pair.
                    textViewLatest.setText(sysLatest + "/" + diaLatest);
                    textViewAvg.setText(sysAvg + "/" + diaAvg);
                    textViewMin.setText(sysMin + "/" + diaMin);
                    textViewMax.setText(sysMax + "/" + diaMax);
                } else {
                    fixTextValues();
                }
                break;
            }
            case HEART_RATE: {
                if (heartRate.size() > 0) {
                    List<Float> values = getValues(heartRate);
                    xMaxCount = values.size();
                    // Unlike blood pressure, yMaxValue keeps the fraction here; only the shown
                    // maximum is truncated.
                    yMaxValue = Collections.max(values);
                    textViewLatest.setText(String.valueOf(values.get(values.size() - 1).intValue()));
                    textViewAvg.setText(String.valueOf(Math.round(getAvg(values))));
                    textViewMin.setText(String.valueOf(Collections.min(values).intValue()));
                    textViewMax.setText(String.valueOf(yMaxValue.intValue()));
                } else {
                    fixTextValues();
                }
                break;
            }
            case OXYGEN: {
                if (oxygen.size() > 0) {
                    List<Float> values = getValues(oxygen);
                    xMaxCount = values.size();
                    yMaxValue = Collections.max(values);
                    textViewLatest.setText(String.valueOf(values.get(values.size() - 1).intValue()));
                    textViewAvg.setText(String.valueOf(Math.round(getAvg(values))));
                    textViewMin.setText(String.valueOf(Collections.min(values).intValue()));
                    textViewMax.setText(String.valueOf(yMaxValue.intValue()));
                } else {
                    fixTextValues();
                }
                break;
            }
            case WEIGHT: {
                if (weight.size() > 0) {
                    List<Float> values = getValues(weight);
                    xMaxCount = values.size();
                    yMaxValue = Collections.max(values);
                    textViewLatest.setText(String.valueOf(values.get(values.size() - 1).intValue()));
                    textViewAvg.setText(String.valueOf(Math.round(getAvg(values))));
                    textViewMin.setText(String.valueOf(Collections.min(values).intValue()));
                    textViewMax.setText(String.valueOf(yMaxValue.intValue()));
                } else {
                    fixTextValues();
                }
                break;
            }
            case BLOOD_GLUCOSE: {
                if (bloodGlucose.size() > 0) {
                    List<Float> values = getValues(bloodGlucose);
                    xMaxCount = values.size();
                    yMaxValue = Collections.max(values);
                    textViewLatest.setText(String.valueOf(values.get(values.size() - 1).intValue()));
                    textViewAvg.setText(String.valueOf(Math.round(getAvg(values))));
                    textViewMin.setText(String.valueOf(Collections.min(values).intValue()));
                    textViewMax.setText(String.valueOf(yMaxValue.intValue()));
                } else {
                    fixTextValues();
                }
                break;
            }
            // Any other cell type leaves the text views as they were.
            default: {

                break;
            }
        }
    }

    /**
     * Dash placeholders used when there is nothing to summarise.
     */
    private void fixTextValues() {
        textViewLatest.setText("-");
        textViewAvg.setText("-");
        textViewMin.setText("-");
        textViewMax.setText("-");
    }

    /**
     * Copies values in list order into a new ArrayList, so callers can index and sort without
     * touching the GraphData lists.
     */
    private List<Float> getValues(List<GraphData> graphData) {
        List<Float> output = new ArrayList<>();

        for (GraphData graph : graphData) {
            output.add(graph.value);
        }

        return output;
    }

    //endregion

    //region MPAndroid Methods

    private void populateChart() {
        // Chart styling is reapplied on every load because the same LineChart instance is reused.
        lineChart.getDescription().setEnabled(false);
        // Lets the y range follow the visible entries while zooming.
        lineChart.setAutoScaleMinMaxEnabled(true);
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setPinchZoom(true);

        // Populate Legend
        Legend legend = lineChart.getLegend();

        // Set legend position and layout
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextSize(14);

        // Fix x-axis
        XAxis xAxis = lineChart.getXAxis();
        // Entries sit at x = 0..n-1, while the axis runs 0..n with n labels. With 7 readings the
        // axis spans 0 to 7 and the last slot is empty.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(xMaxCount);
        xAxis.setLabelCount(xMaxCount);

        // DAY labels stay horizontal; the longer ranges rotate labels 270 degrees so they do not
        // overlap.
        switch (buttonType){
            case DAY: {
                xAxis.setLabelRotationAngle(0f);
                break;
            }
            case WEEK:
            case MONTH:
            case YEAR:{
                xAxis.setLabelRotationAngle(270f);
                break;
            }
        }

        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Maps an x position to the date of the reading at that index; blood pressure uses the
        // systolic timestamps for both lines.
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String formattedValue = "";

                // Negative positions get an empty label.
                if(value >= 0){
                    switch(myDataReadingsCellType) {
                        case BLOOD_PRESSURE: {
                            // Needs size > ceil(value) before indexing floor(value). With 3
                            // readings, 2.0 gives ceil 2 and labels index 2, while 2.4 gives ceil
                            // 3 and stays blank, as does the label at x = 3.
                            if (systolic.size() > Math.ceil(value)) {
                                formattedValue = getFormattedTimestamp(systolic.get((int) Math.floor(value)).timeStamp);
                            }
                            break;
                        }
                        case HEART_RATE: {
                            if (heartRate.size() > Math.ceil(value)) {
                                formattedValue = getFormattedTimestamp(heartRate.get((int) Math.floor(value)).timeStamp);
                            }
                            break;
                        }
                        case OXYGEN: {
                            if (oxygen.size() > Math.ceil(value)) {
                                formattedValue = getFormattedTimestamp(oxygen.get((int) Math.floor(value)).timeStamp);
                            }
                            break;
                        }
                        case WEIGHT: {
                            if (weight.size() > Math.ceil(value)) {
                                formattedValue = getFormattedTimestamp(weight.get((int) Math.floor(value)).timeStamp);
                            }
                            break;
                        }
                        case BLOOD_GLUCOSE: {
                            if (bloodGlucose.size() > Math.ceil(value)) {
                                formattedValue = getFormattedTimestamp(bloodGlucose.get((int) Math.floor(value)).timeStamp);
                            }
                            break;
                        }
                    }
                }


                return formattedValue;
            }
        });

        // Fix y-axis
        YAxis yAxis = lineChart.getAxisLeft();
        // The y axis runs from 0 to yMaxValue + 20, e.g. 141 gives 0..161.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(yMaxValue + 20);
        yAxis.setLabelCount(5);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Formats y labels with two decimal digits.
        yAxis.setValueFormatter(new DefaultAxisValueFormatter(2));

        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);

        // The marker appears on a tapped point; it is given the series lists and a name prefix,
        // with an empty suffix.
        ChartMarkerView markerView = new ChartMarkerView(getContext(), R.layout.view_custom_chart_marker);
        markerView.setSuffix("");

        switch (myDataReadingsCellType) {
            case BLOOD_PRESSURE: {
                markerView.setPrefix("Blood Pressure");
                // A new list so that appending the diastolic readings leaves the systolic field
                // unchanged; the marker receives systolic readings followed by diastolic readings.
                List<GraphData> readings = new ArrayList<>(systolic);
                readings.addAll(diastolic);
                markerView.setGraphData(readings);
                break;
            }
            case HEART_RATE: {
                markerView.setPrefix("Heart Rate");
                markerView.setGraphData(heartRate);
                break;
            }
            case OXYGEN: {
                markerView.setPrefix("Pulse Ox");
                markerView.setGraphData(oxygen);
                break;
            }
            case WEIGHT: {
                markerView.setPrefix("Weight");
                markerView.setGraphData(weight);
                break;
            }
            case BLOOD_GLUCOSE: {
                markerView.setPrefix("Blood Glucose");
                markerView.setGraphData(bloodGlucose);
                break;
            }
        }

        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);

        // The data set count is zero when the selected list is empty, and then the chart is
        // cleared instead of showing the previous data.
        LineData data = getLineData();
        if (data.getDataSetCount() > 0) {
            // If there is data to present...
            lineChart.setData(data);
            lineChart.invalidate();
            // Animates both axes over 2000 ms each.
            lineChart.animateXY(2000, 2000);
        } else {
            // else, do not present any data
            lineChart.invalidate();
            lineChart.clear();
        }
    }

    /**
     * Blood pressure produces up to two data sets and every other type produces one; empty sets
     * are left out, so LineData may be empty.
     */
    private LineData getLineData() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (myDataReadingsCellType == MyDataReadingsCellType.BLOOD_PRESSURE) {
            // These locals shadow the systolic and diastolic fields and hold LineDataSets, not
            // GraphData lists.
            LineDataSet systolic = getBarDataSet(myDataReadingsCellType, "Systolic");
            if (!systolic.getValues().isEmpty()) {
                dataSets.add(systolic);
            }
            LineDataSet diastolic = getBarDataSet(myDataReadingsCellType, "Diastolic");
            if (!diastolic.getValues().isEmpty()){
                dataSets.add(diastolic);
            }
        } else {
            LineDataSet dataSet = getBarDataSet(myDataReadingsCellType);
            if (!dataSet.getValues().isEmpty()){
                dataSets.add((dataSet));
            }
        }

        LineData data = new LineData(dataSets);
        // Draws each point's numeric value above it.
        data.setDrawValues(true);

        return data;
    }

    /**
     * Builds a LineDataSet for one series. For blood pressure, type[0] selects Systolic or
     * Diastolic, and without it the set has no entries. Each entry's x is its list index, matching
     * the axis formatter.
     */
    private LineDataSet getBarDataSet(MyDataReadingsCellType cellType, String... type) {
        List<Entry> values = new ArrayList<>();

        switch (cellType) {
            case BLOOD_PRESSURE: {
                // Guards the type[0] access against a null or empty varargs array.
                if (Validator.isValid(type) && type.length > 0){
                    switch(type[0]){
                        case "Systolic": {
                            List<Float> list = getValues(systolic);

                            for (int i = 0; i < list.size(); i++) {
                                // The warning icon is attached to every entry, but
                                // setDrawIcons(false) below keeps it hidden; getResources needs
                                // the fragment to be attached.
                                values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                            }
                            break;
                        }
                        case "Diastolic": {
                            List<Float> list = getValues(diastolic);

                            for (int i = 0; i < list.size(); i++) {
                                values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case HEART_RATE: {
                List<Float> list = getValues(heartRate);

                for (int i = 0; i < list.size(); i++) {
                    values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                }
                break;
            }
            case OXYGEN: {
                List<Float> list = getValues(oxygen);

                for (int i = 0; i < list.size(); i++) {
                    values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                }
                break;
            }
            case WEIGHT: {
                List<Float> list = getValues(weight);

                for (int i = 0; i < list.size(); i++) {
                    values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                }
                break;
            }
            case BLOOD_GLUCOSE: {
                List<Float> list = getValues(bloodGlucose);

                for (int i = 0; i < list.size(); i++) {
                    values.add(new Entry(i, list.get(i), getResources().getDrawable(R.drawable.ic_warning)));
                }
                break;
            }
        }

        // The legend label and colours come from the cell type and the optional series name.
        LineDataSet lineDataSet = new LineDataSet(values, cellType.getLegendValue(type));
        lineDataSet.setDrawIcons(false);

        // Dashed highlight line: 20 px dash, 5 px gap, phase 0.
        lineDataSet.enableDashedHighlightLine(20, 5, 0);
        // Tablets get thicker highlight and series lines and larger point circles.
        lineDataSet.setHighlightLineWidth(Utils.isTablet(getContext()) ? 2f : 1f);
        lineDataSet.setColor(cellType.getLineChartColor(getContext(), type));
        lineDataSet.setLineWidth(Utils.isTablet(getContext()) ? 3f: 1f);
        lineDataSet.setCircleRadius(Utils.isTablet(getContext()) ? 9f: 5f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(cellType.getLineChartColor(getContext(), type));
        lineDataSet.setValueTextSize(8);
        lineDataSet.setDrawFilled(false);

        // Chooses a fill drawable or a plain fill colour depending on VersionUtil.isJellyBeanMR2.
        if (VersionUtil.isJellyBeanMR2()) {
            lineDataSet.setFillDrawable(cellType.getLineChartDrawable(getContext(), type));
        } else {
            lineDataSet.setFillColor(cellType.getLineChartColor(getContext(), type));
        }

        return lineDataSet;
    }

    //endregion

    //region Private Methods
    private void fixButton(Button button, boolean selected) {
        // A selected button gets white text on red; an unselected one gets red text on the window
        // background.
        button.setTextColor(DrawableUtil.getColor(getContext(), selected ? R.color.white : R.color.red));
        button.setBackgroundDrawable(DrawableUtil.getDrawable(getContext(), !selected ? R.color.windowBackground : R.color.red));
    }

    private void fixButtonsProperties() {
        // Exactly one button is shown as selected, the one matching buttonType.
        switch (buttonType) {
            case DAY: {
                fixButton(buttonDay, true);
                fixButton(buttonWeek, false);
                fixButton(buttonMonth, false);
                fixButton(buttonYear, false);
                break;
            }
            case WEEK: {
                fixButton(buttonDay, false);
                fixButton(buttonWeek, true);
                fixButton(buttonMonth, false);
                fixButton(buttonYear, false);
                break;
            }
            case MONTH: {
                fixButton(buttonDay, false);
                fixButton(buttonWeek, false);
                fixButton(buttonMonth, true);
                fixButton(buttonYear, false);
                break;
            }
            case YEAR: {
                fixButton(buttonDay, false);
                fixButton(buttonWeek, false);
                fixButton(buttonMonth, false);
                fixButton(buttonYear, true);
                break;
            }
        }
    }
    //endregion

    //region Interfaces
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    /**
     * Empty, so clearing a selection needs no handling beyond the chart's own.
     */
    @Override
    public void onNothingSelected() {

    }
    //endregion

    //region Class Properties
    private LineChart lineChart;

    /**
     * Period buttons, bound in onCreateView and restyled by fixButtonsProperties.
     */
    private Button buttonDay;
    private Button buttonWeek;
    private Button buttonMonth;
    private Button buttonYear;

    /**
     * Summary values: latest, average, minimum and maximum, or "-" when there is no data.
     */
    private TextView textViewLatest;
    private TextView textViewAvg;
    private TextView textViewMin;
    private TextView textViewMax;

    /**
     * Period choices; WEEK is the default set in onCreateView.
     */
    private enum ButtonType {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    //endregion

    public static class GraphData{
        /**
         * One reading: its parsed numeric value and the timestamp from the measurement.
         */
        public float value;
        public long timeStamp;

        /**
         * Plain factory that copies both arguments into a new instance.
         */
        public static GraphData from(long timestamp, float value){
            GraphData graphData = new GraphData();
            graphData.timeStamp = timestamp;
            graphData.value = value;
            return graphData;
        }
    }
}
