/*
 * Shows a paged list of pulse records with pull-to-refresh and load-more. Refresh, load-more and
 * login each call the view model's requestPulseList with the shared pageNo and pageSize. Observers
 * registered here receive the resulting page, an error message or a finished flag. The isLoadMore
 * field, set before each request, tells those observers whether to replace dataList or append to
 * it. FingerPulseViewType maps each row's type code to a view holder, and tapping a record routes
 * to the details path with its id.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseAllListData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.PulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.FingerPulseAllViewHolder;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.MonthViewHolder;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.NoFingerPulseViewHolder;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.NoNetConnectionViewHolder;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_finger_pulse_all)
public class FingerPulseAllActivity extends BaseActivity<FingerPulseAllViewModel> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    FingerPulseAdapter adapter;

    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Rows handed to the adapter, each wrapped with a type code that FingerPulseViewType resolves:
     * 0 for a record, 1 for the empty placeholder and -1 for the error placeholder.
     */
    List<BaseMultiData> dataList;
    /**
     * The page index starts at 1 and only grows on load-more. With pageSize 30, two load-mores
     * make the next request page 3, by which point up to 90 records may be listed.
     */
    int pageNo = 1;
    int pageSize = 30;
    boolean isLoadMore = false;

    @Override
    protected void initViewObservers() {
        dataList = new ArrayList<>();
        adapter = new FingerPulseAdapter(recyclerView, new FingerPulseViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.resetDataList(dataList);
        adapter.setDataClickListener(itemClickListener);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over from page 1, so rows are dropped before the request and
                // replaced by the answer.
                dataList.clear();
                pageNo = 1;
                isLoadMore = false;
                viewModel.requestPulseList(pageNo, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before asking, and the rows then returned are appended rather
                // than replacing the list.
                pageNo++;
                isLoadMore = true;
                viewModel.requestPulseList(pageNo, pageSize);
            }
        });

        // Each time login turns true, the current page is requested, which on first login is page
        // 1.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean){
                    viewModel.requestPulseList(pageNo, pageSize);
                }
            }
        });
        viewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean){
                    // The finished flag ends both the refresh and load-more indicators, whichever
                    // one is running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A failed refresh or first load replaces the list with a single error
                // placeholder, while a failed load-more keeps the rows already shown.
                if (!isLoadMore) {
                    dataList.clear();
                    dataList.add(new BaseMultiData(new Object(), -1));
                    adapter.resetDataList(dataList);
                }
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        viewModel.observerMainData(this, new Observer<FingerPulseAllListData>() {
            @Override
            public void onChanged(FingerPulseAllListData fingerPulseAllListData) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                if (fingerPulseAllListData != null) {
                    List<PulseData> list = fingerPulseAllListData.list;
                    if (list.size() > 0){
                        for (int i = 0; i < list.size(); i++) {
                            dataList.add(new BaseMultiData(list.get(i), 0));
                        }
                    }else {
                        if (!isLoadMore){
                            dataList.add(new BaseMultiData(new Object(), 1));
                        }else{
                            CustomToast.showToast(FingerPulseAllActivity.this,"没有更多数据了");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // Null data shows the error placeholder and clears the list, even during
                    // load-more.
                    dataList.clear();
                    dataList.add(new BaseMultiData(new Object(), -1));
                }
                adapter.resetDataList(dataList);
            }
        });
    }

    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View v, BaseMultiData data) {
            // The cast holds only for type 0 rows, whose data is a PulseData. The record id goes
            // to the details route as int extra "id".
            PulseData pulseData = (PulseData) data.getData();
            ARouter.getInstance().build("/Healthy/PulseDetails").withInt("id",pulseData.id).navigation();

        }
    };

    @Override
    public void handleMessage(Message msg) {

    }

    public class FingerPulseViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            // Returns null for any code other than -1, 0, 1 and 2, and type 2 is never added to
            // dataList in this class.
            Class viewHolderClz = null;
            switch (viewType) {
                case -1: {
                    viewHolderClz = NoNetConnectionViewHolder.class;
                }
                break;
                case 0:{
                    viewHolderClz = FingerPulseAllViewHolder.class;
                }
                break;
                case 1:{
                    viewHolderClz = NoFingerPulseViewHolder.class;
                }
                break;
                case 2:{
                    viewHolderClz = MonthViewHolder.class;
                }
                break;
                default:
                    break;
            }
            return viewHolderClz;
        }
    }
}
