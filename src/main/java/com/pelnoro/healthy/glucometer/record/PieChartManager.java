/*
 * Sets up an MPAndroidChart PieChart once, in the constructor, and later fills it as a ring chart
 * of percentages. initPieChart leaves a plain pie with no hole, center text, entry labels,
 * description or legend. showRingPieChart then turns the hole on at 70 percent and draws each
 * entry's share as a bold percentage outside its slice, joined to it by a leader line. Colors are
 * applied to the slices in the order the entries are given.
 */
package com.pelnoro.healthy.glucometer.record;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;

import java.util.List;

public class PieChartManager {

    public PieChart pieChart;

    public PieChartManager(PieChart pieChart){
        this.pieChart = pieChart;
        initPieChart();
    }

    private void initPieChart(){
        // The hole stays off until showRingPieChart, which turns it on and changes the radius set
        // here.
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleRadius(30f);       //半径
        pieChart.setTransparentCircleRadius(30f); //半透明圈
        pieChart.setTransparentCircleColor(Color.WHITE);//半透明圈颜色
        pieChart.setTransparentCircleAlpha(125);//半透明圈透明度
        // The center text below is set but not drawn while this is false.
        pieChart.setDrawCenterText(false);
        pieChart.setCenterText("民族");
        pieChart.setCenterTextColor(Color.parseColor("#a1a1a1"));
        pieChart.setCenterTextSizePixels(36f);
        pieChart.setCenterTextRadiusPercent(1f);
        pieChart.setCenterTextTypeface(Typeface.DEFAULT);
        pieChart.setCenterTextOffset(0f,0f);
        pieChart.setRotationAngle(0);// 初始旋转角度
        pieChart.setRotationEnabled(false);// 触摸更改饼图是否被旋转才能
        // Values become each slice's share of the total: for example, entries of 3 and 1 show as
        // 75 and 25 percent.
        pieChart.setUsePercentValues(true);//显示百分比
        pieChart.getDescription().setEnabled(false);

        // With entry labels off, the label color, size and typeface below show no effect unless
        // the labels are turned back on.
        pieChart.setDrawEntryLabels(false);//关闭数据标签
        pieChart.setEntryLabelColor(Color.RED);
        pieChart.setEntryLabelTextSize(14f);
        pieChart.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);

        // Extra space around the chart, given for the left, top, right and bottom in that order.
        pieChart.setExtraOffsets(10f,8f,30f,8f);
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setDragDecelerationFrictionCoef(0.75f);

        Legend legend = pieChart.getLegend();
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);//变成竖向
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直居上
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平居右
        legend.setXEntrySpace(7f);//横向间距
        legend.setYEntrySpace(10f);//行间距
        legend.setYOffset(10f);//偏移
        legend.setXOffset(10f);//偏移
        legend.setTextColor(Color.parseColor("#a1a1a1"));
        legend.setTextSize(13f);//设置字体大小
        // The legend is styled above but then disabled.
        legend.setEnabled(false);//关闭legend

    }

    public void showRingPieChart(List<PieEntry> entries, List<Integer> colors){
        pieChart.setDrawHoleEnabled(true);
        // The hole radius is a percent of the pie radius, so 70 leaves a ring 30 percent of the
        // radius thick.
        pieChart.setHoleRadius(70f);
        PieDataSet pieDataSet = new PieDataSet(entries,"");
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(true); //显示百分比数字
        pieDataSet.setValueTextSize(14f);
        // The color is read through the application's resources each time a chart is shown.
        pieDataSet.setValueTextColor(HealthyApplication.get().getResources().getColor(R.color.color_FF333333));
        pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieDataSet.setValueLinePart1Length(0.4f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setValueLinePart1OffsetPercentage(80f);// 引导线开始位置，是否在半径之内
        pieDataSet.setValueLineColor(Color.parseColor("#a1a1a1"));
        // Values are drawn outside their slices and joined to them by lines whose two parts and
        // start offset are set above.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//线的外侧
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);

        PieData pieData = new PieData(pieDataSet);
        // PercentFormatter adds a percent sign to the values that setUsePercentValues has already
        // turned into percentages.
        pieData.setValueFormatter(new PercentFormatter());
        pieChart.setData(pieData);
    }
}
