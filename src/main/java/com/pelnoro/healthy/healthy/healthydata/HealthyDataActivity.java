/*
 * Shows a health summary with two touch-disabled line charts: an on-time medication trend and a
 * fingertip pulse curve. initViewObservers configures both charts and wires click routing. It also
 * subscribes to three sources: login state, which triggers viewModel.requestHealthyData;
 * token-error state, which shows or dismisses a dialog; and the view model's StatisticsListData.
 * Each StatisticsListData update rebuilds two FingertipPulseData lists and hands them to
 * showLineChart. showLineChart turns each list into points indexed by position and picks the
 * target chart by the exact label string. The shared axis and legend fields are reassigned by each
 * init method, so after setup they refer to the second chart's components.
 */
package com.pelnoro.healthy.healthy.healthydata;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.data.FingertipPulseData;
import com.pelnoro.healthy.healthy.healthydata.data.StatisticsListData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_healthy_data)
public class HealthyDataActivity extends BaseActivity<HealthyDataViewModel> implements View.OnClickListener {

    @ViewInject(R.id.chart1)
    private LineChart lineChart;
    @ViewInject(R.id.chart2)
    private LineChart lineChart2;
    /**
     * Written first by initChart and then by initChart2, so once initViewObservers has run these
     * hold lineChart2's components.
     */
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine limitLine;
    @ViewInject(R.id.btn_more_pulse)
    TextView btn_more_pulse;
    @ViewInject(R.id.btn_more_take_drug)
    TextView btn_more_take_drug;
    @ViewInject(R.id.tv_top_bar_right)
    TextView tv_top_bar_right;
    @ViewInject(R.id.tv_test_pulse)
    TextView tv_test_pulse;
    @ViewInject(R.id.pulse_ll)
    LinearLayout pulse_ll;
    @ViewInject(R.id.tv_pulse_data)
    TextView tv_pulse_data;
    @ViewInject(R.id.tv_pulse_date)
    TextView tv_pulse_date;
    @ViewInject(R.id.pulse_ll_all)
    LinearLayout pulse_ll_all;
    @ViewInject(R.id.no_data_ll)
    LinearLayout no_data_ll;
    /**
     * Created in initViewObservers and reused for every token-error change, so a repeated true
     * value does not build a second instance.
     */
    ErrorTokenNotifyDialog errorTokenNotifyDialog;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initViewObservers() {
        // The charts are configured before the data observer is registered, so showLineChart
        // always fills charts whose axes and legend are already styled.
        newLoadingDialog(null);
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        tv_top_bar_right.setVisibility(View.VISIBLE);
        tv_top_bar_right.setText("我的设备");
        tv_test_pulse.setVisibility(View.VISIBLE);
        tv_top_bar_right.setOnClickListener(this);
        btn_more_pulse.setOnClickListener(this);
        btn_more_take_drug.setOnClickListener(this);
        tv_test_pulse.setOnClickListener(this);
        initChart(lineChart);
        initChart2(lineChart2);
        UserDataManager.get().getLoginLiveData().observe(HealthyDataActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null or false login value is ignored. Each true value issues a fresh data
                // request, whose result arrives through the StatisticsListData observer below.
                if (aBoolean != null && aBoolean) {
                    viewModel.requestHealthyData();
                }
            }
        });
        UserDataManager.get().getErrorTokenLiveData().observe(HealthyDataActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    // Showing is skipped when the dialog already reports it is showing, so a
                    // repeated true value does not show the same fragment twice.
                    if (!errorTokenNotifyDialog.isShowing()) {
                        errorTokenNotifyDialog.show(getSupportFragmentManager(), "ErrorToken");
                    }
                } else {
                    if (errorTokenNotifyDialog != null)
                        try {
                            errorTokenNotifyDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        });
        ((HealthyDataViewModel)viewModel).observerMainData(this, new Observer<StatisticsListData>() {
            @Override
            public void onChanged(@Nullable StatisticsListData data) {
                // Both lists are replaced on every update, so points from an earlier response
                // never carry into the next chart.
                pulse_list = new ArrayList<>();
                statistics_list = new ArrayList<>();
                // With exactly one statistic, a zero point is placed first so the line has two
                // points. Example: one record with proportion 80 becomes entries (0,0) and (1,80).
                if (data.statistics.size() == 1) {
                    FingertipPulseData fingertipPulseData = new FingertipPulseData();
                    fingertipPulseData.setTime("0");
                    fingertipPulseData.setPulse("0");
                    statistics_list.add(fingertipPulseData);
                }
                // No statistics shows the no-data view. The chart is set INVISIBLE instead of
                // GONE, so the layout keeps its space.
                if (data.statistics.size() > 0) {
                    no_data_ll.setVisibility(View.GONE);
                    lineChart.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.statistics.size(); i++) {
                        FingertipPulseData item = new FingertipPulseData();
                        item.setTime(data.statistics.get(i).getRecordDate());
                        // The proportion is turned into text here and parsed back with
                        // Float.parseFloat in showLineChart, so it must print as a number or a
                        // NumberFormatException is thrown.
                        item.setPulse(data.statistics.get(i).getProportion() + "");
                        statistics_list.add(item);
                    }
                    showLineChart(statistics_list, "按时服药趋势", getResources().getColor(R.color.green));
                } else {
                    no_data_ll.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.INVISIBLE);
                }
                if (data.pulse.size() > 0) {
                    pulse_ll.setVisibility(View.VISIBLE);
                    // The pulse reading and date text come ready-formatted on the data object;
                    // only the curve is built from data.pulse.
                    tv_pulse_data.setText(data.pulseData);
                    tv_pulse_date.setText(data.pulseDate);
                    for (int i = 0; i < data.pulse.size(); i++) {
                        FingertipPulseData item = new FingertipPulseData();
                        // The time field gets the loop index, but showLineChart plots against list
                        // position anyway, so this value does not affect the x coordinate.
                        item.setTime(i + "");
                        item.setPulse(data.pulse.get(i));
                        pulse_list.add(item);
                    }
                    showLineChart(pulse_list, "指尖脉搏", getResources().getColor(R.color.green));
                } else {
                    pulse_ll.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Styles the medication chart. Touch and drag are off, the x axis is hidden, and dashed
     * horizontal grid lines come only from the left axis. Left-axis labels are drawn in white on
     * the white background.
     */
    private void initChart(LineChart mLineChart) {


        // 不绘制网格背景
        mLineChart.setDrawGridBackground(false);
        //不显示边界
        mLineChart.setDrawBorders(false);
        //禁止拖动
        mLineChart.setDragEnabled(false);
        //禁止触摸
        mLineChart.setTouchEnabled(false);
        mLineChart.setBackgroundColor(Color.WHITE);

        // 数据显示动画
        mLineChart.animateY(1500);
        mLineChart.animateX(1000);

        xAxis = mLineChart.getXAxis();
        leftYAxis = mLineChart.getAxisLeft();
        rightYaxis = mLineChart.getAxisRight();



        //X轴置于底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // An x minimum of 0 lines up with the first entry, which showLineChart always places at
        // index 0. Granularity 1 keeps the axis steps on whole indices.
        xAxis.setAxisMinimum(0f);
        //设置X轴坐标之间的最小间隔
        xAxis.setGranularity(1f);
        //没有数据的情况 设置Y轴最小数量为0
        leftYAxis.setAxisMinimum(0);
        rightYaxis.setAxisMinimum(0);

        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);

        leftYAxis.setTextColor(getResources().getColor(R.color.white));
        rightYaxis.setEnabled(false);
        leftYAxis.setValueFormatter(null);
        //隐藏X轴
        xAxis.setEnabled(false);
        //网格使用虚线
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        //隐藏图例
        legend = mLineChart.getLegend();
        legend.setEnabled(false);


        //隐藏描述文本
        Description desc = new Description();
       desc.setEnabled(false);
        mLineChart.setDescription(desc);
    }

    /**
     * Same base styling as initChart, but the left axis is disabled entirely. A legend is laid out
     * (line form, 12 size text, bottom-left, horizontal) and then disabled, so no legend is drawn.
     */
    private void initChart2(LineChart mLineChart) {


        // 不绘制网格背景
        mLineChart.setDrawGridBackground(false);
        //不显示边界
        mLineChart.setDrawBorders(false);
        //禁止拖动
        mLineChart.setDragEnabled(false);
        //禁止触摸
        mLineChart.setTouchEnabled(false);
        mLineChart.setBackgroundColor(Color.WHITE);

        // 数据显示动画
        mLineChart.animateY(1500);
        mLineChart.animateX(1000);

        xAxis = mLineChart.getXAxis();
        leftYAxis = mLineChart.getAxisLeft();
        rightYaxis = mLineChart.getAxisRight();



        //X轴置于底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        //设置X轴坐标之间的最小间隔
        xAxis.setGranularity(1f);
        //没有数据的情况 设置Y轴最小数量为0
        leftYAxis.setAxisMinimum(0);
        rightYaxis.setAxisMinimum(0);

        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);

        rightYaxis.setEnabled(false);
        //隐藏X轴和左Y轴
        xAxis.setEnabled(false);
        leftYAxis.setEnabled(false);
        //网格使用虚线
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        //设置数据表图例
        legend = mLineChart.getLegend();
        // 设置图例的形状
        legend.setForm(Legend.LegendForm.LINE);

        //图例文字大小
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //图例水平排列
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        legend.setDrawInside(false);
        legend.setEnabled(false);

        //隐藏描述文本
        Description desc = new Description();
        desc.setEnabled(false);
        mLineChart.setDescription(desc);
    }


    /**
     * Shared styling for both charts. Value labels use a default-locale DecimalFormat with "%"
     * appended, so under a dot-decimal locale 85.5 is labelled "85.5%". The pulse curve gets the
     * same suffix.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);

        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(true);

        //设置折线上点的数字大小
        lineDataSet.setValueTextSize(10f);

        //设置折线图填充
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);

        lineDataSet.setFormSize(15.f);
        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                DecimalFormat myFormat = new DecimalFormat();
                return myFormat.format(value)+"%";
            }
        });
        // A null mode falls back to CUBIC_BEZIER. showLineChart always passes LINEAR, so it never
        // reaches this fallback.
        if (mode == null) {
            //设置折线图模式
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }

    }

    /**
     * Each getPulse value must parse as a float. The label "按时服药趋势" sends the data to lineChart,
     * and any other label sends it to lineChart2, so both callers must keep these strings as they
     * are.
     */
    public void showLineChart(List<FingertipPulseData> dataList, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            FingertipPulseData data = dataList.get(i);
            // The x value is the list position. After the one-statistic padding, real records
            // start at x=1.
            Entry entry = new Entry(i, Float.parseFloat(data.getPulse()));
            entries.add(entry);
        }
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        LineData lineData = new LineData(lineDataSet);
        if (name.equals("按时服药趋势")) {
            lineChart.setData(lineData);
        } else {
            lineChart2.setData(lineData);
        }

    }

    /**
     * Both lists are assigned fresh inside the StatisticsListData observer and are only read
     * through showLineChart.
     */
    List<FingertipPulseData> pulse_list;
    List<FingertipPulseData> statistics_list;

    @Override
    public void onClick(View v) {
        // Each known view id opens an ARouter path. An unknown id does nothing in the switch.
        switch (v.getId()) {
            case R.id.tv_top_bar_right:
                ARouter.getInstance().build("/User/Device").navigation();
                break;
            case R.id.tv_test_pulse:
                ARouter.getInstance().build("/Healthy/HealthyData/TestPulse").navigation();
                break;
            case R.id.btn_more_pulse:
                ARouter.getInstance().build("/Healthy/QueryPulseData").navigation();
                break;
            case R.id.btn_more_take_drug:
                ARouter.getInstance().build("/Remind/Record").navigation();
                break;
            default:
                break;
        }
        // Click tracking runs after the switch for every view, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
