/*
 * Shows blood glucose statistics for a date range as a list of cards: either an empty card or a
 * summary, then averages, then a line chart for one meal time tag. initViews requests only the
 * summary. The view model's three LiveData each add their card to dataList in the order they
 * arrive, and the adapter is reset from that list after each. refreshList with a new range clears
 * the list and rebuilds every card. Picking a tag reloads only the line chart and replaces the
 * card at index 2. The range defaults to today and the six days before.
 */
package com.pelnoro.healthy.glucometer.record;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseFragment;
import com.pelnoro.healthy.glucometer.record.data.DashLineData;
import com.pelnoro.healthy.glucometer.record.data.RespondDashLineData;
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsAvgListData;
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsPieChartData;
import com.pelnoro.healthy.glucometer.record.viewholder.DataStatisticsBarChartViewHolder;
import com.pelnoro.healthy.glucometer.record.viewholder.DataStatisticsBloodGlucoseDataViewHolder;
import com.pelnoro.healthy.glucometer.record.viewholder.DataStatisticsLineChartViewHolder;
import com.pelnoro.healthy.glucometer.record.viewholder.LineCharEmptyViewHolder;
import com.pelnoro.healthy.glucometer.record.viewholder.NoRecordViewHolder;
import com.pelnoro.healthy.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@LayoutInject(R.layout.fragment_data_statistics)
public class DataStatisticsFragment extends BaseFragment {

    private DataStatisticsViewModel viewModel;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    private DataStatisticsAdapter adapter;
    /**
     * Cards in display order. Index 0 is the empty or summary card, 1 the averages and 2 the line
     * chart, and the tag switch path relies on that order.
     */
    private List<BaseMultiData> dataList = new ArrayList<>();

    @ViewInject(R.id.timeTv)
    private TextView timeTv;

    //时间段选择器
    private OptionsPickerView optionsPickerView;
    /**
     * Picker labels, filled in initViews; the index the picker returns is looked up in this list.
     */
    private List<String> timeTag = new ArrayList<>();
    /**
     * The current tag is sent with every summary and line request; it starts as the first label.
     */
    private String timeTagString = "凌晨";

    private String startDay;
    private String endDay;
    /**
     * False means the next line data is appended as a new card. True means it replaces position 2.
     * A picker choice sets it and refreshList clears it.
     */
    private Boolean isTagSwitch = false;

    @Override
    protected void initViews() {

        // The order here is the picker order, so option index 0 is this first label.
        timeTag.add("凌晨");
        timeTag.add("空腹");
        timeTag.add("早餐后");
        timeTag.add("午餐前");
        timeTag.add("午餐后");
        timeTag.add("晚餐前");
        timeTag.add("晚餐后");
        timeTag.add("睡前");
        timeTag.add("随机");

        // The picker is built after the list is filled because setNPicker is handed this list.
        initOptionPicker();

        // Sets startDay and endDay before the request below uses them.
        initDays();

        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DataStatisticsAdapter(recyclerView, new RandomPlanViewType());
        adapter.setDataClickListener(itemClickListener);
        // Only the summary is requested here; the averages and line cards come through their own
        // LiveData.
        viewModel.requestStatisticsPieChartData(startDay, endDay, timeTagString);
    }

    //设置起始时间
    private void initDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Going back six days and then forward six gives a seven day range that ends on the
        // current date.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        startDay = getTime(new Date(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        endDay = getTime(new Date(calendar.getTimeInMillis()));
        // Dashes become dots only for display, so a day shows as yyyy.MM.dd; requests keep the
        // dashed form.
        timeTv.setText(startDay.replace("-", ".") + " 至 " + endDay.replace("-", "."));
    }

    private String getTime(Date date) {
        // A fresh formatter is created on each call, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //监听列表数据
    @Override
    protected void initViewObservers() {

        viewModel.observerMainData(this, new Observer<RespondStatisticsPieChartData>() {
            @Override
            public void onChanged(RespondStatisticsPieChartData respondStatisticsPieChartData) {
                if (respondStatisticsPieChartData != null) {
                    // Each summary starts a new card list, so any averages or line cards that
                    // arrive afterwards are appended after it.
                    dataList.clear();
                    // When both counts are the string "0", the range has no records and the type 1
                    // empty card replaces the summary.
                    if (respondStatisticsPieChartData.getNormal().equals("0") && respondStatisticsPieChartData.getUnusual().equals("0")) {
                        dataList.add(new BaseMultiData("", 1));
                    } else {
                        dataList.add(new BaseMultiData(respondStatisticsPieChartData, 2));
                    }

                    adapter.resetDataList(dataList);
                }
            }
        });

        viewModel.getAvgListLiveData().observe(this, new Observer<RespondStatisticsAvgListData>() {
            @Override
            public void onChanged(RespondStatisticsAvgListData respondStatisticsAvgListData) {
                if (respondStatisticsAvgListData != null) {
                    // Appended rather than placed, so its index depends on the summary card having
                    // arrived first.
                    dataList.add(new BaseMultiData(respondStatisticsAvgListData, 3));
                    adapter.resetDataList(dataList);
                }
            }
        });

        viewModel.getDashLineLiveData().observe(this, new Observer<RespondDashLineData>() {
            @Override
            public void onChanged(RespondDashLineData respondDashLineData) {
                if (respondDashLineData != null) {
                    // After a range refresh the line card is appended. After a tag pick it
                    // replaces position 2, both in the adapter and in dataList, so the reset below
                    // keeps the new card.
                    if (!isTagSwitch) {
                        dataList.add(new BaseMultiData(new DashLineData(respondDashLineData, timeTagString), 4));
                    } else {
                        adapter.changeDataInList(new BaseMultiData<>(new DashLineData(respondDashLineData, timeTagString), 4), 2);
                        dataList.set(2,new BaseMultiData<>(new DashLineData(respondDashLineData, timeTagString), 4));

                    }
                    adapter.resetDataList(dataList);
                }
            }
        });

        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg != null) {
                    CustomToast.showToast(getContext(), msg);
                }
            }
        });
    }

    private void initOptionPicker(){//条件选择器初始化
        optionsPickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes timeTag; the other two levels are unused because only one list
                // is given to the picker.
                timeTagString = timeTag.get(options1);
                // Marks the line data that follows as a replacement rather than a new card.
                isTagSwitch = true;
                // Only the line data is requested, so the summary and averages cards stay as they
                // are.
                viewModel.requestDashLineData(startDay, endDay, timeTagString);
            }
        }).setCyclic(false, false, false)
                .isRestoreItem(true)
                .setOutSideCancelable(false)
                .setOptionsSelectChangeListener(null)
                .setLayoutRes(R.layout.pickerview_time_tag, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                // returnData calls the select listener above with the wheel's
                                // current position, and the picker then closes.
                                optionsPickerView.returnData();
                                optionsPickerView.dismiss();
                                // Reports the click to the analytics SDK.
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });

                        iv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                // Cancel closes the picker without calling the select listener, so
                                // the tag and chart stay as they were.
                                optionsPickerView.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                }).build();
        // A single level picker: the second and third levels are null.
        optionsPickerView.setNPicker(timeTag, null, null);
    }

    @OnClick(R.id.timeTv)
    void timeSelect() {
        // Starts the calendar route for a result, with request code 1.
        ARouter.getInstance().build("/Calendar/Home").navigation(this.getActivity(), 1);
    }

    /**
     * Takes days as yyyy-MM-dd, like initDays produces, because only the dashes are changed for
     * display.
     */
    public void refreshList(String fromDay, String toDay) {
        this.startDay = fromDay;
        this.endDay = toDay;
        timeTv.setText(fromDay.replace("-", ".") + " 至 " + toDay.replace("-", "."));
        // Cleared so the coming line data is appended to the rebuilt list instead of replacing
        // index 2.
        isTagSwitch = false;
        // The current tag is kept, so the new range shows the same meal time.
        viewModel.requestStatisticsPieChartData(fromDay, toDay, timeTagString);
    }

    //折线图条目中点击时间段时弹出选择器
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Only the time label inside a line chart card (type 4) opens the picker; every other
            // click is ignored.
            if (data.getType() == 4 && view.getId() == R.id.timeSelectTv) {
                optionsPickerView.show();
            }
        }
    };

    /**
     * Maps the card type numbers stored in dataList to view holders: 1 empty, 2 summary, 3
     * averages, 4 line chart and 5 empty line chart; any other type gets null.
     */
    public class RandomPlanViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            switch (viewType) {
                case 1:
                    return NoRecordViewHolder.class;
                case 2:
                    return DataStatisticsBloodGlucoseDataViewHolder.class;
                case 3:
                    return DataStatisticsBarChartViewHolder.class;
                case 4:
                    return DataStatisticsLineChartViewHolder.class;
                case 5:
                    return LineCharEmptyViewHolder.class;
                default:
                    return null;
            }
        }
    }
}
