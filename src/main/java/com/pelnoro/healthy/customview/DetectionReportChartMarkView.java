/*
 * Sets the marker bubble's text and colour for the highlighted entry and places the bubble centred
 * above it. The value is rounded to one decimal place with trailing zeros removed. The colour
 * depends only on the entry's data object.
 */
package com.pelnoro.healthy.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Line chart bubble of the detection report: the glucose value to one decimal place, orange when
 * the entry's Boolean data marks the reading abnormal, grey otherwise.
 */
public class DetectionReportChartMarkView extends MarkerView {
    private TextView tvContent;
    private IAxisValueFormatter yAxisValueFormatter;
    private DecimalFormat format;

    public DetectionReportChartMarkView(Context context, IAxisValueFormatter yAxisValueFormatter) {
        super(context, R.layout.layout_bp_markview);
        this.yAxisValueFormatter = yAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.bubbleView);
        // US symbols keep the decimal point a dot, which the BigDecimal parse below needs.
        format = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Zero skips the pattern, which would print it as ".0".
        if (e.getY() == 0.0) {
            tvContent.setText("0");
        } else {
            // Examples: 6.04 becomes "6.0" and then "6"; 0.26 becomes ".3" and then "0.3".
            tvContent.setText(new BigDecimal(format.format(e.getY())).stripTrailingZeros().toPlainString());
        }
        // Null or non-Boolean data falls to the grey colour.
        if (Boolean.TRUE.equals(e.getData())) {
            tvContent.setTextColor(HealthyApplication.get().getResources().getColor(R.color.color_FFFAAD14));
        } else {
            tvContent.setTextColor(HealthyApplication.get().getResources().getColor(R.color.color_A6000000));
        }
        // Called after the text is set, so the bubble is measured for the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
