/*
 * Draws the pop-up bubble shown over a highlighted point on a blood-pressure line chart. When the
 * chart highlights an entry, refreshContent takes the high and low readings from the entry's
 * MarkerData and builds a colored "high/low" text through getMarkerText and appendSpan. getOffset
 * then places the bubble centered above the point.
 */
package com.pelnoro.healthy.customview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.report.data.MarkerData;

/**
 * Depends on R.layout.layout_bp_markview, which must contain a TextView with id bubbleView.
 */
public class BPLineChartMarkView extends MarkerView {
    /**
     * Receives the colored text on each refresh.
     */
    private TextView            bubbleView;
    /**
     * Stored by the constructor. Nothing in this class reads it.
     */
    private IAxisValueFormatter xAxisValueFormatter;
    private Context context;

    /**
     * The layout is inflated by the super constructor, so findViewById can find bubbleView right
     * after it.
     */
    public BPLineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_bp_markview);
        this.xAxisValueFormatter = xAxisValueFormatter;
        this.context = context;
        bubbleView = (TextView) findViewById(R.id.bubbleView);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each entry's data must be a MarkerData. Any other type throws ClassCastException, and
        // null data fails on the next line.
        MarkerData markerData = (MarkerData) e.getData();

        bubbleView.setText(getMarkerText(markerData.hBP, markerData.lBP));

        // Called after the text is set, so MarkerView measures and lays out the bubble using the
        // new text.
        super.refreshContent(e, highlight);
    }


    private SpannableStringBuilder getMarkerText(String hBPStr, String lBPStr) {

        // Both readings must be integer strings. Empty or non-numeric text throws
        // NumberFormatException.
        int hBP = Integer.parseInt(hBPStr);
        int lBP = Integer.parseInt(lBPStr);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // Systolic above 179 or below 100 is red; for example 185 and 95 are both red.
        if (hBP > 179 || hBP < 100) {
            appendSpan(spannableStringBuilder, hBPStr, new ForegroundColorSpan(getResources().getColor(R.color.color_ff0000)));
        } else if (hBP >= 135 && hBP < 180) {
            appendSpan(spannableStringBuilder, hBPStr, new ForegroundColorSpan(getResources().getColor(R.color.color_FFA72E)));
        } else {
            // The remaining range, 100 to 134, is gray; for example 120.
            appendSpan(spannableStringBuilder, hBPStr, new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray)));
        }

        appendSpan(spannableStringBuilder, "/", new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray)));


        // Diastolic of 100 or more is red, 85 to 99 is orange, and anything lower is gray. For
        // example "140/90" shows 140 orange, "/" gray and 90 orange.
        if (lBP >= 100) {
            appendSpan(spannableStringBuilder, lBPStr, new ForegroundColorSpan(getResources().getColor(R.color.color_ff0000)));
        } else if (lBP >= 85 && lBP < 100) {
            appendSpan(spannableStringBuilder, lBPStr, new ForegroundColorSpan(getResources().getColor(R.color.color_FFA72E)));
        } else {
            appendSpan(spannableStringBuilder, lBPStr, new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray)));
        }

        return spannableStringBuilder;
    }

    /**
     * 拼接文本
     *
     * @param textColor
     */
    private void appendSpan(SpannableStringBuilder spannableStringBuilder,
                            String text,
                            Object... textColor) {
        // Throws on empty text or when no span is given. Parsed readings and "/" are never empty.
        if (TextUtils.isEmpty(text) || textColor == null || textColor.length <= 0) {
            throw new IllegalArgumentException();
        }
        spannableStringBuilder.append(text);

        int endPos = spannableStringBuilder.length();
        // Measured after the append, so the span covers exactly the text just added.
        int startPos = endPos - text.length();

        for (Object color : textColor) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this span's color.
            spannableStringBuilder.setSpan(color, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public MPPointF getOffset() {
        // Centers the bubble horizontally and puts its bottom edge at the point; for example a
        // 120x60 bubble gets offset (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
