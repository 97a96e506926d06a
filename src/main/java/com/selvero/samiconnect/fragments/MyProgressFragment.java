/*
 * Draws a grouped bar chart of care-plan adherence for one month, with one group per week and one
 * bar each for medication, vitals and knowledge, plus arrows to move between months.
 * populateTimestamp picks the month. populateData first rebuilds the week labels in weekOfTexts,
 * then requests statistics for that month from the hosting activity. In the callback it fills the
 * three percentage lists with one value per week and then calls populateChart. getBarData and
 * getBarDataSet read those lists by week index, so all four lists must stay the same length. The
 * host context must implement MainHandler, and the screen is forced to landscape.
 */
package com.selvero.samiconnect.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyProgressCellType;
import com.selvero.samiconnect.helper.mpchart.ChartMarkerView;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.StringUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyProgressFragment extends AppBaseFragment implements View.OnClickListener, OnChartValueSelectedListener {

    @SuppressWarnings("unused")
    private static final String TAG = "MyProgressFragment";

    private MainHandler mainHandler;

    private ImageView imageViewMonthLeft;
    private TextView textViewMonth;
    private ImageView imageViewMonthRight;

    private BarChart barChart;
    /**
     * One group per week. The x axis is sized for five groups, and the label formatter knows only
     * x values 0 to 4.
     */
    private final int TOTAL_DATA_SET = 5;
    /**
     * With three data sets, each group is 3 × (0.27 + 0.03) + 0.10 = 1.0 wide, so group i starts
     * exactly at x = i.
     */
    private final float BAR_WIDTH = 0.27f;
    private final float BAR_SPACE = 0.03f;
    private final float GROUP_SPACE = 0.10f;

    /**
     * Week ranges as 'MM/dd - MM/dd' strings, rebuilt by populateWeeksOfText. The three lists
     * below hold one rounded percentage per entry here, at the same index.
     */
    private List<String> weekOfTexts = new LinkedList<>();
    private List<Integer> medications = new LinkedList<>();
    private List<Integer> vitals = new LinkedList<>();
    private List<Integer> knowledges = new LinkedList<>();

    /**
     * Any instant inside the month shown. The arrow buttons move it by one month, and populateData
     * derives the month range and the year from it.
     */
    private long populateTimestamp;

    public static MyProgressFragment newInstance() {
        return new MyProgressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_progress, container, false);

        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        imageViewMonthLeft = view.findViewById(R.id.myProgress_imageView_monthLeft);
        imageViewMonthLeft.setOnClickListener(this);

        textViewMonth = view.findViewById(R.id.myProgress_textView_month);

        imageViewMonthRight = view.findViewById(R.id.myProgress_imageView_monthRight);
        imageViewMonthRight.setOnClickListener(this);

        barChart = view.findViewById(R.id.myProgress_barChart);
        barChart.setOnChartValueSelectedListener(this);

        // The first load starts from the current time and is handed to Utils.makeDelay with 750 ms
        // rather than run at once.
        populateTimestamp = System.currentTimeMillis();

        Utils.makeDelay(750L, () -> populateData());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement MainHandler. The
        // reference is dropped again in onDetach.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        // Both arrows shift populateTimestamp by one month and reload the whole screen: header,
        // week ranges and statistics.
        switch (view.getId()) {
            case R.id.myProgress_imageView_monthLeft:
                populateTimestamp = Utils.addMonth(populateTimestamp, -1);
                populateData();
                break;

            case R.id.myProgress_imageView_monthRight:
                populateTimestamp = Utils.addMonth(populateTimestamp, 1);
                populateData();
                break;
        }
    }

    private void populateData() {
        User user = getAppBaseActivity().getUser_2();
        long timeFrom = Utils.getMonthFrom(populateTimestamp);
        long timeTo = Utils.getMonthTo(populateTimestamp);

        // The header and week labels are set before the request, so weekOfTexts is complete by the
        // time the callback reads it.
        textViewMonth.setText(DateTimeUtil.getMMMMyyyy(populateTimestamp));
        populateWeeksOfText();

        // The callback empties all three lists first. An empty or invalid result leaves them empty
        // and clears the chart rather than drawing stale bars.
        getAppBaseActivity().getCarePlanStats(user.getId(), timeFrom, timeTo, list -> {
            medications.clear();
            vitals.clear();
            knowledges.clear();

            if (!Validator.isValid(list) || list.isEmpty()) {
                barChart.invalidate();
                barChart.clear();
                return;
            }

            for (String weekOfText : weekOfTexts) {
                // Splitting '03/08 - 03/14' on '-' gives '03/08 ' and ' 03/14', from which the
                // bounds below are built.
                String[] array = weekOfText.split("-");

                Calendar calendar = Utils.getCalendar();
                calendar.setTime(new Date(populateTimestamp));
                // The year comes from the month shown, so every week range stays inside that
                // calendar year.
                int year = calendar.get(Calendar.YEAR);
                long rangeFrom = Long.parseLong(year + array[0].replaceAll("/", "").trim()); // it should be yyyymmdd, yyyy is calendar year value, mmdd is month & day value from array
                long rangeTo = Long.parseLong(year + array[1].replaceAll("/", "").trim());

                float medsNumOfInst = 0;
                int medsNumOfExpInst = 0;
                float vitalsNumOfInst = 0;
                float vitalsNumOfExpInst = 0;
                float knowledgeNumOfInst = 0;
                float knowledgeNumOfExpInst = 0;

                for (StatisticsEntry o : list) {
                    // Entry dates must be all-digit yyyymmdd strings to compare with the bounds,
                    // or parseLong throws. Both bounds are inclusive, and entries whose type
                    // matches none of the three cases are ignored.
                    long date = Long.parseLong(o.getDate());
                    if ((date < rangeFrom) ||
                            (date > rangeTo))
                        continue;

                    int numOfInst = o.getTotalInstances();
                    int numOfExpInst = o.getExpectedInstances();

                    switch (o.getType()) {
                        case "knowledge":
                            knowledgeNumOfInst += numOfInst;
                            knowledgeNumOfExpInst += numOfExpInst;
                            break;
                        case "vitals":
                            vitalsNumOfInst += numOfInst;
                            vitalsNumOfExpInst += numOfExpInst;
                            break;
                        case "medication":
                            medsNumOfInst += numOfInst;
                            medsNumOfExpInst += numOfExpInst;
                            break;
                    }
                }

                // Dividing by at least 1 avoids division by zero when nothing was expected.
                // Otherwise, 3 done of 4 expected gives 75.0f, which rounds to 75.
                float medsPercentage = (medsNumOfInst * 100.0f) / Math.max(1, medsNumOfExpInst);
                int medsPercentageInt = Math.round(medsPercentage);
                medications.add(medsPercentageInt);

                float vitalsPercentage = (vitalsNumOfInst * 100.0f) / Math.max(1, vitalsNumOfExpInst);
                int vitalsPercentageInt = Math.round(vitalsPercentage);
                vitals.add(vitalsPercentageInt);

                float knowledgePercentage = (knowledgeNumOfInst * 100.0f) / Math.max(1, knowledgeNumOfExpInst);
                int knowledgePercentageInt = Math.round(knowledgePercentage);
                knowledges.add(knowledgePercentageInt);
            }

            // Runs once per callback, after every week has appended one value to each list.
            populateChart();
        });
    }

    private void populateWeeksOfText() {
        Calendar month = Utils.getCalendar();
        month.setTime(new Date(populateTimestamp));

        String monthStr = StringUtil.doPadding(month.get(Calendar.MONTH) + 1);
        int numDaysOfMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A 31-day month gives 31 / 7 = 4, so i runs 0 to 4. That yields days 1-7, 8-14, 15-21 and
        // 22-28, with the last range stretching from 29 to day 31.
        int lastWeekNumber = numDaysOfMonth / 7;

        weekOfTexts.clear();

        for (int i = 0; i <= lastWeekNumber; i++) {
            int weekStart = (i * 7) + 1;
            int weekEnd = (i == lastWeekNumber) ?
                    numDaysOfMonth :
                    (i + 1) * 7;

            StringBuilder rangeFromText = new StringBuilder(monthStr)
                    .append("/")
                    .append(StringUtil.doPadding(weekStart));

            StringBuilder rangeToText = new StringBuilder(monthStr)
                    .append("/")
                    .append(StringUtil.doPadding(weekEnd));

            // Produces strings like '03/08 - 03/14', the form populateData later splits on '-'.
            String weekText = rangeFromText +
                    " - " +
                    rangeToText;

            weekOfTexts.add(weekText);
        }
    }

    private void populateChart() {
        // "Description" 描述
        Description description = barChart.getDescription();
        description.setEnabled(false);

        barChart.setAutoScaleMinMaxEnabled(true);

        // "Draw" 绘制
        barChart.setDrawBorders(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(true);

        // "Legend" 图说 (under Draw group, it displays color label for each data set)
        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // position the legend on the chart
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextSize(14);

        // "X Axis" X 座标
        XAxis xAxis = barChart.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Only the whole x values 0 to 4 map to a week label; any other value gets an empty
        // string.
        xAxis.setValueFormatter((value, axis) -> {
            String xValue = "";
            if (value == 0f)
                xValue = "Week of " + weekOfTexts.get(0);
            else if (value == 1f)
                xValue = "Week of " + weekOfTexts.get(1);
            else if (value == 2f)
                xValue = "Week of " + weekOfTexts.get(2);
            else if (value == 3f)
                xValue = "Week of " + weekOfTexts.get(3);
            else if (value == 4f)
                xValue = "Week of " + weekOfTexts.get(4);
            return xValue;
        });

        // "Left Axis" 左边 Y 座标
        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setAxisMinimum(0); // it starts with 0%
        leftYAxis.setAxisMaximum(100); // it ends with 100%
        leftYAxis.setGranularity(50); // it has 3 points/labels (0%, 50%, 100%)
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Float concatenation labels the ticks 0.0%, 50.0% and 100.0%.
        leftYAxis.setValueFormatter((value, axis) -> value + "%");

        // "Right Axis" 右边 Y 座标
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisRight().setEnabled(false);

        ChartMarkerView chartMarkerView = new ChartMarkerView(getContext(), R.layout.view_custom_chart_marker);
        chartMarkerView.setPrefix("");
        chartMarkerView.setSuffix("%");
        chartMarkerView.setChartView(barChart);
        barChart.setMarker(chartMarkerView);

        BarData barData = getBarData();
        // Holds at least one set whenever weekOfTexts is non-empty, since each set has one entry
        // per week.
        if (barData.getDataSetCount() > 0) {
            barChart.setData(barData);

            // Groups start at x = 0. groupBars lays each week's bars side by side using these
            // spacings and the bar width set in getBarData.
            barChart.groupBars(0, GROUP_SPACE, BAR_SPACE);

            // MPAndroidChart computes this as sets × (barWidth + barSpace) + groupSpace. For three
            // sets that is 1.0, so the axis runs from 0 to 5.
            float groupSpaceAndBarWidth = barData.getGroupWidth(GROUP_SPACE, BAR_SPACE);
            float groupsWidth = TOTAL_DATA_SET * groupSpaceAndBarWidth; // total width of all the week groups
            float groupStart = 0;

            // need to refresh new X axis value based on new bar data
            XAxis newXAchis = barChart.getXAxis();
            newXAchis.setAxisMinimum(groupStart);
            newXAchis.setAxisMaximum(groupStart + groupsWidth);
            newXAchis.setLabelCount(TOTAL_DATA_SET);

            barChart.invalidate();
            // Animates both axes for 2000 ms after the redraw request.
            barChart.animateXY(2000, 2000);
        } else {
            barChart.invalidate();
            barChart.clear();
        }
    }

    /**
     * Required by OnChartValueSelectedListener; selections cause no extra work here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Builds one data set per category in the order medication, vitals, knowledge, skipping any
     * with no entries, which fixes the bar order within each week group. Value labels use size 10f
     * on tablets and 8f elsewhere, and PercentFormatter appends a percent sign.
     */
    private BarData getBarData() {
        BarData barData = new BarData();

        BarDataSet barDataSet1 = getBarDataSet(CarePlanMyProgressCellType.MEDS);
        if (!barDataSet1.getValues().isEmpty()) {
            barData.addDataSet(barDataSet1);
        }

        BarDataSet barDataSet2 = getBarDataSet(CarePlanMyProgressCellType.VITALS);
        if (!barDataSet2.getValues().isEmpty()) {
            barData.addDataSet(barDataSet2);
        }

        BarDataSet barDataSet3 = getBarDataSet(CarePlanMyProgressCellType.KNOWLEDGE);
        if (!barDataSet3.getValues().isEmpty()) {
            barData.addDataSet(barDataSet3);
        }

        // BarWidth
        barData.setBarWidth(BAR_WIDTH);

        // Value TextSize
        barData.setValueTextSize(Utils.isTablet(getContext()) ? 10f : 8f);

        // Draw Value
        barData.setDrawValues(true);

        // Value Format
        barData.setValueFormatter(new PercentFormatter());

        return barData;
    }

    /**
     * Reads the list matching the type at each week index, with x equal to that index. The lists
     * must be at least as long as weekOfTexts, or get throws IndexOutOfBoundsException.
     */
    private BarDataSet getBarDataSet(CarePlanMyProgressCellType type) {
        List<BarEntry> entries = new ArrayList<>();
        String label = type.stringify();

        for (int i = 0; i < weekOfTexts.size(); i++) {
            switch (type) {
                case MEDS:
                    entries.add(new BarEntry(i, medications.get(i)));
                    // For medication, the legend label from stringify is replaced with
                    // 'Medication'.
                    label = "Medication";
                    break;
                case VITALS:
                    entries.add(new BarEntry(i, vitals.get(i)));
                    break;
                case KNOWLEDGE:
                    entries.add(new BarEntry(i, knowledges.get(i)));
                    break;
            }
        }

        BarDataSet set = new BarDataSet(entries, label);
        // Bar color is taken from the type through getColorForChart, using this fragment's
        // context.
        set.setColor(type.getColorForChart(getContext()));

        return set;
    }

}
