/*
 * Runs the screen that creates or edits one time-based medication reminder: a time picked in the
 * picker plus a list of drugs, saved or deleted through view models. When the routed "data" JSON
 * is present, the screen starts in edit mode, fills the time and drug rows from it and shows a
 * delete action in the top bar. Two lists are kept index-aligned: dataList holds the adapter rows
 * (type 0 drug rows followed by one trailing type 1 add-button row), and addPlanDrugList holds the
 * matching request entries. Drugs arrive from the drug input screen through onActivityResult. On a
 * successful save or delete, the screen returns result code 3 with extra "from" = "Time" and
 * finishes.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddTimeNofityData;
import com.pelnoro.healthy.healthy.addtimenotify.viewholder.AddDrugButtonViewHolder;
import com.pelnoro.healthy.healthy.addtimenotify.viewholder.AddTimeNotifyViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnTimeData;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@LayoutInject(R.layout.activity_addtimenotify)
@TrackInject("app_drugbox_add_clock_remind")
public class AddTimeNotifyActivity extends BaseActivity<AddPlanByTimeViewModel> implements View.OnClickListener {

    @ViewInject(R.id.tv_add_btn)
    TextView tv_add_btn;

    @ViewInject(R.id.tv_top_bar_right)
    TextView tv_top_bar_right;

    /**
     * Despite its field name, this label shows the chosen time, and clicking it opens the time
     * picker (the tv_pick_drug_name case in onClick).
     */
    @ViewInject(R.id.tv_pick_drug_name)
    TextView pick_time_tv;

    @ViewInject(R.id.tv_drug_name)
    TextView tv_drug_name;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    AddTimeNotifyAdapter adapter;
    /**
     * Adapter rows: one type 0 row per drug, then always one type 1 add-button row at the end, so
     * drug indices here match addPlanDrugList.
     */
    List<BaseMultiData> dataList;
    /**
     * Payload sent on save; each entry carries drug code, name and amount, in the same order as
     * the drug rows in dataList.
     */
    List<AddPlanDrugListData> addPlanDrugList;
    DeletePlanByTimeViewModel deletePlanByTimeViewModel;
    CustomDialog dialog;
    /**
     * Index stored in each drug row added through onActivityResult; it is incremented after each
     * add.
     */
    int pos = 0;
    /**
     * Set once a time is known, either from the edit-mode JSON or from the picker; drugs added
     * later enable the save button only when this is true.
     */
    boolean flag = false;
    /**
     * Time the reminder had when the screen opened; it stays "" for a new reminder and is sent on
     * save and on delete so the server can identify the existing plan.
     */
    String oldPlanTime = "";

    /**
     * JSON of a DependOnTimeData injected by the router under key "data"; null means a new
     * reminder.
     */
    @Autowired(name = "data")
    String data;
    /**
     * Scratch holder reused to build each AddPlanDrugListData before it is appended to
     * addPlanDrugList.
     */
    AddPlanDrugListData AddPlanDrug;
    /**
     * Currently selected time as "HH:mm", first from the edit JSON and then from each picker
     * selection.
     */
    String planTime;

    private TimePickerView pvCustomTime;


    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {

        @Override
        public void onDataClick(View v, BaseMultiData data) {
            switch (v.getId()) {
                case R.id.ll_add_drug_btn:
                    // Request code 1 is the one onActivityResult checks to receive the chosen
                    // drug.
                    ARouter
                            .getInstance()
                            .build("/Remind/InputDrug")
                            .navigation(AddTimeNotifyActivity.this, 1);
                    break;

                case R.id.delete_img:
                    // The row's view holder stores its adapter position in this tag; because drug
                    // rows come before the button row, the same index removes the matching entry
                    // from both lists.
                    int position = (int) v.getTag(R.id.tag_item_position);
                    dataList.remove(position);
                    addPlanDrugList.remove(position);
                    // With no drugs left there is nothing to save, so the save button is disabled.
                    if (addPlanDrugList.size() == 0) {
                        tv_add_btn.setEnabled(false);
                    }
                    adapter.resetDataList(dataList);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void initViewObservers() {
        // The picker is built before any click listener is set, so a click on the time label
        // always has a picker to show.
        initCustomTimePicker();
        dialog = new CustomDialog(this);
        dataList = new ArrayList<>();
        addPlanDrugList = new ArrayList<>();
        // The view-type mapping tells the shared adapter which holder to use for drug rows and for
        // the add-button row.
        adapter = new AddTimeNotifyAdapter(recyclerView, new AddTimeNofityViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);

        if (data != null) {
            tv_top_bar_right.setVisibility(View.VISIBLE);
            tv_top_bar_right.setText("删除");
            tv_top_bar_right.setOnClickListener(this);
            // tipTime seeds both oldPlanTime and planTime; only planTime changes when the user
            // picks a new time.
            DependOnTimeData getTime = new Gson().fromJson(data, DependOnTimeData.class);
            oldPlanTime = getTime.tipTime;
            planTime = getTime.tipTime;
            // Applies the same label styling that onTimeSelect uses, so a prefilled time looks
            // like a picked one.
            pick_time_tv.setTextColor(Color.BLACK);
            pick_time_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
            tv_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pick_time_tv.setText(getTime.tipTime + "");
            //初始化后tv_add_btn按钮为可点击状态
            flag = true;
            if (dataList.size() > 0) {
                tv_add_btn.setEnabled(true);
            }
            //遍历传入的json数据
            for (int i = 0; i < getTime.drugList.size(); i++) {
                // Each drug becomes a type 0 row holding its name, amount and index i, plus a
                // payload entry that also keeps the drug code.
                dataList.add(new BaseMultiData(new AddTimeNofityData(getTime.drugList.get(i).drugName, getTime.drugList.get(i).amount, i), 0));
                AddPlanDrug = new AddPlanDrugListData();
                AddPlanDrug.setAmount(getTime.drugList.get(i).amount);
                AddPlanDrug.setDrugCode(getTime.drugList.get(i).drugCode);
                AddPlanDrug.setDrugName(getTime.drugList.get(i).drugName);
                addPlanDrugList.add(AddPlanDrug);
            }
            // The add-button row is appended last, after every drug row, so the indices stay
            // aligned.
            dataList.add(new BaseMultiData(new Object(), 1));
            adapter.resetDataList(dataList);
            if (flag) {
                tv_add_btn.setEnabled(true);
            }

        } else {
            // New-reminder mode starts with only the add-button row.
            dataList.add(new BaseMultiData(new Object(), 1));
            adapter.resetDataList(dataList);
        }

        pick_time_tv.setOnClickListener(this);
        tv_add_btn.setOnClickListener(this);

        //新增
        ((AddPlanByTimeViewModel) viewModel).observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData data) {
                if (data.getErrno() == 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("from", "Time");
                    setResult(3, mIntent);
                    AddTimeNotifyActivity.this.finish();
                } else {
                    CustomToast.showToast(AddTimeNotifyActivity.this, data.getError());
                }
            }
        });
        //删除
        deletePlanByTimeViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData data) {
                if (data.getErrno() == 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("from", "Time");
                    setResult(3, mIntent);
                    AddTimeNotifyActivity.this.finish();
                } else {
                    CustomToast.showToast(AddTimeNotifyActivity.this, data.getError());
                }
            }
        });
    }

    //获得系统悬浮窗权限
    private void getOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 0);
    }

    //计算毫秒数
    private Long getSecondsNext(int hour, int minute, boolean isNext) {
        long currentDate = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        long selectDate = mCalendar.getTimeInMillis();
        if (!isNext) {
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            selectDate = mCalendar.getTimeInMillis();
        }
        return selectDate - currentDate;
    }

    //格式化时间
    private String getTime(Date date) {
        // 24-hour hours and minutes only; for example, 8:05 pm formats as "20:05".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    //时间选择器
    private void initCustomTimePicker() {

        // On selection, the label shows the time, planTime stores the same "HH:mm" string, and
        // flag records that a time is set.
        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pick_time_tv.setTextColor(Color.BLACK);
                pick_time_tv.setText(getTime(date));
                pick_time_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                planTime = getTime(date);
                flag = true;
                tv_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
                // After initViewObservers has run, dataList holds at least the add-button row, so
                // this check passes and choosing a time enables the save button.
                if (dataList.size() > 0) {
                    tv_add_btn.setEnabled(true);
                }
            }
        }).setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.text_color_gray1))//取消按钮颜色
                .setSubmitColor(getResources().getColor(R.color.green))//确定按钮颜色
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setContentTextSize(21)
                .setGravity(Gravity.CENTER)
                .isCyclic(true)// 是否循环滚动
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("年", "月", "日", "", "", "秒")
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //新增
            case R.id.tv_add_btn:
                // Saving needs at least one drug; otherwise a toast reports that the drug list is
                // empty and no request is sent.
                if (addPlanDrugList != null && addPlanDrugList.size() > 0) {
                    ((AddPlanByTimeViewModel) viewModel).requestAddPlanByTime(oldPlanTime, planTime, addPlanDrugList);
                } else {
                    CustomToast.showToast(this, "药品不能为空");
                }

                break;
            case R.id.tv_delete_btn:
            // Both delete triggers go through a confirmation dialog and then delete by
            // oldPlanTime, the time the reminder had on entry, not by a newly picked time.
            case R.id.tv_top_bar_right:
                dialog.setTitle("确认删除吗")
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                deletePlanByTimeViewModel.requestDeletePlanByTime(oldPlanTime);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.tv_pick_drug_name:
                pvCustomTime.show();
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the drug input result (request code 1) that carries an Intent, read from
        // its extras drugName, drugCode and amount.
        if (requestCode == 1 && data != null) {
            String drugName = data.getStringExtra("drugName");
            String drugCode = data.getStringExtra("drugCode");
            String amount = data.getStringExtra("amount");
            AddPlanDrug = new AddPlanDrugListData();
            AddPlanDrug.setAmount(amount);
            AddPlanDrug.setDrugCode(drugCode);
            AddPlanDrug.setDrugName(drugName);
            // A drug whose code is already in the list is rejected with a toast, and nothing is
            // added.
            for (int i = 0; i < addPlanDrugList.size(); i++) {
                if (addPlanDrugList.get(i).getDrugCode().equals(drugCode)) {
                    CustomToast.showToast(this, "添加的药品重复，请重新添加");
                    return;
                }
            }
            addPlanDrugList.add(AddPlanDrug);
            // The button row is taken off the end, the new drug row is appended, and the button
            // row is put back, so it stays last and indices stay aligned.
            dataList.remove(dataList.size() - 1);
            dataList.add(new BaseMultiData(new AddTimeNofityData(drugName, amount, pos), 0));
            dataList.add(new BaseMultiData(new Object(), 1));
            pos++;
            adapter.resetDataList(dataList);
            // Adding a drug enables save only when a time has already been set.
            if (flag) {
                tv_add_btn.setEnabled(true);
            }
        }
    }

    @Override
    public void handleMessage(Message event) {

    }

    /**
     * Maps row type 0 to the drug row holder and type 1 to the add-button holder; any other type
     * gets null.
     */
    public class AddTimeNofityViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            switch (type) {
                case 0:
                    return AddTimeNotifyViewHolder.class;
                case 1:
                    return AddDrugButtonViewHolder.class;
            }
            return null;
        }
    }
}
