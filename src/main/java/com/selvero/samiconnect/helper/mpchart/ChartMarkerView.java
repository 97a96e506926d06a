/*
 * Shows the value of a highlighted chart point in a marker placed centered above it. For each
 * highlight refresh, refreshContent picks the text by entry type and by whether setGraphData
 * supplied a list, then lets the base view re-measure; getOffset then positions it.
 */
package com.selvero.samiconnect.helper.mpchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.fragments.MyDataGraphFragment;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Validator;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Custom marker view for chart
 */

public class ChartMarkerView extends MarkerView {
    private TextView textView;
    private String prefix = "";
    private String suffix = "";
    private List<MyDataGraphFragment.GraphData> graphData;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        textView = findViewById(R.id.customChartMarker_textView);
    }

    public void setPrefix(String prefix) {
        if (Validator.isValid(prefix)) {
            // A prefix passing Validator.isValid gains the separator, so "Pulse" becomes "Pulse :
            // ".
            prefix = prefix + " : ";
        }
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setGraphData(List<MyDataGraphFragment.GraphData> graphData) {
        this.graphData = graphData;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            String my = "" + Utils.formatNumber(ce.getHigh(), 0, true);
            textView.setText(my + "");
        } else {
            if (Validator.isValid(graphData)) {
                for (MyDataGraphFragment.GraphData data : graphData) {
                    Float y = e.getY();
                    // Exact float equality is used and each match overwrites the text, so the last
                    // matching item wins; the value is truncated, e.g. 72.9 shows as 72.
                    if (data.value == y.floatValue()) {
                        textView.setText(DateTimeUtil.getEEEEMMMMddhhmma(data.timeStamp) + "\n" + prefix + y.intValue() + suffix);
                    }
                }
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.0");
                int dataSetIndex = highlight.getDataSetIndex();
                // This overwrites the prefix field, so it persists into later refreshes; other
                // indexes keep the last prefix.
                if (dataSetIndex == 0) {
                    prefix = "Medication : ";
                } else if (dataSetIndex == 1) {
                    prefix = "Vitals : ";
                } else if (dataSetIndex == 2) {
                    prefix = "Knowledge : ";
                }
                // One decimal with grouped thousands: 1234.56 shows as "1,234.6".
                textView.setText(prefix + decimalFormat.format(e.getY()) + suffix);
            }
        }

        // The base call measures and lays out the view, so it must follow the setText calls.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer halving: a 120 by 40 view is offset by (-60, -40), centering it just above the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
