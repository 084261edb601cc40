/*
 * Pop-up bubble for the blood-glucose bar chart. It shows the highlighted bar's value rounded to
 * one decimal without trailing zeros, and colors the text from a Boolean stored as the entry's
 * data. The bubble is then centered above the bar.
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
 * Uses the same layout and bubbleView TextView as the blood-pressure marker.
 */
public class BloodGlucoseHomeBarChartMarkView extends MarkerView {
    private TextView            tvContent;
    /**
     * Stored by the constructor. Nothing in this class reads it.
     */
    private IAxisValueFormatter xAxisValueFormatter;
    private DecimalFormat       format;



    public BloodGlucoseHomeBarChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_bp_markview);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.bubbleView);
        // Locale.US fixes '.' as the decimal separator, which the BigDecimal parse below needs.
        // The pattern gives one decimal; for example 7.36 becomes "7.4", and 0.5 becomes ".5",
        // which BigDecimal reads as 0.5.
        format = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    //每次刷新显示的内容的回调
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Zero is shown as "0" directly rather than going through the formatter.
        if (e.getY() == 0.0) {
            tvContent.setText("0");
        } else {
            BigDecimal mag2 = new BigDecimal(format.format(e.getY()));
            // Strips a ".0" result; for example 5.0 is formatted as "5.0" and shown as "5".
            String text = mag2.stripTrailingZeros().toPlainString();
            tvContent.setText(text);
        }
        //若是isEatAfter = true,则为饭后则变为橙色，否则默认灰色
       if ((Boolean)e.getData()){
           tvContent.setTextColor(HealthyApplication.get().getResources().getColor(R.color.color_FFFAAD14));
       }else {
           tvContent.setTextColor(HealthyApplication.get().getResources().getColor(R.color.color_A6000000));
       }
        // Called after the text and color are set, so the bubble is measured with the new text.
        super.refreshContent(e, highlight);
    }


    //显示的位置的偏移量回调，水平居中显示在点的上方
    @Override
    public  MPPointF getOffset() {
        // Centers the bubble horizontally with its bottom edge on the bar's top point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
