/*
 * Binds a list of pulse readings, given as numeric strings, to a line chart inside a list item.
 * showViewData first restyles the chart through initChart, then wraps each reading in a
 * FingertipPulseData keyed by its position. It hands that list to showLineChart, which turns each
 * item into an Entry, styles the data set through initLineDataSet and sets it as the chart's data.
 * Styling and data are both reapplied on every call.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.FingertipPulseData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_fingertip_pulse)
public class FingertipPulseViewHolder extends MixViewHolder<List<String>> {
    /**
     * Bound to R.id.chart1 through the ViewInject annotation; every method here draws into this
     * one chart.
     */
    @ViewInject(R.id.chart1)
    private LineChart lineChart;
    /**
     * These references are assigned by initChart on each bind, not at construction.
     */
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例
    private LimitLine limitLine;        //限制线
    private Description description;    //描述

    public FingertipPulseViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<String> pulseList) {
        // The chart is styled before its data is set, and both happen on every call.
        initChart(lineChart);
        List<FingertipPulseData> data = new ArrayList<>();
        // The position doubles as the time label: for readings ["72", "75"] the times are "0" and
        // "1". Each value stays a string until showLineChart parses it.
        for (int i = 0; i < pulseList.size(); i++) {
            FingertipPulseData pulseData = new FingertipPulseData();
            pulseData.setTime(i + "");
            pulseData.setPulse(pulseList.get(i));
            data.add(pulseData);
        }
        //这里的使用了之前自定义的数据封装类，可以自己根据实际进行数据封装
        showLineChart(data, "按时服药趋势", get().itemView.getResources().getColor(R.color.green));
    }

    /**
     * 初始化图表
     */
    private void initChart(LineChart lineChart) {
        // Touch and drag are both off, so the chart only displays data and cannot be panned or
        // tapped.
        lineChart.setDrawGridBackground(false);     //是否显示表格颜色
        lineChart.setDrawBorders(false);            //是否显示边界
        lineChart.setDragEnabled(false);            //是否可以拖拽
        lineChart.setTouchEnabled(false);          //是否有触摸事件

        lineChart.setBackgroundColor(Color.WHITE);  //设置背景颜色
        // Y animates over 2500 ms and X over 1500 ms, and since initChart runs on every bind the
        // animation replays each time.
        lineChart.animateY(2500);                   //设置Y轴动画
        lineChart.animateX(1500);                   //设置X轴动画

        xAxis = lineChart.getXAxis();               //获取X轴
        leftYAxis = lineChart.getAxisLeft();        //获取左Y轴
        rightYaxis = lineChart.getAxisRight();      //获取右Y轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部
        // X starts at 0 with a step of 1, matching the integer positions that showLineChart uses
        // as x values.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        leftYAxis.setAxisMinimum(0f);               //保证Y轴从0开始，不然会上移一点
        rightYaxis.setAxisMinimum(0f);              //保证Y轴从0开始，不然会上移一点

        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);          // 不显示y轴网格线
        leftYAxis.setDrawGridLines(true);
        rightYaxis.setEnabled(false);                // 禁用右侧轴（y轴）
        leftYAxis.setDrawAxisLine(false);

        // The X axis is disabled after being positioned, so no x labels or x axis line are drawn;
        // the dashed left-axis grid is the only guide left.
        xAxis.setEnabled(false);
        leftYAxis.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);// y轴虚线网格线
        leftYAxis.setGridColor(get().itemView.getResources().getColor(R.color.line_color_3));// y轴网格线颜色

        legend = lineChart.getLegend();             //设置比例图标示，就是那个一组y的value的
        //文字说明
        legend.setEnabled(false);

        // A fresh, disabled Description replaces the chart's own, so no description text is drawn.
        description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);  //设置图表描述信息
    }

    /**
     * 初始化折线DataSet
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        // Circles and value labels are switched off below, so only a thin line of the given color
        // is drawn.
        lineDataSet.setColor(color);            //折线颜色
        lineDataSet.setCircleColor(color);      //圆点颜色
        lineDataSet.setLineWidth(1f);           //折线宽度
        lineDataSet.setCircleRadius(3f);        //圆点的大小
        lineDataSet.setDrawCircles(false);      //是否绘制圆点
        lineDataSet.setDrawCircleHole(false);   //是否空心
        lineDataSet.setValueTextSize(10f);      //订制中间X Y轴起始点的文字大小，为0则不显示
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15f);
        lineDataSet.setDrawValues(false);   //不显示值，不然比较乱
        // A null mode falls back to cubic Bezier; the only caller shown passes LINEAR, so this
        // branch is not taken from here.
        if (mode == null) {
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * 加载显示数据
     *
     * @param mList 这里可以自己定义的数据对象，也可以是x,y的值
     * @param name  描述x，y轴
     * @param color 线条和圆点颜色
     */
    public void showLineChart(List<FingertipPulseData> mList, String name, int color) {
        //曲线的数据集合
        List<Entry> mLineEntries = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            //创建Entry对象
            FingertipPulseData data = mList.get(i);
            // x is the list index, not the stored time string. y comes from Float.parseFloat, so
            // "72.5" becomes Entry(0, 72.5f), while a non-numeric pulse throws
            // NumberFormatException and a null one throws NullPointerException, ending the bind
            // before setData.
            Entry entry = new Entry(i, Float.parseFloat(data.getPulse()));
            mLineEntries.add(entry);
        }
        // The name is the data set's label; with the legend disabled in initChart it is not shown.
        LineDataSet lineDataSet = new LineDataSet(mLineEntries, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        LineData lineData = new LineData(lineDataSet);
        // Setting the data replaces whatever the chart held from an earlier bind.
        lineChart.setData(lineData);
    }
}
