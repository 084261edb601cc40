/*
 * Builds or edits one drug's reminder plan, made of a drug, a single dose and a list of daily
 * reminder times, which is sent through the add-plan model and removed through the delete-plan
 * model. A non-null data extra holds the plan as JSON and switches the screen into edit mode with
 * a delete button. The drug is chosen from a bottom popup that opens order, search or QR-scan
 * screens, and their results feed AddDrugViewModel, whose DosageData callback refills the dose and
 * the times. Times are kept twice, as rows in dataList for the adapter and as strings in timeList,
 * and each change rebuilds the list through resetDataList. The confirm button is switched on as
 * drug, dose and times become known, and off when the dose is cleared or the last time is removed.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.pelnoro.healthy.healthy.adddrugnotify.data.AddDrugNofityData;
import com.pelnoro.healthy.healthy.adddrugnotify.viewholder.AddDrugNotifyViewHolder;
import com.pelnoro.healthy.healthy.adddrugnotify.viewholder.AddTimeButtonViewHolder;
import com.pelnoro.healthy.healthy.addtimenotify.AddDrugViewModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.DosageData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnDrugData;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加或编辑按药品设置的用药提醒计划
 */
@LayoutInject(R.layout.activity_adddrug_notify)
@TrackInject(value = "app_drugbox_add_remind")
public class AddDrugNotifyActivity extends BaseActivity<AddDrugViewModel> implements View.OnClickListener {

    /**
     * JSON of the DependOnDrugData being edited, taken from the launching intent; null means a new
     * plan.
     */
    @Autowired
    String data;
    @ViewInject(R.id.tv_drug_name)
    TextView tv_drug_name;
    @ViewInject(R.id.tv_pick_drug_name)
    TextView tv_pick_drug_name;
    @ViewInject(R.id.tv_drug_add_btn)
    TextView tv_drug_add_btn;
    @ViewInject(R.id.tv_howmany_drug)
    TextView tv_howmany_drug;
    @ViewInject(R.id.tv_pick_howmany)
    EditText tv_pick_howmany;
    @ViewInject(R.id.tv_drug_times)
    TextView tv_drug_times;
    @ViewInject(R.id.tv_times)//提醒次数
    TextView tv_times;
    @ViewInject(R.id.tv_notify_time)
    TextView tv_notify_time;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_top_bar_right)
    TextView tv_top_bar_right;
    /**
     * drugName, drugCode and amount are what the add request sends; they come from the edit JSON,
     * the DosageData callback, the drug picker result and the dose field.
     */
    String drugName = null;
    String drugCode = null;
    String amount = null;
    /**
     * remind_times mirrors the number of times for the tv_times label; pos is the index given to
     * the next time row added through the picker or the DosageData callback.
     */
    int remind_times = 0;
    int pos = 0;
    PopupWindow popupWindow;
    CustomDialog dialog;

    /**
     * Adapter rows: one type-0 AddDrugNofityData per reminder time, in timeList's order, followed
     * by one type-1 row for the add-time button, which has to stay last.
     */
    List<BaseMultiData> dataList;
    AddDrugNotifyAdapter adapter;
    /**
     * Reminder times as "HH:mm" strings, kept index-aligned with the type-0 rows of dataList so
     * that a row position also indexes this list.
     */
    List<String> timeList;
    DeletePlanByDrugViewModel deletePlanByDrugViewModel;
    AddPlanByDrugViewModel addPlanByDrugViewModel;
    /**
     * Last time taken from the picker, as formatted by getTime.
     */
    String planTime;

    /**
     * Sets up the popup, time picker, dialog and list, fills the list from the edit JSON or with
     * the add-time button alone, then registers the dose-field, model and server-result observers.
     */
    @Override
    protected void initViewObservers() {
        newLoadingDialog(null);
        initPopupWindow();
        initCustomTimePicker();
        dialog = new CustomDialog(this);
        tv_pick_drug_name.setOnClickListener(this);
        tv_drug_add_btn.setOnClickListener(this);
        dataList = new ArrayList<>();
        timeList = new ArrayList<>();
        // The view-type mapping tells the adapter which holder to build for type 0 (a time) and
        // type 1 (the add-time button).
        adapter = new AddDrugNotifyAdapter(recyclerView, new AddDrugNofityViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);
        // A present data extra means editing: the delete button is shown and name, code, dose and
        // times are taken from the parsed DependOnDrugData.
        if (data != null) {
            tv_top_bar_right.setVisibility(View.VISIBLE);
            tv_top_bar_right.setText("删除");
            tv_top_bar_right.setOnClickListener(this);
            Gson gson = new Gson();
            DependOnDrugData dependondrugData = gson.fromJson(data, DependOnDrugData.class);

            drugName = dependondrugData.drugName;
            drugCode = dependondrugData.drugCode;
            amount = dependondrugData.amount;
            tv_notify_time.setVisibility(View.VISIBLE);
            // Each saved tipTime becomes a row indexed by its loop position i and is mirrored into
            // timeList; the add-time button is appended after the loop.
            for (int i = 0; i < dependondrugData.timeList.size(); i++) {
                dataList.add(new BaseMultiData(new AddDrugNofityData(dependondrugData.timeList.get(i).tipTime, i), 0));
                remind_times++;
                timeList.add(dependondrugData.timeList.get(i).tipTime);

            }
            dataList.add(new BaseMultiData(new Object(), 1));
            adapter.resetDataList(dataList);

            tv_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
            tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));

            tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_gray1));

            tv_pick_drug_name.setText("" + drugName);
            tv_pick_howmany.setText("" + amount);
            tv_pick_howmany.setEnabled(true);
            tv_times.setText("" + remind_times);
            tv_times.setTextColor(Color.BLACK);

            adapter.resetDataList(dataList);
            // Saving is allowed once both name and dose were read from the JSON.
            if (drugName != null && amount != null) {
                tv_drug_add_btn.setEnabled(true);

            }

        } else {
            // New plan: the list starts with just the add-time button.
            dataList.add(new BaseMultiData(new Object(), 1));
            adapter.resetDataList(dataList);
        }

        tv_pick_howmany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps amount in step with every edit; an empty field disables saving, while
            // non-empty text re-enables it only if a drug and at least one time exist.
            @Override
            public void afterTextChanged(Editable s) {
                amount = s.toString();
                if (s.length() == 0) {
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                    tv_drug_add_btn.setEnabled(false);
                } else {
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    if (timeList.size() > 0 && drugName != null) {
                        tv_drug_add_btn.setEnabled(true);
                    }
                }
            }
        });


        tv_pick_howmany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the dose field loses focus.
                if (!hasFocus) {

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                }
            }
        });


        ((AddDrugViewModel) viewModel).observerMainData(this, new Observer<DosageData>() {
            @Override
            public void onChanged(DosageData dosageData) {
                // DosageData arrives after requestHowToUseData for a picked or scanned drug; it
                // replaces name, code and dose, and its time list replaces all current rows.
                if (dosageData != null) {
                    drugName = dosageData.drugName;
                    tv_pick_drug_name.setText("" + drugName);//添加项目名称

                    // drugId becomes the string code sent with the add request, and the dose is
                    // kept as text, e.g. a dosageOnceNum of 2 becomes "2".
                    drugCode = String.valueOf(dosageData.drugId);
                    amount = String.valueOf(dosageData.dosageOnceNum);
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    tv_pick_howmany.setText("" + dosageData.dosageOnceNum);
                    tv_pick_howmany.setEnabled(true);

                    // Rebuilds from scratch: both lists and both counters are reset so row indexes
                    // restart at 0 and stay aligned with timeList.
                    if (dosageData.timeList.size() > 0) {

                        dataList.clear();
                        timeList.clear();
                        pos = 0;
                        remind_times = 0;

                        tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_gray1));//设置// Times颜色

                        for (int i = 0; i < dosageData.timeList.size(); i++) {
                            dataList.add(new BaseMultiData(new AddDrugNofityData(dosageData.timeList.get(i), pos), 0));
                            pos++;
                            remind_times++;
                            tv_times.setText("" + remind_times);
                            tv_times.setTextColor(Color.BLACK);
                            timeList.add(dosageData.timeList.get(i));
                            adapter.resetDataList(dataList);
                            tv_notify_time.setVisibility(View.VISIBLE);

                            if (drugName != null && !drugName.equals("") && amount != null) {
                                tv_drug_add_btn.setEnabled(true);
                            }
                        }

                        // The add-time button goes back at the end, after all time rows.
                        dataList.add(new BaseMultiData(new Object(), 1));
                        adapter.resetDataList(dataList);

                    } else {
                        // No suggested times: the list falls back to the add-time button alone,
                        // the time label hides and saving stays disabled until a time is picked.
                        dataList.clear();
                        timeList.clear();
                        pos = 0;
                        remind_times = 0;
                        adapter.resetDataList(dataList);
                        tv_notify_time.setVisibility(View.GONE);
                        tv_times.setText("" + remind_times);
                        dataList.add(new BaseMultiData(new Object(), 1));
                        tv_drug_add_btn.setEnabled(false);
                        adapter.resetDataList(dataList);
                    }

                }
            }
        });
        ((AddDrugViewModel) viewModel).observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any error message is replaced by a fixed toast saying the drug's details could
                // not be fetched.
                CustomToast.showToast(AddDrugNotifyActivity.this, "对不起，暂时无法获取到此药品详细信息");
            }
        });

        addPlanByDrugViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(JsonObjectData jsonObjectData) {
                // errno 0 means the server accepted the plan; the activity then returns result
                // code 3 with from=Drug and closes, otherwise the server's error text is shown.
                if (jsonObjectData != null) {
                    if (jsonObjectData.getErrno() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("from", "Drug");
                        setResult(3, intent);
                        finish();
                    } else {
                        CustomToast.showToast(AddDrugNotifyActivity.this, jsonObjectData.getError());
                    }
                }
            }
        });
        deletePlanByDrugViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(JsonObjectData jsonObjectData) {
                // Deletion results are handled the same way as add results.
                if (jsonObjectData != null) {
                    if (jsonObjectData.getErrno() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("from", "Drug");
                        setResult(3, intent);
                        finish();
                    } else {
                        CustomToast.showToast(AddDrugNotifyActivity.this, jsonObjectData.getError());
                    }
                }
            }
        });
    }


    /**
     * Builds the full-screen drug-source popup; a background drawable is set so touches outside
     * can dismiss it, and the tv_outside_touch area also dismisses it on click.
     */
    private void initPopupWindow() {
        View mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_add_drug, null, false);
        popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);


        mPopView.findViewById(R.id.tv_outside_touch).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_choose_from_order).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_search_drug).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_scan_qr_code).setOnClickListener(this);
    }

    /**
     * Shows the popup at the bottom of the screen, with a freshly inflated view passed as the
     * anchor argument.
     */
    private void showPopWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_adddrug, null);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles clicks from the screen, the popup and the top-bar delete action, then reports every
     * click to the analytics SDK whichever branch ran.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_outside_touch:
                popupWindow.dismiss();
                break;
            case R.id.tv_pick_drug_name://点击添加药品名称
                showPopWindow();
                break;
            case R.id.tv_choose_from_order://点击从我的订单选择
                // The order and search screens both return under request code 1, handled in
                // onActivityResult.
                ARouter.getInstance().build("/Remind/ChooseDrug").navigation(this, 1);
                popupWindow.dismiss();
                break;
            case R.id.tv_search_drug://点击搜索药品
                ARouter.getInstance().build("/Remind/SearchDrug").navigation(this, 1);
                popupWindow.dismiss();
                break;
            case R.id.tv_scan_qr_code://点击扫描二维码
                startQrCode();
                popupWindow.dismiss();
                break;
            case R.id.tv_drug_add_btn://点击确定添加药品计划
                // The field is re-read so the dose sent is what is shown; empty text or exactly
                // "0" is refused, while "0.5" passes.
                amount = tv_pick_howmany.getText().toString();
                if (amount == null || amount.equals("") || amount.equals("0")) {//单次服用剂量
                    CustomToast.showToast(AddDrugNotifyActivity.this, "请输入准确的服用剂量");
                } else {
                    addPlanByDrugViewModel.requestAddPlanByDrug(drugCode, drugName, amount, timeList);//amount 单次服用剂量
                }
                break;
            case R.id.tv_top_bar_right:
                // Deletion asks for confirmation first; only the positive button sends the delete
                // request for drugCode.
                dialog.setTitle("确认删除吗")
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                deletePlanByDrugViewModel.requestDeletePlanByDrug(drugCode);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Formats to 24-hour "HH:mm", e.g. 8:05 pm becomes "20:05", the same form that timeList
     * compares against.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    private TimePickerView pvCustomTime;

    /**
     * Builds an hour-and-minute picker with looping wheels; on select, a time already in timeList
     * is refused with a toast, otherwise it is inserted just before the add-time button.
     */
    private void initCustomTimePicker() {
        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                planTime = getTime(date);

                if (timeList.contains(planTime)) {
                    CustomToast.showToast(AddDrugNotifyActivity.this, "您输入的时间重复，请重新设置时间");
                } else {
                    // The button row is popped and re-added so it stays last, e.g. rows [08:00,
                    // button] become [08:00, 12:30, button].
                    dataList.remove(dataList.size() - 1);//先删除时间选择按钮
                    dataList.add(new BaseMultiData(new AddDrugNofityData(planTime, pos), 0));
                    dataList.add(new BaseMultiData(new Object(), 1));
                    pos++;
                    remind_times++;

                    tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_gray1));//设置// Times颜色
                    tv_times.setText("" + remind_times);
                    tv_times.setTextColor(Color.BLACK);

                    timeList.add(planTime);
                    adapter.resetDataList(dataList);
                    tv_notify_time.setVisibility(View.VISIBLE);
                    // This branch has just added a time, so a known drug and dose are enough to
                    // allow saving.
                    if (drugName != null && amount != null) {
                        tv_drug_add_btn.setEnabled(true);
                    }
                }

            }
        }).setTitleBgColor(Color.WHITE).setCancelColor(getResources().getColor(R.color.text_color_gray1)).setSubmitColor(getResources().getColor(R.color.green))


                .setTitleText("选择时间")
                .setTitleSize(18)
                .setContentTextSize(21)
                .setGravity(Gravity.CENTER)

                .isCyclic(true)//是否循环展示
                .setType(new boolean[]{false, false, false, true, true, false})//分别对应年 月 日 时 分 秒
                .setLabel("年", "月", "日", "", "", "秒")
                .build();


    }

    /**
     * Row clicks from the adapter: the delete icon removes one time, the add-time row opens the
     * picker.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            switch (view.getId()) {
                case R.id.delete_img://点击删除时间圈数
                    // The row position from the tag indexes both dataList and timeList, which is
                    // why the two must stay aligned; as a primitive int it selects remove-by-index
                    // on the string list.
                    int pos1 = (int) view.getTag(R.id.tag_item_position);

                    dataList.remove(pos1);
                    timeList.remove(pos1);
                    remind_times--;
                    tv_times.setText("" + remind_times);
                    // Removing the last time disables saving, marks the label as unset and hides
                    // the time header.
                    if (timeList.size() == 0) {
                        tv_drug_add_btn.setEnabled(false);
                        tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_black));
                        tv_notify_time.setVisibility(View.GONE);
                    }
                    adapter.resetDataList(dataList);

                    break;
                case R.id.ll_add_time_btn:
                    pvCustomTime.show();
                    break;
            }

        }
    };

    /**
     * Maps row types to holders: 0 to a time row, 1 to the add-time button; any other type yields
     * null.
     */
    public class AddDrugNofityViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {

            switch (viewType) {
                case 0:
                    return AddDrugNotifyViewHolder.class;
                case 1:
                    return AddTimeButtonViewHolder.class;
            }
            return null;
        }
    }

    /**
     * Messages are ignored on this screen.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Request 1 brings a drug picked from orders or search; request 11002 brings a scanned code
     * once the scanner returns OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//选择药品返回
            if (data != null) {
                drugName = data.getStringExtra("drugName");
                // The tradeCode extra becomes drugCode and is used to fetch dosing details,
                // answered through the DosageData observer.
                drugCode = data.getStringExtra("tradeCode");
                tv_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));

                tv_pick_drug_name.setText("" + drugName);//添加项目名称
                //根据药品tradeCode获取详细服用方法
                viewModel.requestHowToUseData(drugCode);
            }
            // Runs even when the picker returned no intent, re-enabling saving if times and a dose
            // already exist.
            if (timeList.size() > 0 && amount != null) {
                tv_drug_add_btn.setEnabled(true);
            }
        }
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("qr_scan_result");
            // The scanned text is used as the lookup code; name, code and dose are then set from
            // the DosageData reply.
            viewModel.requestHowToUseData(code);
        }
    }


    /**
     * 调起扫码
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(AddDrugNotifyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission it asks under 11003 and stops; onRequestPermissionsResult
            // calls back here once the permission is granted.
            ActivityCompat.requestPermissions(AddDrugNotifyActivity.this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        // The scanner result arrives in onActivityResult under 11002.
        ARouter.getInstance().build("/Healthy/QRCode").navigation(this, 11002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the scan when the first result is a grant, otherwise tells the user to enable
        // the camera permission in settings.
        if (requestCode == 11003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                CustomToast.showToast(this, "请至权限中心打开本应用的相机访问权限");
            }
        }
    }

    /**
     * Hides the soft keyboard every time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

}
