/*
 * Turns a list of daily statistics into a single line chart of on-time dosing. showViewData
 * converts each statistic to a chart value, then calls initChart to style the chart and cache its
 * axes. It then calls showLineChart, which builds the data set and installs axis label formatters.
 * The axis fields are shared state: initChart assigns them and showLineChart reads them, so that
 * order must hold.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder;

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
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.SetStatisticsData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RemindHistoryStatisticsListData;
import com.pelnoro.healthy.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of daily statistics to the line chart in the injected layout.
 */
@LayoutInject(value = R.layout.item_remind_history_chart)
public class RemindHistoryChartViewHolder extends MixViewHolder<List<RemindHistoryStatisticsListData>>{

    @ViewInject(value = R.id.chart1)
    private LineChart lineChart;
    /**
     * Assigned in initChart and read by showLineChart.
     */
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例
    /**
     * Declared for a limit line, but no shown method assigns or draws one.
     */
    private LimitLine limitLine;        //限制线

    public RemindHistoryChartViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    @Override
    public void showViewData(List<RemindHistoryStatisticsListData> list) {

        // The chart values are collected here in display order, one per x position.
        List<SetStatisticsData> listData = new ArrayList<>();
        // With a single day, a placeholder with date "0" and proportion 0 goes first, so the chart
        // has two points to join into a line.
        if(list.size() == 1){
            SetStatisticsData setStatisticsData = new SetStatisticsData();
            setStatisticsData.setRecordDate("0");
            setStatisticsData.setProportion(0);
            listData.add(setStatisticsData);

        }

        // Each entry's proportion must be integer text, or parseInt throws NumberFormatException.
        // For example, "80" becomes 80.
        for(int i = 0; i < list.size(); i++){
            SetStatisticsData setStatisticsData = new SetStatisticsData();
            setStatisticsData.setRecordDate(list.get(i).recordDate);
            setStatisticsData.setProportion(Integer.parseInt(list.get(i).proportion));
            listData.add(setStatisticsData);
        }

        // Styling runs before showLineChart because it caches the axes that showLineChart formats.
        initChart(lineChart);
        showLineChart(listData,"按时服药趋势",get().itemView.getResources().getColor(R.color.green));
    }

    /**
     * 初始化图表
     */
    private void initChart(LineChart lineChart)
    {
        /***图表设置***/
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        //不显示图表边框
        lineChart.setDrawBorders(false);
        //不可以拖动
        lineChart.setDragEnabled(false);
        //不可以触摸点击
        lineChart.setTouchEnabled(false);
        //设置背景颜色
        lineChart.setBackgroundColor(Color.WHITE);
        //折线动画
        lineChart.animateY(1500);
        // Both animations are requested before data is set; they replay on every bind because
        // showViewData calls initChart each time.
        lineChart.animateX(1000);

        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis starts at 0 because entries use their list index as x. A granularity of 1
        // keeps labels on whole-index steps.
        xAxis.setAxisMinimum(0);//设置坐标轴最小值
        xAxis.setGranularity(1);//刻度最小间隔
        leftYAxis.setAxisMinimum(0);
        rightYaxis.setAxisMinimum(0);

        xAxis.setDrawGridLines(false);//不绘制网格线
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);

        rightYaxis.setEnabled(false);//隐藏右边y轴
        leftYAxis.setDrawAxisLine(false);//不显示左边y轴
        xAxis.setDrawAxisLine(false);//不显示X轴
        // Forcing exactly six labels spaces them evenly across the range, so positions can fall
        // between indices. The x formatter truncates them.
        xAxis.setLabelCount(6,true);//x轴刻度个数

        leftYAxis.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));//刻度文字颜色
        xAxis.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));//刻度文字颜色
        // Dashes of 10 units with 10-unit gaps and no phase offset, applied to the left axis's
        // horizontal grid lines.
        leftYAxis.enableGridDashedLine(10f,10f,0f);//虚线单位

        /***折线图例 标签 设置***/
        legend = lineChart.getLegend();
        // The legend and description are both disabled, since the chart holds only one unnamed
        // line.
        legend.setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
    }

    /**
     * 曲线初始化设置 一个LineDataSet 代表一条曲线
     * @param lineDataSet 线条
     * @param color 线条颜色
     * @param mode 曲线模式，为空时使用圆滑曲线
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode)
    {
        // Circle colour and radius have no visible effect while setDrawCircles stays false below.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircles(false);//点的图标
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        // Point values are hidden; only the line and the axis labels show numbers.
        lineDataSet.setDrawValues(false);
        // A null mode falls back to a smooth cubic curve. showLineChart always passes LINEAR, so
        // it gets straight segments.
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则直线绘制）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            //按传入的模式绘制曲线
            lineDataSet.setMode(mode);
        }
    }

    /**
     * 展示曲线
     * @param dataList  数据集合
     * @param name      曲线名称
     * @param color     曲线颜色
     */
    public void showLineChart(final List<SetStatisticsData> dataList, String name, int color) {
        // Each entry uses its list index as x and the proportion as y. For example, data [0, 80,
        // 100] gives points (0,0), (1,80) and (2,100).
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // 在此可查看 Entry构造方法，可发现 可传入数值 Entry(float x, float y)
            SetStatisticsData data = dataList.get(i);
            entries.add( new Entry(i, data.getProportion() ) );
        }
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet( entries , name );
        // The data set is styled before LineData wraps it and the chart takes it.
        initLineDataSet(lineDataSet , color, LineDataSet.Mode.LINEAR);

        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);

        // Left-axis labels go through a default DecimalFormat, so a value of 50.0 shows as 50 and
        // 12.5 as 12.5.
        leftYAxis.setValueFormatter(new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float proportion, AxisBase axis) {
                DecimalFormat mFormat = new DecimalFormat();
                return mFormat.format(proportion);
            }
        });
        // The formatter captures dataList, so labels always come from the list passed to the
        // latest call.
        xAxis.setValueFormatter(new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float days, AxisBase axis) {
                // The axis value is truncated to an int and wrapped by the list size to choose the
                // date. For example, with 3 items on range 0 to 2, the six forced labels at 0,
                // 0.4, 0.8, 1.2, 1.6 and 2.0 map to indices 0, 0, 0, 1, 1 and 2.
                return DateUtil.formatDate(dataList.get((int)days % dataList.size()).getRecordDate());
            }
        });
    }
}
