/*
 * Shows the user's drug-condition list with an add-button row at the end, and lets the user delete
 * entries. The list is requested on login. Each list reply rebuilds the rows and then triggers a
 * plan sync, whose result sets local notifications. A confirmed delete calls the delete view
 * model, and a reply with errno 0 reloads the list, which syncs again. The shared
 * SeniorRemindConstant.conditionId is set to 1 after a delete, on return with request code 3, and
 * on destroy.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.SyncPlanViewModel;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.healthy.seniorremind.constant.SeniorRemindConstant;
import com.pelnoro.healthy.healthy.seniorremind.data.ConditionData;
import com.pelnoro.healthy.healthy.seniorremind.data.DrugConditionListData;
import com.pelnoro.healthy.healthy.seniorremind.viewholder.AddConditionBtnViewHolder;
import com.pelnoro.healthy.healthy.seniorremind.viewholder.SeniorRemindViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_senior_remind_setting)
public class SeniorRemindSettingActivity extends BaseActivity<DrugConditionListViewModel> {

    /**
     * Maps row types to view holders: 0 is a condition row and 1 is the trailing add-button row.
     * The list observer only ever creates these two types.
     */
    public class SeniorRemindSettingDrugViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            switch (type) {
                case 0:
                    return SeniorRemindViewHolder.class;
                case 1:
                    return AddConditionBtnViewHolder.class;
            }
            return null;
        }
    }

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.example_title)
    TextView example_title;

    List<BaseMultiData> dataList;
    SeniorRemindSettingAdapter adapter;
    CustomDialog dialog;

    @LayoutInject(R.layout.item_senior_remind_condition)
    DeleteConditionViewModel deleteConditionViewModel;
    SyncPlanViewModel syncPlanViewModel;


    /**
     * Only the delete button is handled; clicks from other views fall through the switch and do
     * nothing.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            switch (view.getId()) {
                case R.id.tv_delete_btn:
                    // The cast needs the clicked row to be a type 0 row, whose data is a
                    // ConditionData from the list reply.
                    ConditionData conditionData = (ConditionData) data.getData();
                    dialog.setTitle("确认删除吗")
                            .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Deletion runs only after the positive button; the list
                                    // refresh comes from the delete observer, not from here.
                                    deleteConditionViewModel.requestDeleteDrugCondition(conditionData.id);
                                    SeniorRemindConstant.conditionId = 1;
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
        }
    };

    @Override
    protected void initViewObservers() {
        // The dialog, list and adapter are created before any observer is registered, because the
        // observers use them.
        newLoadingDialog("加载中");
        dialog = new CustomDialog(this);
        dataList = new ArrayList<>();
        adapter = new SeniorRemindSettingAdapter(recyclerView, new SeniorRemindSettingDrugViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(SeniorRemindSettingActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);
        // Fetches the list whenever login becomes true, including a true value already held when
        // observing starts; null counts as logged out.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null ? aBoolean : false) {
                    viewModel.requestDrugConditionList();
                }
            }
        });
        syncPlanViewModel.observerMainData(this, new Observer<SyncPlanListData>() {
            @Override
            public void onChanged(@Nullable SyncPlanListData syncPlanListData) {
                // Each synced plan list is handed to LocalNotificationsUtil to set local
                // notifications.
                LocalNotificationsUtil.SetLocalNotification(SeniorRemindSettingActivity.this, syncPlanListData);
            }
        });
        deleteConditionViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData jsonObjectData) {
                // Only errno 0 counts as a successful delete; any other reply leaves the list
                // unchanged.
                if (jsonObjectData.getErrno() == 0) {
                    viewModel.requestDrugConditionList();
                }
            }
        });
        viewModel.observerMainData(this, new Observer<DrugConditionListData>() {
            @Override
            public void onChanged(@Nullable DrugConditionListData drugConditionListData) {
                // Adds one type 0 row per condition, then a single type 1 row. Its flag is true
                // when the list is non-empty and false when it is empty or the reply is null.
                // Example: two conditions give [c0, c1, add(true)]; no conditions give
                // [add(false)].
                dataList.clear();
                if (drugConditionListData != null) {
                    if (drugConditionListData.list.size() > 0) {
                        for (int i = 0; i < drugConditionListData.list.size(); i++) {
                            dataList.add(new BaseMultiData(drugConditionListData.list.get(i), 0));
                        }
                        dataList.add(new BaseMultiData(true, 1));
                    } else dataList.add(new BaseMultiData(false, 1));
                } else dataList.add(new BaseMultiData(false, 1));
                adapter.resetDataList(dataList);
                // Every list reply, including an empty or null one, triggers a plan sync.
                syncPlanViewModel.requestSyncPlan();
            }
        });
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The server message is ignored; a fixed network-error toast is shown for every
                // error.
                CustomToast.showToast(SeniorRemindSettingActivity.this, "网络不给力，请稍后再试");
            }
        });
        // Builds the sample sentence "after drug A, wait X hours before drug B", with the three
        // placeholders in green.
        example_title.setText(getUseRestrictions("【甲药】","【X小时】","【乙药】"));
    }

    private SpannableStringBuilder getUseRestrictions(String drugA,String duration,String drugB){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("例：服用了");
        appendSpan(builder, drugA,new ForegroundColorSpan(getResources().getColor(R.color.green)));
        builder.append("需间隔");
        appendSpan(builder, duration,new ForegroundColorSpan(getResources().getColor(R.color.green)));
        builder.append("才能服用");
        appendSpan(builder, drugB,new ForegroundColorSpan(getResources().getColor(R.color.green)));
        return builder;
    }

    /**
     * Appends text and applies each span to exactly that text, computing the range after appending
     * as start = end - text.length(). Example: a builder holding 5 chars plus a 4-char text gives
     * end 9 and start 5. Exclusive flags stop the color from spreading to text appended later.
     */
    private void appendSpan(SpannableStringBuilder builder, String text, Object... what) {
        if (TextUtils.isEmpty(text) || what == null || what.length <= 0) {
            throw new IllegalArgumentException();
        }
        builder.append(text);
        int end = builder.length();
        int start = end - text.length();
        for (Object span : what) {
            builder.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the shared conditionId at 1 when this screen is destroyed.
        SeniorRemindConstant.conditionId = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 reloads the list and resets conditionId; other results are ignored.
        if (requestCode == 3) {
            viewModel.requestDrugConditionList();
            SeniorRemindConstant.conditionId = 1;
        }
    }
}
