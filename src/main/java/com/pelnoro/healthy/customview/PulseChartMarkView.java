package com.pelnoro.healthy.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelnoro.healthy.R;

/**
 * Bubble over the highlighted point of the pulse/oxygen chart: the pulse rate in beats per minute, written with the
 * chart's left-axis formatter.
 */
public class PulseChartMarkView extends MarkerView {
    private TextView bubbleView;
    private IAxisValueFormatter yAxisValueFormatter;

    public PulseChartMarkView(Context context, IAxisValueFormatter yAxisValueFormatter) {
        super(context, R.layout.layout_bp_markview);
        this.yAxisValueFormatter = yAxisValueFormatter;
        bubbleView = (TextView) findViewById(R.id.bubbleView);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        bubbleView.setText(yAxisValueFormatter.getFormattedValue(e.getY(), null) + "次/分");
        // After setText, so the bubble is measured for the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred above the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
