/*
 * Shows one message category as a pull-to-refresh list of mixed rows. ARouter injection supplies
 * the title and category id, and initIntent hands the id to MessageListViewModel. The view model's
 * main LiveData feeds the adapter, while three more LiveData values toggle load-more and end the
 * refresh and load-more spinners. MessageViewType maps each row type to a view holder, and
 * clicking a message row marks it read and opens its link in either the order details screen or
 * the web screen.
 */
package com.pelnoro.healthy.message.msglist;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.message.msglist.data.ActiveImgData;
import com.pelnoro.healthy.message.msglist.data.AttachInfoData;
import com.pelnoro.healthy.message.msglist.data.LogisticsData;
import com.pelnoro.healthy.message.msglist.viewholder.ActiveImgViewHolder;
import com.pelnoro.healthy.message.msglist.viewholder.AttachInfoViewHolder;
import com.pelnoro.healthy.message.msglist.viewholder.ImgLogisticsViewHolder;
import com.pelnoro.healthy.message.msglist.viewholder.TextLogisticsViewHolder;
import com.pelnoro.healthy.message.msglist.viewholder.TimeViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.layout_common_refresh_list)
public class MessageListActivity extends BaseActivity<MessageListViewModel> {
    /**
     * Filled from the "topBarTitle" extra and used as the screen title.
     */
    @Autowired(name = "topBarTitle")
    String topbarTitle;

    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Filled from the "category_id" extra; the view model sends it with list requests and compares
     * it with the activity category to choose row layouts.
     */
    @Autowired(name = "category_id")
    String msgCategoryId;

    MessageAdapter messageAdapter;

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(topbarTitle);

        // Pull-down reloads from offset 0, replacing every row.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                viewModel.refreshMainData();
            }
        });
        // Load-more asks for the page starting at the count of messages already held.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                viewModel.loadMoreData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The type factory decides which view holder class each row type gets.
        messageAdapter = new MessageAdapter(recyclerView, new MessageViewType());
        messageAdapter.setDataClickListener(itemClickListener);
        recyclerView.setAdapter(messageAdapter);

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The view model needs the category id for its list requests and row layout choice.
        viewModel.initMsgCategoryId(msgCategoryId);
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerMainData(this, new Observer<List<BaseMultiData>>() {
            @Override
            public void onChanged(List<BaseMultiData> data) {
                // The view model posts the same list instance each time, already cleared or
                // extended; a null value is skipped.
                if (data!=null) messageAdapter.resetDataList(data);
            }
        });

        viewModel.hasMoreLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasMore) {
                // Load-more stays enabled only while the loaded count differs from total_items.
                if (hasMore!=null) refreshLayout.setEnableLoadMore(hasMore);
            }
        });

        viewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                // The flag is false while a request runs and true once it answers, so only true
                // ends the spinner.
                if (finish != null && finish) {
                    refreshLayout.finishRefresh();
                }
            }
        });

        viewModel.getLoadMoreDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                if (finish != null && finish) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Handler messages are ignored on this screen.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Maps the row types MessageListViewModel produces to view holder classes; any type without a
     * case here returns null.
     */
    public class MessageViewType implements IViewHolderType {

        @Override
        public Class<? extends BaseViewHolder> getViewHolderClass(int viewType) {
            Class<? extends BaseViewHolder> clazz = null;
            switch (viewType) {
                case MsgViewType.time:
                    clazz = TimeViewHolder.class;
                    break;
                case MsgViewType.activeImg:
                    clazz = ActiveImgViewHolder.class;
                    break;
                case MsgViewType.activeAttachInfo:
                    clazz = AttachInfoViewHolder.class;
                    break;
                case MsgViewType.imgLogistics:
                    clazz = ImgLogisticsViewHolder.class;
                    break;
                case MsgViewType.textLogistics:
                    clazz = TextLogisticsViewHolder.class;
                    break;
            }
            return clazz;
        }
    }

    /**
     * Reads the link and message id from the row's data according to its type; time rows and
     * unmatched types leave url null, so the click does nothing.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            int viewType = data.getType();
            String url = null;
            String messageId = null;

            switch (viewType) {
                case MsgViewType.imgLogistics:
                case MsgViewType.textLogistics:
                    LogisticsData logisticsData = (LogisticsData) data.getData();
                    url = logisticsData.linkUrl;
                    messageId = logisticsData.msgId;
                    break;
                case MsgViewType.activeImg:
                    ActiveImgData activeImgData = (ActiveImgData) data.getData();
                    url = activeImgData.linkUrl;
                    messageId = activeImgData.msgId;
                    break;
                case MsgViewType.activeAttachInfo:
                    AttachInfoData attachInfoData = (AttachInfoData) data.getData();
                    url = attachInfoData.url;
                    messageId = attachInfoData.msgId;
                    break;
            }
            // Rows without a link are not marked read.
            if (url == null) return;

            // Sends the read request before navigating without waiting for its answer.
            viewModel.setMsgToReadYet(messageId);

            // Order detail links open the native order screen with the waterno query value; every
            // other link opens in the web screen.
            if (url.contains("PelnoRoHealthy://Prescription/Order/Details")) {//如果是订单详情页面
                Map<String, String> param = new HashMap<>();

                // Example: for a link ending "?waterno=A1&x=" the loop maps waterno to A1 and x to
                // an empty string; a pair without '=' also maps to an empty string, and a repeated
                // key keeps its last value.
                if (url.indexOf("?") > 0) {
                    String[] params = url.split("\\?")[1].split("&");
                    for (int i= 0; i < params.length; i++) {
                        String[] kv =params[i].split("=");
                        param.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }

                // With no waterno parameter the extra is null.
                ARouter.getInstance().build("/Prescription/Order/Details")
                        .withString("waterNo", param.get("waterno"))
                        .navigation();
            } else {
                ARouter.getInstance().build("/Healthy/Web").
                        withString("url", url).
                        navigation();
            }
        }
    };
}
