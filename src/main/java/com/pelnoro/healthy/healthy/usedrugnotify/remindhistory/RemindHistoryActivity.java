/*
 * Shows a pageable history of medication reminders for a date range and an optional drug, and lets
 * the user change the recorded state of a reminder. A load runs as a chain: the history request
 * sets the range and a header row, its observer asks for the record page, and the record observer
 * fills the list and then reloads the drug choices. Two drop-down popups pick the range (preset or
 * custom via a date picker) and the drug, and only one is open at a time. Every filter change
 * resets paging to page 1 and clears the no-more-data state before it requests again.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.healthy.SyncPlanViewModel;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanRecordListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RecordStatisticsListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RemindHistoryData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder.NoRemindHistoryViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder.RemindHistoryChartViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder.RemindHistoryChooseDrugViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder.RemindHistoryNoDrugViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder.RemindHistoryViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog;
import com.pelnoro.uniondrugbox.DrugBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The layout and the annotated views are bound by the framework annotations. All other popup and
 * dialog views are looked up by hand when their windows are built.
 */
@LayoutInject(R.layout.activity_remind_history)
public class RemindHistoryActivity extends BaseActivity<RemindHistoryViewModel> implements View.OnClickListener {

    @ViewInject(R.id.tv_choose_time)
    TextView tv_choose_time;
    @ViewInject(R.id.tv_choose_drug)
    TextView tv_choose_drug;
    @ViewInject(R.id.time_arrow_icon)
    ImageView time_arrow_icon;
    @ViewInject(R.id.drug_arrow_icon)
    ImageView drug_arrow_icon;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.bluetooth_ll)
    LinearLayout bluetooth_ll;

    /**
     * The range popup has to exist before a response arrives, because the history observer writes
     * into tv_begin_day and tv_end_day, which live inside it.
     */
    PopupWindow time_popupWindow;
    TextView tv_begin_day;
    TextView tv_end_day;
    TextView tv_past_seven;
    TextView tv_past_fifteen;
    TextView tv_past_thirty;
    RemindHistoryAdapter adapter;

    LinearLayout all_drug_ll;
    ImageView all_drug_icon;
    TextView tv_pop_all_drug;
    RecyclerView recyclerview_choose_drug;
    RemindHistoryChooseDrugAdapter choose_drug_adapter;

    /**
     * These Date copies of the range are used only for the span check on confirm. They are kept in
     * step with the string forms by the presets, the picker and each server response.
     */
    private Date date_start;
    private Date date_end;
    /**
     * These yyyy-MM-dd strings are what every request sends. They start empty but are filled in by
     * initViews before any request is made.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * An empty drug code asks for records of all drugs. It is set from a chosen drug's code or
     * reset by the all-drugs row.
     */
    private String drugCode = "";

    PopupWindow drug_popupWindow;

    /**
     * These flags track whether each popup is showing, so the header taps can toggle it. They also
     * let opening one popup close the other and restore its header colour and arrow.
     */
    boolean drug_pop_open = false;
    boolean time_pop_open = false;

    /**
     * Rows for the main list: one header row (type 3 or 4) followed by record rows (type 0), in
     * that order.
     */
    List<BaseMultiData> dataList;
    /**
     * Rows for the drug popup: one type 1 row per drug, or a single type 2 placeholder.
     */
    List<BaseMultiData> drugDataList;
    PlanDrugListViewModel planDrugListViewModel;
    RemindHistoryDrugViewModel remindHistoryDrugViewModel;
    UpdatePlanStateViewModel updatePlanStateViewModel;
    SyncPlanViewModel syncPlanViewModel;
    private TimePickerView pvCustomTime;
    /**
     * The page number is 1-based and the page size is fixed at 10. A load-more increments pageNo;
     * every other reload puts it back to 1.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * When true, the history observer keeps the rows already loaded so the new page is appended.
     * When false, it rebuilds the list from the header row.
     */
    boolean isLoadMore = false;
    ErrorTokenNotifyDialog errorTokenNotifyDialog;
    /**
     * Picks how the history observer labels the range button. It starts at CUSTOMIZE, so the first
     * label shows the actual dates.
     */
    private int whichClick = 4;
    private final int SEVEN = 1;
    private final int FIFTEEN = 2;
    private final int THIRTY = 3;
    private final int CUSTOMIZE = 4;
    AlertDialog dialog;
    TextView tv_pop_drug_name, pop_tv_done, pop_tv_ontime, pop_tv_notyet, pop_tv_cancel;
    /**
     * The record whose change button was tapped last. The dialog buttons send its id with the new
     * state.
     */
    RecordStatisticsListData Recorddata;
    /**
     * This is static, so it outlives this activity until onDestroy or the all-drugs row resets it
     * to empty.
     */
    public static String chooseDrugName = "";
    /**
     * Sets the default range to the last seven calendar days, today included, before any observer
     * or request runs.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Going back 6 days and then forward 6 days gives a start of today minus 6 and an end of
        // today, which is 7 dates inclusive.
        now.add(Calendar.DATE, -6);
        Date date = new Date(now.getTimeInMillis());
        date_start = date;
        startDate = getTime(date_start);
        now.add(Calendar.DATE, 6);
        date = new Date(now.getTimeInMillis());
        date_end = date;
        endDate = getTime(date_end);
    }

    /**
     * Builds the popups and picker first, because the observers below write into their views. It
     * then wires the list, the pull-to-refresh actions and the chain of view-model observers.
     */
    @Override
    protected void initViewObservers() {
        newLoadingDialog(null);
        initPopupWindow();
        initChooseDrugPopupWindow();
        initCustomTimePicker();
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        // The Bluetooth banner shows when there is no drug box or it is not connected, and hides
        // once it connects.
        DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData().observe(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(@Nullable DrugBox drugBox) {
                if (drugBox == null || !drugBox.isConnect()) {
                    bluetooth_ll.setVisibility(View.VISIBLE);
                } else {
                    bluetooth_ll.setVisibility(View.GONE);
                }
            }
        });
        tv_choose_time.setOnClickListener(this);
        tv_choose_drug.setOnClickListener(this);
        // Both adapters map row types to holders through RemindHistoryViewType and report taps to
        // itemClickListener.
        adapter = new RemindHistoryAdapter(recyclerView, new RemindHistoryViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        dataList = new ArrayList<>();
        drugDataList = new ArrayList<>();
        adapter.setDataClickListener(itemClickListener);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh clears the rows and reloads page 1 with the current range and drug
        // filter.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                dataList.clear();
                pageNo = 1;
                isLoadMore = false;
                viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
            }
        });
        // Load-more keeps the current rows and asks for the next page. For example, after two
        // pages have loaded, pageNo becomes 3 and the history observer skips its clear.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                isLoadMore = true;
                ((RemindHistoryViewModel) viewModel).requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
            }
        });
        // Both spinners are stopped only when the record view model reports that it has finished.
        // The history response alone does not stop them.
        remindHistoryDrugViewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFinish) {
                if (isFinish != null && isFinish) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // Each plan sync result is handed on to rebuild local notifications for the plan.
        syncPlanViewModel.observerMainData(this, new Observer<SyncPlanListData>() {
            @Override
            public void onChanged(SyncPlanListData syncPlan) {
                LocalNotificationsUtil.SetLocalNotification(RemindHistoryActivity.this, syncPlan);
            }
        });
        // Becoming logged in reloads page 1 with the current filters. Logging out triggers nothing
        // here.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                if (isLogin != null && isLogin) {
                    isLoadMore = false;
                    pageNo = 1;
                    ((RemindHistoryViewModel) viewModel).requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                }
            }
        });
        // A token error shows the notice dialog unless it is already showing. Any other value,
        // including null, tries to close it.
        UserDataManager.get().getErrorTokenLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isErrorToken) {
                if (isErrorToken != null && isErrorToken) {
                    if (!errorTokenNotifyDialog.isShowing()) {
                        errorTokenNotifyDialog.show(getSupportFragmentManager(), "ErrorToken");
                    }
                } else {
                    if (errorTokenNotifyDialog != null) {
                        // Exceptions from dismiss are caught and only printed, so this observer
                        // does not throw on that path.
                        try {
                            errorTokenNotifyDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        updatePlanStateViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(JsonObjectData jsonObjectData) {
                // The list is cleared only on success. On success, page 1 is reloaded and the
                // plan is re-synced. The sync observer then rebuilds local notifications from the
                // updated plan.
                if (jsonObjectData.getErrno() == 0) {
                    dataList.clear();
                    isLoadMore = false;
                    pageNo = 1;
                    refreshLayout.setNoMoreData(false);
                    ((RemindHistoryViewModel) viewModel).requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                    syncPlanViewModel.requestSyncPlan();
                } else if (jsonObjectData.getErrno() == 1009) {
                    return;
                } else {
                    CustomToast.showToast(RemindHistoryActivity.this, jsonObjectData.getError());
                }
            }
        });
        ((RemindHistoryViewModel) viewModel).observerMainData(this, new Observer<RemindHistoryData>() {
            @Override
            public void onChanged(@Nullable RemindHistoryData data) {
                // The response's start and end replace the requested ones, so the server has the
                // last word on the range shown and sent next.
                startDate = data.start;
                endDate = data.end;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // If either string fails to parse, the stack trace is printed and the Date fields
                // keep their earlier values.
                try {
                    date_start = format.parse(data.start);
                    date_end = format.parse(data.end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Any whichClick value outside 1 to 4 leaves the button label unchanged.
                switch (whichClick) {
                    case SEVEN:
                        tv_choose_time.setText("过去7天");
                        break;
                    case FIFTEEN:
                        tv_choose_time.setText("过去15天");
                        break;
                    case THIRTY:
                        tv_choose_time.setText("过去30天");
                        break;
                    case CUSTOMIZE:
                        // A yyyy-MM-dd value becomes yyyy/MM/dd, and substring(5, 10) keeps MM/dd.
                        // The label therefore reads MM/dd-MM/dd for the start and end.
                        tv_choose_time.setText(data.start.replace("-", "/").substring(5, 10) + "-" + data.end.replace("-", "/").substring(5, 10));
                        break;
                }

                // This writes MM.dd into the popup's date fields. The picker writes MM-dd there,
                // because it uses the raw substring.
                tv_begin_day.setText(data.start.replace("-", ".").substring(5, 10));
                tv_end_day.setText(data.end.replace("-", ".").substring(5, 10));
                // On a fresh load there is exactly one header row. Type 3 carries a non-empty
                // statistics list for the chart, and type 4 marks an empty or null one.
                if (!isLoadMore) {
                    dataList.clear();
                    if (data.statisticsList != null && data.statisticsList.size() > 0) {
                        dataList.add(new BaseMultiData(data.statisticsList, 3));
                    } else {
                        dataList.add(new BaseMultiData(data.statisticsList, 4));
                    }
                }
                // Records are fetched only after the history response, using the range the server
                // just returned. The record observer then appends them.
                remindHistoryDrugViewModel.requestPlanRecordListData(startDate, endDate, drugCode, pageNo, pageSize);
            }
        });
        ((RemindHistoryViewModel) viewModel).observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // A failed history request still stops both spinners. The toast is suppressed
                // while a token error is flagged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (!UserDataManager.get().getErrorTokenLiveData().getValue()) {
                    CustomToast.showToast(RemindHistoryActivity.this, msg);
                }
            }
        });
        // Rebuilds the drug choices each time a record page arrives. The drug list is requested at
        // the end of the record observer.
        planDrugListViewModel.observerMainData(this, new Observer<PlanDrugListData>() {
            @Override
            public void onChanged(@Nullable PlanDrugListData list) {
                // The all-drugs row shows only when at least one drug exists. A null list adds the
                // placeholder but leaves that row's visibility as it was.
                drugDataList.clear();
                if (list != null) {
                    if (list.list.size() > 0) {
                        all_drug_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.list.size(); i++) {
                            drugDataList.add(new BaseMultiData(list.list.get(i), 1));
                        }
                    } else {
                        drugDataList.add(new BaseMultiData(new Object(), 2));
                        all_drug_ll.setVisibility(View.GONE);
                    }
                } else {
                    drugDataList.add(new BaseMultiData(new Object(), 2));
                }
                choose_drug_adapter.resetDataList(drugDataList);
            }
        });

        // Appends the page's records as type 0 rows after any rows already in the list.
        remindHistoryDrugViewModel.observerMainData(this, new Observer<PlanRecordListData>() {
            @Override
            public void onChanged(@Nullable PlanRecordListData planDrugRemindHistoryDataList) {
                if (planDrugRemindHistoryDataList != null) {
                    if (planDrugRemindHistoryDataList.recordList.size() > 0) {
                        for (int i = 0; i < planDrugRemindHistoryDataList.recordList.size(); i++) {
                            dataList.add(new BaseMultiData(planDrugRemindHistoryDataList.recordList.get(i), 0));
                        }

                    } else {
                        // An empty page marks the end, even on page 1. Every filter change calls
                        // setNoMoreData(false) to allow loading again.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // The adapter is reset with the whole list, including when the page is empty or
                // the result is null, so the header row still appears.
                adapter.resetDataList(dataList);
                // Two empty strings are passed, so the drug list does not depend on the current
                // range or drug filter.
                planDrugListViewModel.requestDrugPlanListData("", "");
            }
        });
    }

    /**
     * Builds the full-screen range popup and sends all of its taps to onClick. The begin and end
     * fields are kept in fields so the observers can update them.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_choose_time, null, false);
        time_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with outside-touchable, so that taps outside the
        // popup can close it.
        time_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        time_popupWindow.setTouchable(true);
        time_popupWindow.setOutsideTouchable(true);
        // tv_outside_touch covers the rest of the popup. Tapping it closes the popup through
        // onClick and resets the header.
        view.findViewById(R.id.tv_outside_touch).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_begin_day = view.findViewById(R.id.tv_begin_day);
        tv_begin_day.setOnClickListener(this);
        tv_end_day = view.findViewById(R.id.tv_end_day);
        tv_end_day.setOnClickListener(this);
        tv_past_seven = view.findViewById(R.id.tv_past_seven);
        tv_past_fifteen = view.findViewById(R.id.tv_past_fifteen);
        tv_past_thirty = view.findViewById(R.id.tv_past_thirty);
        tv_past_seven.setOnClickListener(this);
        tv_past_fifteen.setOnClickListener(this);
        tv_past_thirty.setOnClickListener(this);
    }

    /**
     * Builds the drug popup in the same way. Its list uses the same view-type mapping and click
     * listener as the main list, and row types 1 and 2 are used here.
     */
    private void initChooseDrugPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_remind_history_choose_drug, null, false);
        drug_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drug_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        drug_popupWindow.setTouchable(true);
        drug_popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_outside_touch_pop).setOnClickListener(this);
        all_drug_ll = view.findViewById(R.id.all_drug_ll);
        tv_pop_all_drug = view.findViewById(R.id.tv_pop_all_drug);
        all_drug_icon = view.findViewById(R.id.all_drug_icon);
        tv_pop_all_drug.setOnClickListener(this);

        recyclerview_choose_drug = view.findViewById(R.id.recyclerview_choose_drug);
        // Taps on drug rows arrive in itemClickListener as type 1.
        choose_drug_adapter = new RemindHistoryChooseDrugAdapter(recyclerview_choose_drug, new RemindHistoryViewType());
        choose_drug_adapter.setDataClickListener(itemClickListener);
        recyclerview_choose_drug.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_choose_drug.setAdapter(choose_drug_adapter);
    }

    /**
     * Handles every click in the activity, its popups and the state dialog. Each branch keeps the
     * open flag, the header colour and the arrow icon in step with whether the popup is showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_time:
                // Opening the range popup closes the drug popup first, so only one drop-down is
                // visible.
                if (!time_pop_open) {
                    if (drug_pop_open) {
                        drug_popupWindow.dismiss();
                        drug_pop_open = false;
                        tv_choose_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                        drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    }
                    tv_choose_time.setTextColor(getResources().getColor(R.color.green));
                    time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_icon));
                    // Above API 24, the height is set to the screen's real height, less the
                    // anchor's bottom edge, less 38 dp. On older versions the MATCH_PARENT height
                    // stays.
                    if (Build.VERSION.SDK_INT > 24) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        int i = metrics.heightPixels - rect.bottom - SizeUtil.dipToPx(this, 38);
                        time_popupWindow.setHeight(i);
                    }
                    // The popup drops down from the tapped header view.
                    time_popupWindow.showAsDropDown(view);
                    time_pop_open = true;
                } else {
                    tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                    time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    time_popupWindow.dismiss();
                    time_pop_open = false;
                }
                break;
            // This mirrors the range header: it closes the range popup and toggles the drug popup.
            case R.id.tv_choose_drug:
                if (!drug_pop_open) {
                    if (time_pop_open) {
                        time_popupWindow.dismiss();
                        time_pop_open = false;
                        tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                        time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    }
                    tv_choose_drug.setTextColor(getResources().getColor(R.color.green));
                    drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_icon));
                    if (Build.VERSION.SDK_INT > 24) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        int i = metrics.heightPixels - rect.bottom - SizeUtil.dipToPx(this, 38);
                        drug_popupWindow.setHeight(i);
                    }
                    drug_popupWindow.showAsDropDown(view);
                    drug_pop_open = true;
                } else {
                    tv_choose_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                    drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    drug_popupWindow.dismiss();
                    drug_pop_open = false;
                }
                break;
            // This closes the range popup without changing the range or making a request.
            case R.id.tv_outside_touch:
                time_popupWindow.dismiss();
                time_pop_open = false;
                tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                break;
            // This closes the drug popup without changing the filter.
            case R.id.tv_outside_touch_pop:
                drug_popupWindow.dismiss();
                drug_pop_open = false;
                tv_choose_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                break;
            // The tapped field is passed to the picker as its anchor, and the picker callback
            // reads its id to know which end to set. The range popup is hidden while the picker is
            // up and re-shown afterwards.
            case R.id.tv_begin_day:
                pvCustomTime.show(tv_begin_day);
                time_popupWindow.dismiss();
                break;
            case R.id.tv_end_day:
                pvCustomTime.show(tv_end_day);
                time_popupWindow.dismiss();
                break;
            case R.id.tv_sure:
                // Whole days between the two Dates, using integer division. For example, a start
                // 29 days before the end gives 29 and is accepted, while 30 days gives 30 and is
                // rejected.
                long days = (date_end.getTime() - date_start.getTime()) / (1000 * 3600 * 24);
                // Above 29 days, or with the start after the end, a toast is shown, the popup
                // stays open and no request is sent.
                if (days > 29) {
                    CustomToast.showToast(this, "最多只能查看30天的记录");
                } else if (days < 0) {
                    CustomToast.showToast(this, "起始日期不能超过结束日期");
                } else {
                    tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                    time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    time_pop_open = false;
                    time_popupWindow.dismiss();
                    dataList.clear();
                    isLoadMore = false;
                    pageNo = 1;
                    refreshLayout.setNoMoreData(false);
                    viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                }
                // This runs whether or not the span was valid, so the next history response is
                // labelled with the actual dates.
                whichClick = CUSTOMIZE;
                break;
            // The 7-day preset goes back 6 days and forward 6 days again, which gives today minus
            // 6 through today. It then reloads page 1 and closes the popup.
            case R.id.tv_past_seven:
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                now.add(Calendar.DATE, -6);
                Date date = new Date(now.getTimeInMillis());
                date_start = date;
                startDate = getTime(date_start);
                now.add(Calendar.DATE, 6);
                date = new Date(now.getTimeInMillis());
                date_end = date;
                endDate = getTime(date_end);
                dataList.clear();
                isLoadMore = false;
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                time_pop_open = false;
                time_popupWindow.dismiss();
                whichClick = SEVEN;
                break;
            // The 15-day preset moves back and forward by 14 days, which gives today minus 14
            // through today, or 15 dates inclusive.
            case R.id.tv_past_fifteen:
                Calendar calendar_fifteen = Calendar.getInstance();
                calendar_fifteen.setTime(new Date());
                calendar_fifteen.add(Calendar.DATE, -14);
                date = new Date(calendar_fifteen.getTimeInMillis());
                date_start = date;
                startDate = getTime(date_start);
                calendar_fifteen.add(Calendar.DATE, 14);
                date = new Date(calendar_fifteen.getTimeInMillis());
                date_end = date;
                endDate = getTime(date_end);
                dataList.clear();
                isLoadMore = false;
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                time_pop_open = false;
                time_popupWindow.dismiss();
                whichClick = FIFTEEN;
                break;
            // The 30-day preset moves back and forward by 29 days, which gives 30 dates inclusive.
            // This is exactly the widest span that the custom confirm accepts.
            case R.id.tv_past_thirty:
                Calendar calendar_thirty = Calendar.getInstance();
                calendar_thirty.setTime(new Date());
                calendar_thirty.add(Calendar.DATE, -29);
                date = new Date(calendar_thirty.getTimeInMillis());
                date_start = date;
                startDate = getTime(date_start);
                calendar_thirty.add(Calendar.DATE, 29);
                date = new Date(calendar_thirty.getTimeInMillis());
                date_end = date;
                endDate = getTime(date_end);
                dataList.clear();
                isLoadMore = false;
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                tv_choose_time.setTextColor(getResources().getColor(R.color.text_color_black));
                time_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                time_pop_open = false;
                time_popupWindow.dismiss();
                whichClick = THIRTY;
                break;
            // Clears the drug filter and the shared chosen name, then reloads page 1 for all drugs
            // and closes the drug popup.
            case R.id.tv_pop_all_drug:
                tv_choose_drug.setText("全部药品");
                chooseDrugName = "";
                tv_pop_all_drug.setTextColor(getResources().getColor(R.color.green));
                all_drug_icon.setImageDrawable(getResources().getDrawable(R.drawable.drug_dialog_icon));
                drugCode = "";
                dataList.clear();
                isLoadMore = false;
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);

                tv_choose_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                drug_pop_open = false;
                drug_popupWindow.dismiss();
                break;
            // Done and on-time both send state 1 for the remembered record. A success response
            // reloads the list through the update observer.
            case R.id.pop_tv_done:
                updatePlanStateViewModel.requestUpdatePlanState(Recorddata.id, 1);
                dialog.dismiss();
                break;
            case R.id.pop_tv_ontime:
                updatePlanStateViewModel.requestUpdatePlanState(Recorddata.id, 1);
                dialog.dismiss();
                break;
            // Not-yet sends state -1.
            case R.id.pop_tv_notyet:
                updatePlanStateViewModel.requestUpdatePlanState(Recorddata.id, -1);
                dialog.dismiss();
                break;
            // Cancel closes the dialog without any request.
            case R.id.pop_tv_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
        // Every click handled here is reported to the analytics helper, including popup and dialog
        // buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 自定义控制显示内容
     */
    private void initCustomTimePicker() {
        // Builds one date picker that is shared by both range ends. The view passed to show()
        // comes back in onTimeSelect and decides which end is updated.
        pvCustomTime = new TimePickerBuilder(RemindHistoryActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Choosing a date updates both the Date and the string for that end. Neither the
                // span check nor the request happens until tv_sure is tapped.
                switch (v.getId()) {
                    case R.id.tv_begin_day:
                        tv_begin_day.setTextColor(Color.BLACK);
                        date_start = date;
                        startDate = getTime(date);
                        tv_begin_day.setText(getTime(date).substring(5, 10));
                        break;
                    case R.id.tv_end_day:
                        tv_end_day.setTextColor(Color.BLACK);
                        date_end = date;
                        endDate = getTime(date);
                        tv_end_day.setText(getTime(date).substring(5, 10));
                        break;
                    default:
                        break;
                }
                // This uses the same above-API-24 height rule as onClick, measured from the range
                // header, because the popup is re-shown from here.
                if (Build.VERSION.SDK_INT > 24) {
                    Rect rect = new Rect();
                    tv_choose_time.getGlobalVisibleRect(rect);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    int i = metrics.heightPixels - rect.bottom - SizeUtil.dipToPx(RemindHistoryActivity.this, 38);
                    time_popupWindow.setHeight(i);
                }
                // The range popup comes back after a pick so the user can confirm or change the
                // other end.
                time_popupWindow.showAsDropDown(tv_choose_time);
            }
        })
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.text_color_gray1))
                .setSubmitColor(getResources().getColor(R.color.green))
                .setTitleText("选择日期")
                .setTitleSize(18)
                .setContentTextSize(21)
                .setGravity(Gravity.CENTER)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel also re-shows the range popup. Touching outside does not close
                        // the picker, and it shows year, month and day columns only.
                        time_popupWindow.showAsDropDown(tv_choose_time);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "月", "日", "时", "分", "秒")
                .build();
    }

    /**
     * Maps row types to holders: 0 is a record, 1 a drug choice, 2 the no-drug placeholder, 3 the
     * statistics chart and 4 the empty-history header.
     */
    public class RemindHistoryViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            switch (viewType) {
                case 0:
                    return RemindHistoryViewHolder.class;
                case 1:
                    return RemindHistoryChooseDrugViewHolder.class;
                case 2:
                    return RemindHistoryNoDrugViewHolder.class;
                case 3:
                    return RemindHistoryChartViewHolder.class;
                case 4:
                    return NoRemindHistoryViewHolder.class;
            }
            // Any other type gets null, so rows must use only types 0 to 4.
            return null;
        }
    }

    /**
     * Handles taps reported by both adapters, branching on the row type. Other row types are
     * ignored.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View v, BaseMultiData data) {
            switch (data.getType()) {
                case 0:
                    // Only the change button on a record row opens the state dialog. Other taps on
                    // the row do nothing.
                    if (v.getId() == R.id.tv_change_btn) {
                        Recorddata = (RecordStatisticsListData) data.getData();
                        // The dialog is shown before setContentView is called on its window, and
                        // only then are its buttons looked up.
                        dialog = new AlertDialog.Builder(RemindHistoryActivity.this,R.style.dialogNoBg).create();

                        dialog.show();
                        Window window = dialog.getWindow();
                        //设置content
                        window.setContentView(R.layout.dialog_remind_history);
                        tv_pop_drug_name = window.findViewById(R.id.tv_pop_drug_name);
                        pop_tv_done = window.findViewById(R.id.pop_tv_done);
                        pop_tv_ontime = window.findViewById(R.id.pop_tv_ontime);
                        pop_tv_notyet = window.findViewById(R.id.pop_tv_notyet);
                        pop_tv_cancel = window.findViewById(R.id.pop_tv_cancel);
                        tv_pop_drug_name.setText(Recorddata.drugName);
                        // The buttons offered depend on the current status. Status 1 offers only
                        // not-yet (-1), status -1 offers only done (1), and status 2 offers
                        // on-time (1) or not-yet (-1).
                        if (Recorddata.status == 1) {
                            pop_tv_ontime.setVisibility(View.GONE);
                            pop_tv_notyet.setVisibility(View.VISIBLE);
                            pop_tv_done.setVisibility(View.GONE);
                        } else if (Recorddata.status == -1) {
                            pop_tv_ontime.setVisibility(View.GONE);
                            pop_tv_notyet.setVisibility(View.GONE);
                            pop_tv_done.setVisibility(View.VISIBLE);
                        } else if (Recorddata.status == 2 ) {
                            pop_tv_ontime.setVisibility(View.VISIBLE);
                            pop_tv_notyet.setVisibility(View.VISIBLE);
                            pop_tv_done.setVisibility(View.GONE);
                        }
                        // The dialog buttons are sent to onClick, where their ids pick the state
                        // to send.
                        pop_tv_done.setOnClickListener(RemindHistoryActivity.this::onClick);
                        pop_tv_ontime.setOnClickListener(RemindHistoryActivity.this::onClick);
                        pop_tv_notyet.setOnClickListener(RemindHistoryActivity.this::onClick);
                        pop_tv_cancel.setOnClickListener(RemindHistoryActivity.this::onClick);
                    }
                    break;
                case 1:
                    // Choosing a drug stores its code as a string, shows its name and saves it in
                    // the shared static. It then reloads page 1 and closes the drug popup.
                    PlanDrugData planDrugData = (PlanDrugData) data.getData();
                    drugCode = String.valueOf(planDrugData.drugCode);
                    tv_choose_drug.setText(planDrugData.drugName);
                    chooseDrugName = planDrugData.drugName;
                    pageNo = 1;
                    refreshLayout.setNoMoreData(false);
                    // The all-drugs row is greyed out and its icon swapped, to show that a single
                    // drug is now the filter.
                    tv_pop_all_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    all_drug_icon.setImageDrawable(getResources().getDrawable(R.drawable.drug_dialog_selected_icon));
                    dataList.clear();
                    isLoadMore = false;
                    viewModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize);
                    tv_choose_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                    drug_arrow_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_icon));
                    drug_pop_open = false;
                    drug_popupWindow.dismiss();
                    break;
            }
        }
    };


    /**
     * Resets the static chosen-drug name so that it does not carry over after this activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chooseDrugName="";

    }

    /**
     * Formats a Date as yyyy-MM-dd in the default time zone. A new formatter is made on each call,
     * so no formatter state is shared between calls.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The inherited message hook is overridden with an empty body, so any message delivered here
     * is ignored.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
