/*
 * Shows one pulse record: its maximum, average and minimum values as text and its samples as a
 * line chart. The record id arrives in the id field through ARouter injection. When login turns
 * true, the view model is asked for that record, and its main data observer fills the text views
 * and feeds the samples to showLineChart. initChart fixes the chart's look once, before any data,
 * and initLineDataSet styles the data set built later.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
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
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.data.FingertipPulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.PulseDetailData;
import com.pelnoro.healthy.user.UserDataManager;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_single_finger_pulse)
public class SingleFingerPulseActivity extends BaseActivity<FingerPulseDetailViewModel> {
  /**
   * Filled from the intent extra "id"; when the extra is absent it keeps its current value, 0
   * unless set elsewhere.
   */
  @Autowired
  public int id;
    @ViewInject(R.id.chart1)
    private LineChart lineChart;
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例
    private LimitLine limitLine;        //限制线
    @ViewInject(R.id.tv_max_data) TextView tv_max_data;
    @ViewInject(R.id.tv_avg_data) TextView tv_avg_data;
    @ViewInject(R.id.tv_min_data) TextView tv_min_data;


    @Override
    protected void initViewObservers() {
        initChart(lineChart);
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean){
                    viewModel.requestFingerPulsDetaileData(id);
                }
            }
        });

        viewModel.observerMainData(this, new Observer<PulseDetailData>() {
            @Override
            public void onChanged(PulseDetailData pulseDetailData) {
                tv_max_data.setText(pulseDetailData.maxData+"");
                tv_avg_data.setText(pulseDetailData.avgData +"");
                tv_min_data.setText(pulseDetailData.minData+"");
                final List<FingertipPulseData> list = new ArrayList<>();
                // Each sample gets its index as its time label, so three samples become times "0",
                // "1" and "2".
                for (int i = 0; i < pulseDetailData.pulseData.size(); i++) {
                    FingertipPulseData fingertipPulseData = new FingertipPulseData();
                    fingertipPulseData.setTime(i+"");
                    fingertipPulseData.setPulse(pulseDetailData.pulseData.get(i));
                    list.add(fingertipPulseData);
                }
                // The label is passed to the data set, but the legend that would show it is
                // disabled in initChart.
                showLineChart(list,"指尖脉搏",getResources().getColor(R.color.white));
            }
        });
    }

    private void initChart(LineChart lineChart) {
        lineChart.setDrawBorders(false);     //是否在折线图上添加边框

        // Drag and touch are off, so the chart is view-only.
        lineChart.setDragEnabled(false);      //是否可以拖动
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);    //是否显示表格颜色

        lineChart.animateY(2500);
        lineChart.animateX(1500);

        //X轴设置显示位置在底部
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axes start at 0, and granularity 1 keeps x steps at whole sample indices.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        leftYAxis.setAxisMinimum(0f);
        rightYaxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);

        leftYAxis.setTextColor(getResources().getColor(R.color.white));
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);   //这是y轴实现，关闭会自动关闭零值轴
        // Only the left y axis is drawn; the right y axis and the x axis are hidden, so sample
        // indices never appear.
        rightYaxis.setEnabled(false);
        xAxis.setEnabled(false);

        // Grid lines dash as 10 units on and 10 off, starting at phase 0.
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);


        //设置对应值在下方
        legend = lineChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // Legend and description are both turned off, so the legend settings above take effect
        // only if it is enabled again.
        legend.setEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
    }

    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        // Circles and values are not drawn, so the circle color and radius show only if these are
        // re-enabled.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setValueTextSize(10f);
        //设置折线图填充
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        lineDataSet.setDrawValues(false);
        // A null mode falls back to a smooth cubic curve. showLineChart passes LINEAR, so its line
        // is made of straight segments.
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * 显示线形图
     */
    public void showLineChart(List<FingertipPulseData> dataList, String name, int color) {
        List<Entry> entries1 = new ArrayList<>();
        // The x value is the list index, not the time label, so samples sit at x 0, 1, 2 and so
        // on.
        for (int i = 0; i < dataList.size(); i++) {
            FingertipPulseData data = dataList.get(i);
            //目的是不将x轴显示为时间
            entries1.add(new Entry(i,  Float.parseFloat(data.getPulse())));
        }

        LineDataSet dataSet1 = new LineDataSet(entries1, name);
        initLineDataSet(dataSet1, color, LineDataSet.Mode.LINEAR);

        LineData lineData = new LineData(dataSet1);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }
    @Override
    public void handleMessage(Message msg) {

    }

}
