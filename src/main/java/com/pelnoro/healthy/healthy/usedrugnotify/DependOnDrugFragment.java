/*
 * Shows the user's medication plans as a flat mixed list and keeps local reminders in step with
 * them. A true login value or refreshList asks DependOnDrugViewModel for the plans, and the result
 * is flattened into typed rows that DependOnDrugFragmentViewType maps to view holders. Toggling a
 * row's reminder checkbox sends the new tip state. A zero errno on that request triggers a plan
 * sync, and each sync result goes to LocalNotificationsUtil. The three view models are
 * dereferenced in initViewObservers, so they must be set before it runs.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.mvvm.view.MvvmBaseFragment;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.SyncPlanViewModel;
import com.pelnoro.healthy.healthy.adddrugnotify.UpdatePlanTipStateViewModel;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnDrugListData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DrugPlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.DependOnDrugFragmentViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.DependOnDrugListFragmentViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.EmptySpaceViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.NoItemViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.SeniorRemindButtonViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.fragment_depend_on_drug)
public class DependOnDrugFragment extends MvvmBaseFragment {

    DependOnDrugFragmentAdapter adapter;
    List<BaseMultiData> dataList;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    CheckBox cb_tip_status;

    DependOnDrugViewModel viewModel;
    SyncPlanViewModel syncPlanViewModel;
    UpdatePlanTipStateViewModel updatePlanTipStateViewModel;

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog();
        loadingDialog.setMsg("加载中");
        // The check is on a literal, so the message is always shown; showLoading repeats this
        // setup when the dialog has been dropped.
        loadingDialog.setMsgVisible(!TextUtils.isEmpty("加载中"));
    }

    @Override
    protected void initViewObservers() {
        // Created once and reused: the main-data observer clears and refills it before each
        // resetDataList.
        dataList = new ArrayList<>();
        adapter = new DependOnDrugFragmentAdapter(recyclerView, new DependOnDrugFragmentViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);

        // Only a true login value fetches plans; false or null leaves the list as it is.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    viewModel.requestDrugPlanData();
                }
            }
        });

        syncPlanViewModel.observerMainData(this, new Observer<SyncPlanListData>() {
            @Override
            public void onChanged(@Nullable SyncPlanListData syncPlanListData) {
                // Each sync result is handed to LocalNotificationsUtil to set the local reminders.
                LocalNotificationsUtil.SetLocalNotification(getContext(), syncPlanListData);
            }
        });

        updatePlanTipStateViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData jsonObjectData) {
                // Only errno 0 starts a resync, whose result then reaches the local-notification
                // observer above.
                if (jsonObjectData.getErrno() == 0) {
                    syncPlanViewModel.requestSyncPlan();
                }
            }
        });

        viewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is ignored; true shows the dialog and false hides it.
                if (aBoolean != null) {
                    if (aBoolean) {
                        showLoading();
                    } else {
                        hideLoadingDialog();
                    }
                }
            }
        });

        viewModel.observerMainData(this, new Observer<DrugPlanListData>() {
            @Override
            public void onChanged(@Nullable DrugPlanListData drugPlanListData) {
                // Each plan gives one type 1 header, one type 4 row per time and a type 5 spacer,
                // and one more spacer follows all plans. Two plans with 2 and 1 times give types
                // 1,4,4,5,1,4,5,5.
                dataList.clear();
                if (drugPlanListData != null) {
                    if (drugPlanListData.planList.size() > 0) {
                        for (int i = 0; i < drugPlanListData.planList.size(); i++) {
                            dataList.add(new BaseMultiData(drugPlanListData.planList.get(i), 1));
                            for (int j = 0; j < drugPlanListData.planList.get(i).timeList.size(); j++) {
                                dataList.add(new BaseMultiData(drugPlanListData.planList.get(i).timeList.get(j), 4));
                                // The flag goes on the shared time object before resetDataList, so
                                // the holder already sees it on the first bind.
                                if (j == drugPlanListData.planList.get(i).timeList.size() - 1) {
                                    drugPlanListData.planList.get(i).timeList.get(j).isLast = true;
                                }
                            }
                            dataList.add(new BaseMultiData(null, 5));
                        }
                        dataList.add(new BaseMultiData(null, 5));
                    } else {
                        // An empty plan list and null data both give a single type 0 row.
                        dataList.add(new BaseMultiData(null, 0));
                    }
                } else {
                    dataList.add(new BaseMultiData(null, 0));
                }
                adapter.resetDataList(dataList);
            }
        });

        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The view model's message is not shown; every error gives the same fixed toast.
                CustomToast.showToast(getContext(), "网络不给力，请稍后再试");
            }
        });
    }

    /**
     * Refetches the plans and resyncs the local notifications in one call.
     */
    public void refreshList() {
        viewModel.requestDrugPlanData();
        syncPlanViewModel.requestSyncPlan();
    }

    private LoadingDialog loadingDialog;

    private void showLoading() {
        // Returns early so that a second call does not stack another dialog while one is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // hideLoadingDialog drops the reference, so the dialog is rebuilt here with the same
        // message settings.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMsg("加载中");
            loadingDialog.setMsgVisible(!TextUtils.isEmpty("加载中"));
        }
        // The user cannot dismiss it; it closes through hideLoadingDialog when loading ends.
        loadingDialog.setCancelable(false);
        loadingDialog.show(getFragmentManager());
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // dismissAllowingStateLoss avoids an exception if the response arrives after the
            // fragment's state is saved. Clearing the reference makes showLoading build a fresh
            // dialog, and a dialog that is not showing is kept.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Only the reminder checkbox is handled; clicks with any other id are ignored.
            if (view.getId() == R.id.cb_tip_status) {
                DependOnDrugListData listData = (DependOnDrugListData) data.getData();
                cb_tip_status = (CheckBox) view;
                // isChecked is read when the click is handled: checked sends tip state 1 for that
                // drug code and tip time, and unchecked sends 0.
                if (cb_tip_status.isChecked()) {
                    updatePlanTipStateViewModel.requestUpdatePlanTipState(listData.drugCode, listData.tipTime, 1);
                } else {
                    updatePlanTipStateViewModel.requestUpdatePlanTipState(listData.drugCode, listData.tipTime, 0);
                }
            }
        }
    };

    public class DependOnDrugFragmentViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int dataType) {
            // The main-data observer produces codes 0, 1, 4 and 5; any code not listed gives null.
            switch (dataType) {
                case 1:
                    return DependOnDrugFragmentViewHolder.class;
                case 4:
                    return DependOnDrugListFragmentViewHolder.class;
                case 2:
                    return SeniorRemindButtonViewHolder.class;
                case 5:
                    return EmptySpaceViewHolder.class;
                case 0:
                    return NoItemViewHolder.class;
                default:
                    return null;
            }
        }
    }
}
