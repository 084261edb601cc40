/*
 * Shows fingertip pulse readings for a date range as a line chart above a list of records. When
 * login turns true, the view model is asked for data with an empty range. Each new main value then
 * refreshes the date labels, the chart and the list, and rebinds the date picker link to that
 * value's range. The picker is opened with request code 1, and the start and end it returns go
 * back into the same request, so every range change flows through the same main data observer. The
 * chart points and list rows are fields that are cleared and refilled on every update.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.data.FingertipPulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseListData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.FingerPulseViewHolder;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.NoFingerPulseViewHolder;
import com.pelnoro.healthy.user.UserDataManager;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_finger_pulse)
public class FingerPulseActivity extends BaseActivity<FingerPulseViewModel> {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.calendar_ll)
    LinearLayout calendar_ll;
    @ViewInject(R.id.tv_start_data)
    TextView tv_start_data;
    @ViewInject(R.id.tv_end_data)
    TextView tv_end_data;
    @ViewInject(R.id.tv_top_bar_right)
    TextView tv_top_bar_right;
    @ViewInject(R.id.chart1)
    private LineChart lineChart;

    private XAxis xAxis;                //x轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例

    private LimitLine limitLine;        //限制线

    /**
     * Rows handed to the adapter: each record gets type 0, or a single placeholder gets type 1
     * when the response has no records.
     */
    List<BaseMultiData> dataList;
    FingerPulseAdapter adapter;

    /**
     * Opens the details route with the record's id; the cast assumes the clicked row wraps a
     * FingerPulseListData.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View e, final BaseMultiData data) {
            FingerPulseListData fingerPulseListData = (FingerPulseListData) data.getData();
            ARouter.getInstance().build("/Healthy/PulseDetails")
                    .withInt("id",fingerPulseListData.id).navigation();
        }
    };

    /**
     * Maps the row type carried in each BaseMultiData to its holder class: 0 is a record row and 1
     * is the empty-list row.
     */
    public class FingerPulseViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int layoutId) {
            switch (layoutId){
                case 0 :
                    return FingerPulseViewHolder.class;
                case 1 :
                    return NoFingerPulseViewHolder.class;
            }
            // Any other type yields no holder class.
            return null;
        }

    }

    @Override
    protected void initViewObservers() {
        // The right-hand text reads "all data"; its click handler below only reports the click to
        // analytics.
        tv_top_bar_right.setVisibility(View.VISIBLE);
        tv_top_bar_right.setText("全部数据");
        initChart(lineChart);

        dataList = new ArrayList<>();
        adapter = new FingerPulseAdapter(recyclerView, new FingerPulseViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);

        // Chart points shared by the observer across updates and cleared before each rebuild.
        final List<FingertipPulseData> list = new ArrayList<>();

        tv_top_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // False or null leaves the screen as it is; only true starts a request.
                if(aBoolean != null && aBoolean){
                    viewModel.requestFingerPulseData("","");
                }
            }
        });

        viewModel.observerMainData(this, new Observer<FingerPulseData>() {
            @Override
            public void onChanged(final FingerPulseData fingerPulseData) {
                // Rebound on each update so the picker opens with the latest data's range; request
                // code 1 is the one onActivityResult checks.
                calendar_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/Calendar/Home")
                                .withString("start",fingerPulseData.start)
                                .withString("end",fingerPulseData.end)
                                .navigation(FingerPulseActivity.this,1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                if(fingerPulseData != null){
                    list.clear();
                    tv_start_data.setText(fingerPulseData.start);
                    tv_end_data.setText(fingerPulseData.end);
                    // A leading point with pulse "0" comes before the real readings, so three
                    // readings give four chart points at x 0 to 3, starting from y 0.
                    FingertipPulseData fingertipPulseData = new FingertipPulseData();
                    fingertipPulseData.setTime("");
                    fingertipPulseData.setPulse("0");
                    list.add(fingertipPulseData);
                    for(int i = 0; i < fingerPulseData.pulse.size(); i++){
                        FingertipPulseData pulseData = new FingertipPulseData();
                        // The index is kept as the time text, but the chart uses list position as
                        // x.
                        pulseData.setTime(i+"");
                        pulseData.setPulse(fingerPulseData.pulse.get(i));
                        list.add(pulseData);
                    }
                    // Drawn in white, the same color as the left axis labels.
                    showLineChart(list,"指尖脉搏",getResources().getColor(R.color.white));
                    List<FingerPulseListData> dataArrayList = fingerPulseData.list;
                    dataList.clear();
                    // An empty record list still shows one row, the type 1 placeholder, instead of
                    // a blank list.
                    if(dataArrayList.size() > 0){
                        for (int i = 0 ;i < dataArrayList.size();i++){
                            dataList.add(new BaseMultiData(dataArrayList.get(i),0));
                        }
                    }else {
                        dataList.add(new BaseMultiData(new Object(),1));
                    }
                    // The adapter receives the same list object each time, after it has been
                    // refilled.
                    adapter.resetDataList(dataList);
                }
            }
        });
    }

    /**
     * Sets up a static chart: touch and drag are off, only the left Y axis is shown, and the X
     * axis and both Y axes start at 0.
     */
    private void initChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false);
        lineChart.setTouchEnabled(false);
        // Y values animate in over 2500 ms and X values over 1500 ms.
        lineChart.animateY(2500);
        lineChart.animateX(1500);

        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Granularity 1 keeps X steps at whole numbers, matching the integer x of each entry.
        xAxis.setGranularity(1f);

        leftYAxis.setAxisMinimum(0f);
        rightYaxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setTextColor(getResources().getColor(R.color.white));
        leftYAxis.setDrawGridLines(true);
        rightYaxis.setEnabled(false);
        leftYAxis.setDrawAxisLine(false);
        // With the X axis disabled, its position, minimum and granularity settings above are not
        // drawn.
        xAxis.setEnabled(false);

        // Horizontal grid lines of the left axis are dashed: 10 px of line, 10 px of gap, phase 0.
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);


        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        // The legend is hidden, so its form, size and placement above only show if it is enabled
        // again.
        legend.setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
    }

    /**
     * Applies one style to a data set: a 1 px line without circles, fill or value labels. A null
     * mode falls back to cubic Bézier curves; otherwise the given mode is used.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setValueTextSize(10f);

        lineDataSet.setDrawFilled(false);

        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);

        lineDataSet.setDrawValues(false);

        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则直线绘制）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * Builds one entry per item, with x as the item's list position and y parsed from its pulse
     * string, then replaces the chart data with one styled set. Every pulse must parse as a float,
     * or Float.parseFloat throws NumberFormatException.
     */
    public void showLineChart(List<FingertipPulseData> dataList, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            FingertipPulseData data = dataList.get(i);
            Entry entry = new Entry(i, Float.parseFloat(data.getPulse()));
            entries.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(entries, name);
        // LINEAR is passed, so segments are straight rather than the cubic default.
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used to open the date picker; the result code is not checked.
        if(requestCode == 1){
            // Data is null when the picker closes without setting a result, such as on back, and
            // then nothing is requested.
            if(data != null){
                String start = data.getStringExtra("start");
                String end = data.getStringExtra("end");
                viewModel.requestFingerPulseData(start,end);
            }

        }
    }
    @Override
    public void handleMessage(Message msg) {

    }
}
