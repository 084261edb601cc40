/*
 * Shows the time-based reminder list and keeps it, and the device's local notifications, in step
 * with the server. When the login LiveData reports true, the fragment asks its view model for time
 * plans. The result becomes list rows, one per plan, or a single placeholder row. Toggling a row's
 * checkbox sends the new tip state, and a reply with errno 0 triggers a plan sync whose data is
 * handed to LocalNotificationsUtil. A loading dialog follows the view model's loading flag.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.Observer;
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
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnTimeData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.TimePlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.DependOnTimeFragmentViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.NoItemViewHolder;
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.SeniorRemindButtonViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.fragment_depend_on_time)
public class DependOnTimeFragment extends MvvmBaseFragment {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    DependOnTimeFragmentAdapter adapter;
    List<BaseMultiData> dataList;
    DependOnTimeViewModel viewModel;
    /**
     * Holds the checkbox from the most recent row click; it is only read inside the click handler.
     */
    CheckBox cb_tip_status;
    SyncPlanViewModel syncPlanViewModel;
    /**
     * Created in initViews and again lazily in showLoading, because hideLoadingDialog sets it to
     * null after dismissing.
     */
    private LoadingDialog loadingDialog;
    UpdatePlanTipStateViewModel updatePlanTipStateViewModel;

    @Override
    protected void initViews() {
        //进度框
        loadingDialog = new LoadingDialog();
        String msg = "加载中";
        loadingDialog.setMsg(msg);
        // The message line is shown only when the text is non-empty.
        loadingDialog.setMsgVisible(!TextUtils.isEmpty(msg));
    }

    @Override
    protected void initViewObservers() {
        // The same list instance is cleared and refilled on every plan update and then passed back
        // to the adapter.
        dataList = new ArrayList<>();
        adapter = new DependOnTimeFragmentAdapter(recyclerView, new DependOnTimeFragmentViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.resetDataList(dataList);

        adapter.setDataClickListener(itemClickListener);
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true login value starts a plan request; false or null leave the list as
                // it is.
                if (aBoolean != null && aBoolean) {
                    viewModel.requestTimePlanData();
                }
            }
        });
        syncPlanViewModel.observerMainData(this, new Observer<SyncPlanListData>() {
                    @Override
                    public void onChanged(SyncPlanListData data) {
                        // Every sync result, whether it follows a tip-state change or refreshList,
                        // reschedules the local notifications.
                        LocalNotificationsUtil.SetLocalNotification(getContext(), data);
                    }
                }
        );

        viewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // A null value is ignored, so the dialog keeps its current state.
                if (isLoading != null) {
                    if (isLoading) {
                        showLoading();
                    } else {
                        hideLoadingDialog();
                    }
                }
            }
        });

        viewModel.observerMainData(this, new Observer<TimePlanListData>() {
            @Override
            public void onChanged(TimePlanListData timePlanListData) {
                // Example: three plans give three rows of view type 1. An empty or null result
                // gives one row of type 0, which DependOnTimeFragmentViewType maps to
                // NoItemViewHolder.
                dataList.clear();
                if (timePlanListData != null) {
                    if (timePlanListData.planList.size() > 0) {
                        for (int i = 0; i < timePlanListData.planList.size(); i++) {
                            dataList.add(new BaseMultiData(timePlanListData.planList.get(i), 1));
                        }
                    } else {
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
            public void onChanged(String errorMsg) {
                // The server message is not shown; every error produces the same fixed network
                // toast.
                CustomToast.showToast(getContext(), "网络不给力，请稍后再试");
            }
        });
        updatePlanTipStateViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(JsonObjectData listData) {
                // Only errno 0 triggers a sync, so notifications are rescheduled only after the
                // server accepted the change.
                if (listData.getErrno() == 0) {
                    syncPlanViewModel.requestSyncPlan();
                }
            }
        });
    }

    /**
     * Only clicks on the tip-status checkbox act. Its state after the click decides the request:
     * checked sends 1 and unchecked sends 0. The request is keyed by the row's tipTime, with an
     * empty plan id.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            DependOnTimeData dependOnTimeData = (DependOnTimeData) data.getData();
            if (view.getId() == R.id.cb_tip_status) {
                cb_tip_status = (CheckBox) view;
                if (cb_tip_status.isChecked()) {
                    updatePlanTipStateViewModel.requestUpdatePlanTipState("", dependOnTimeData.tipTime, 1);
                } else {
                    updatePlanTipStateViewModel.requestUpdatePlanTipState("", dependOnTimeData.tipTime, 0);
                }
            }
        }
    };

    /**
     * Reloads both the list and the synced plans; UseDrugNotifyActivity calls it after an add
     * screen returns.
     */
    public void refreshList() {
        viewModel.requestTimePlanData();
        syncPlanViewModel.requestSyncPlan();
    }

    /**
     * Type 0 is the placeholder, type 1 a plan row, and type 2 SeniorRemindButtonViewHolder, which
     * this fragment never adds. Any other type yields null.
     */
    public class DependOnTimeFragmentViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            switch (viewType) {
                case 0:
                    return NoItemViewHolder.class;
                case 1:
                    return DependOnTimeFragmentViewHolder.class;
                case 2:
                    return SeniorRemindButtonViewHolder.class;
                default:
                    return null;
            }
        }

    }

    private void showLoading() {
        // Returning early when the dialog is already showing keeps repeated loading signals from
        // stacking dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            String msg = "加载中";
            loadingDialog.setMsg(msg);
            loadingDialog.setMsgVisible(!TextUtils.isEmpty(msg));
        }
        // Not cancelable, so the dialog stays until the loading flag turns false.
        loadingDialog.setCancelable(false);
        loadingDialog.show(getFragmentManager());
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismissing with state loss allowed avoids an exception when hiding after state is
            // saved. Nulling the field makes showLoading build a fresh dialog next time.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
}
