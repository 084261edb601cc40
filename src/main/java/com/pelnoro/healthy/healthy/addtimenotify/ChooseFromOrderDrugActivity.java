/*
 * Shows a paged list of drugs from the user's orders to pick from, with pull-to-refresh and
 * load-more. The refresh and load-more listeners and the login observer each ask the view model
 * for page pageNo of pageSize rows. The list data, the error message and the finish flag come back
 * through the observers set up in initViewObservers. pageNo and isLoadMore are shared between the
 * listeners and the observers, and they decide whether a response replaces dataList or extends it
 * before the list goes to the adapter.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.OrderDrugListStructData;
import com.pelnoro.healthy.healthy.addtimenotify.viewholder.ChooseFromOrderDrugViewHolder;
import com.pelnoro.healthy.healthy.addtimenotify.viewholder.NoOrderDrugViewHolder;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联订单
 */
@LayoutInject(R.layout.activity_choose_drug)
public class ChooseFromOrderDrugActivity extends BaseActivity<ChooseFromOrderDrugViewModel> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    ChooseFromOrderDrugAdapter adapter;
    /**
     * Holds every row shown so far across pages, and is handed whole to the adapter after each
     * response.
     */
    List<BaseMultiData> dataList;
    /**
     * Page number starting at 1: refresh resets it to 1, load-more advances it, and a failed
     * load-more moves it back.
     */
    int pageNo = 1;
    int pageSize = 10;

    /**
     * Set by whichever listener started the current request: false makes the data observer replace
     * dataList, and true makes it append.
     */
    boolean isLoadMore = false;

    @Override
    protected void initViewObservers() {
        newLoadingDialog(null);
        dataList = new ArrayList<>();
        adapter = new ChooseFromOrderDrugAdapter(recyclerView,new ChooseFromOrderDrugViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                dataList.clear();
                pageNo = 1;
                isLoadMore = false;
                viewModel.requestOrderDrugListData(pageNo,pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                isLoadMore = true;
                viewModel.requestOrderDrugListData(pageNo,pageSize);
            }
        });
        // Loads the current page whenever the login state turns true; false and null are ignored.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(aBoolean != null){
                    if(aBoolean){
                        viewModel.requestOrderDrugListData(pageNo,pageSize);
                    }
                }
            }
        });
        viewModel.observerMainData(this, new Observer<OrderDrugListStructData>() {
            @Override
            public void onChanged(@Nullable OrderDrugListStructData orderDrugListStructData) {
                if(!isLoadMore){
                    dataList.clear();
                }
                // A null drug list adds nothing, so a fresh load ends with an empty list and no
                // empty-state row.
                if(orderDrugListStructData.drugList != null){
                    // Example with pageSize 10: page 1 returns 10 rows, page 2 appends 4 to make
                    // 14, and an empty page 3 adds no placeholder because pageNo is 3, but it
                    // turns off further load-more.
                    if(orderDrugListStructData.drugList.size() > 0){
                        for(int i=0;i<orderDrugListStructData.drugList.size();i++){
                            dataList.add(new BaseMultiData(orderDrugListStructData.drugList.get(i), ChooseFromOrderDrugViewType.ITEM_TYPE));
                        }
                    }else {
                        // The empty-state row is added only when the first page comes back empty.
                        if(pageNo == 1){
                            dataList.add(new BaseMultiData(new Object(),ChooseFromOrderDrugViewType.EMPTY_TYPE));
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Reached on every non-null response, so the adapter gets the whole accumulated
                // list rather than just the new page.
                adapter.resetDataList(dataList);
            }
        });
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The text in s is not shown; every error gets the same fixed toast.
                CustomToast.showToast(ChooseFromOrderDrugActivity.this, "网络不给力，请稍后再试");
                // A token error keeps the page: the login observer above asks for it again once
                // the user has logged in.
                if(isLoadMore && UserDataManager.get().getUserInfo() != null){
                    // Example: if loading page 3 fails, pageNo goes back to 2, so the next
                    // load-more asks for page 3 again.
                    pageNo--;
                }
            }
        });
        // The view model sets this false when a request starts and true when it ends on either
        // path, so both indicators stop after success or failure.
        viewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(aBoolean != null){
                    if(aBoolean){
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Maps the adapter's view types to holder classes: 3 to a drug row and 4 to the empty-state
     * row; any other type gets null.
     */
    public class ChooseFromOrderDrugViewType implements IViewHolderType {
        public static final int ITEM_TYPE = 3;
        public static final int EMPTY_TYPE = 4;

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            switch (viewType){
                case ITEM_TYPE:
                    return ChooseFromOrderDrugViewHolder.class;
                case EMPTY_TYPE:
                    return NoOrderDrugViewHolder.class;
            }
            return null;
        }
    }
}
