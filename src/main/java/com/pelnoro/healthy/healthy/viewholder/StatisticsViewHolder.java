/*
 * Draws a trend of proportions over record dates as a line chart inside a list item. showViewData
 * styles the chart with initChart, copies each StatisticsData into a StatisticsForShowData,
 * padding a single record with a zero starting point, and passes the list to showLineChart. That
 * method builds one Entry per item with the index as x and sets the data. It then installs an
 * x-axis formatter that maps each index back to its record date. initLineDataSet sets the left
 * axis's percent formatter, so it relies on initChart having stored leftYAxis first.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.StatisticsData;
import com.pelnoro.healthy.healthy.data.StatisticsForShowData;
import com.pelnoro.healthy.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_statistics)
public class StatisticsViewHolder extends MixViewHolder<List<StatisticsData>> {
    /**
     * Bound to R.id.chart1 through the ViewInject annotation.
     */
    @ViewInject(R.id.chart1)
    private LineChart lineChart;
    /**
     * Assigned by initChart on each bind; xAxis and leftYAxis are read again later by
     * showLineChart and initLineDataSet.
     */
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例
    private LimitLine limitLine;        //限制线
    private Description description;    //描述

    public StatisticsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<StatisticsData> dataList) {
        // This must run before showLineChart, because initLineDataSet and the x formatter write to
        // the axis fields that initChart fills.
        initChart(lineChart);
        List<StatisticsForShowData> data = new ArrayList<>();
        // 只有一条数据时，在前面补一个起点，使折线能画出来
        if (dataList.size() == 1){
            StatisticsForShowData forShowData = new StatisticsForShowData();
            forShowData.setRecordDate("0");
            forShowData.setProportion(0);
            data.add(forShowData);
        }
        // Only the record date and the proportion are carried over.
        for (int i = 0; i < dataList.size(); i++) {
            StatisticsForShowData statisticsData = new StatisticsForShowData();
            statisticsData.setRecordDate(dataList.get(i).getRecordDate());
            statisticsData.setProportion(dataList.get(i).getProportion());
            data.add(statisticsData);
        }
        //这里的使用了之前自定义的数据封装类，可以自己根据实际进行数据封装
        showLineChart(data, "• 按时服药趋势 •", HealthyApplication.get().getResources().getColor(R.color.green));
    }

    /**
     * 初始化图表
     */
    private void initChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);     //是否显示表格颜色
        lineChart.setDrawBorders(false);            //是否显示边界
        lineChart.setDragEnabled(false);            //是否可以拖拽
        lineChart.setTouchEnabled(false);          //是否有触摸事件

        lineChart.setBackgroundColor(Color.WHITE);  //设置背景颜色
        // Zero durations draw the chart at once on every bind.
        lineChart.animateY(0);                   //设置Y轴动画
        lineChart.animateX(0);                   //设置X轴动画

        xAxis = lineChart.getXAxis();               //获取X轴
        leftYAxis = lineChart.getAxisLeft();        //获取左Y轴
        rightYaxis = lineChart.getAxisRight();      //获取右Y轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        // The left axis runs from -1 to 101, a margin of 1 on each side of 0 to 100, so points at
        // either extreme sit inside the plotted range rather than on its edge.
        leftYAxis.setYOffset(-10);
        leftYAxis.setAxisMaximum(101f);
        leftYAxis.setAxisMinimum(-1f);
        rightYaxis.setAxisMinimum(0f);              //保证Y轴从0开始，不然会上移一点

        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);          // 不显示y轴网格线
        leftYAxis.setDrawGridLines(true);
        rightYaxis.setEnabled(false);                // 禁用右侧轴（y轴）

        leftYAxis.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
        xAxis.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));

        xAxis.setDrawAxisLine(false);                // 不显示x轴线
        leftYAxis.setDrawAxisLine(false);                // 不显示y轴线
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);// y轴虚线网格线
        leftYAxis.setGridColor(get().itemView.getResources().getColor(R.color.line_color_3));// y轴网格线颜色

        legend = lineChart.getLegend();             //设置比例图标示，就是那个一组y的value的
        //文字说明
        legend.setEnabled(false);
        // The legend is disabled just above, so these style settings show nothing unless it is
        // enabled again.
        legend.setTextSize(12f);
        legend.setTextColor(get().itemView.getResources().getColor(R.color.text_color_gray1));          //颜色
        legend.setForm(Legend.LegendForm.NONE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        description = new Description();
        // The text is set, but the description is disabled, so it is not drawn.
        description.setText("按时服药趋势");
        description.setEnabled(false);
        lineChart.setDescription(description);  //设置图表描述信息
    }

    /**
     * 初始化折线DataSet
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);            //折线颜色
        lineDataSet.setCircleColor(color);      //圆点颜色
        // A width of 3 with hollow circles of radius 3 marks each data point on the line.
        lineDataSet.setLineWidth(3f);           //折线宽度
        lineDataSet.setCircleRadius(3f);        //圆点的大小
        lineDataSet.setDrawCircles(true);      //是否绘制圆点
        lineDataSet.setDrawCircleHole(true);   //空心的
        lineDataSet.setValueTextSize(10f);      //订制中间X Y轴起始点的文字大小，为0则不显示
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(0f);
        lineDataSet.setFormSize(15f);
        lineDataSet.setDrawValues(false);   //不显示值，不然比较乱
        // The mode argument is not read; the set is always drawn as a horizontal Bezier.
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // Installed on the left axis here, so initChart must have run first; with DecimalFormat's
        // default pattern, 50f formats as "50%".
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat mFormat = new DecimalFormat();
                return mFormat.format(value) + "%";
            }
        });
    }

    /**
     * 加载显示数据
     *
     * @param mList 这里可以自己定义的数据对象，也可以是x,y的值
     * @param name  描述x，y轴
     * @param color 线条和圆点颜色
     */
    public void showLineChart(final List<StatisticsForShowData> mList, String name, int color) {
        //曲线的数据集合
        List<Entry> mLineEntries = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            //创建Entry对象
            StatisticsForShowData data = mList.get(i);
            // x is the list position, so in a one-record list the padded start sits at x = 0 and
            // the record at x = 1.
            Entry entry = new Entry(i, data.getProportion());
            mLineEntries.add(entry);
        }
        LineDataSet lineDataSet = new LineDataSet(mLineEntries, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
        //动态设置X轴的值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is cut to an int and wrapped by the list size, so with three
                // points the value 4 maps to index 1; that item's record date is passed to
                // DateUtil.formatDate.
                return DateUtil.formatDate(mList.get((int) value % mList.size()).getRecordDate());
            }
        });

    }
}
