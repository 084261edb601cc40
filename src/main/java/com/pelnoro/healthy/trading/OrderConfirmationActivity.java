/*
 * Shows the screen after an order is paid: a two-column list of a top card, an adviser card and
 * recommended goods, each a BaseMultiData whose type picks its view holder. initViews builds the
 * grid and adapter, seeds the list with the top item and asks the view model for adviser info. The
 * observers append the adviser card and then the goods title and items, resetting the adapter each
 * time. Clicks go through itemClickListener to web pages via ARouter, or to a bind request whose
 * result marks the adviser bound and opens the consult page.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.TitleData;
import com.pelnoro.healthy.healthy.data.RecommendData;
import com.pelnoro.healthy.healthy.viewholder.RecommendViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.route.IPostCardGot;
import com.pelnoro.healthy.trading.data.RespondAdviserInfoData;
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData;
import com.pelnoro.healthy.trading.viewholder.OrderConfirmationAdviserCardViewHolder;
import com.pelnoro.healthy.trading.viewholder.OrderConfirmationTopViewHolder;
import com.pelnoro.healthy.trading.viewholder.OrderRecordedTitleViewHolder;
import com.pelnoro.healthy.util.ClickUtil;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.activity_order_confirmation)
@TrackInject("app_pay_done")
public class OrderConfirmationActivity extends BaseActivity<OrderConfirmationViewModel> {

    /**
     * Filled from the "orderNo" intent extra on injection; sent with the adviser request and
     * appended to the order detail URL.
     */
    @Autowired
    String orderNo;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    OrderConfirmationActivityAdapter adapter;
    /**
     * Backing list handed to the adapter by resetDataList. Index 0 is the top item and index 1 the
     * adviser card, which the bind-result observer relies on.
     */
    List<BaseMultiData> dataList;
    OrderConfirmationGridLayoutManager layoutManager;

    /**
     * Set by the main observer and null until adviser data arrives; read by the card click
     * handlers and the bind-result observer, which only act once the card exists.
     */
    private RespondAdviserInfoData adviserInfo;

    class OrderConfirmationGridLayoutManager extends GridLayoutManager {

        /**
         * Maps adapter position to the last measured child height; positions never laid out have
         * no entry.
         */
        Map<Integer, Integer> heightMap = new HashMap<>();

        public OrderConfirmationGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * After each layout, stores each attached child's height under its adapter position.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);

            View view;
            for (int i = 0, len = getChildCount(); i < len; i++) {
                view = getChildAt(i);
                heightMap.put(getPosition(view), view.getHeight());
            }
        }

        /**
         * Adds the heights stored under keys 0 to firstPosition-1, one item a row, to how far the
         * first visible child sits above the top. Missing keys add 0. Example: first visible
         * position 2 at y = -30, full-width rows of 100 and 80, gives 30 + 100 + 80 = 210.
         */
        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            // With no children there is no first visible view to measure, so the offset is 0.
            if (getChildCount() == 0) {
                return 0;
            }
            int firstPosition = findFirstVisibleItemPosition();
            View child = findViewByPosition(firstPosition);
            int offset = -(int) child.getY();

            for (int i = 0; i < firstPosition; i++) {
                Integer scrollHeight = heightMap.get(i);
                // Only the item at span index 0 adds its height, so two goods sharing a row count
                // once: with goods at positions 3 and 4, only position 3 is added.
                if (getSpanSizeLookup().getSpanIndex(i, getSpanCount()) == 0) {
                    offset += scrollHeight == null ? 0 : heightMap.get(i);
                }
            }

            return offset;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        dataList = new ArrayList<>();
        adapter = new OrderConfirmationActivityAdapter(recyclerView, new OrderConfirmationActivityViewType());
        // Two spans: the lookup below gives type 3 items one span, so goods pair up, and every
        // other type both spans.
        layoutManager = new OrderConfirmationGridLayoutManager(getApplicationContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // recommended goods take half a row, everything else a full row
                return type == 2 || type != 3 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter.setDataClickListener(itemClickListener);

        // The result arrives through postValue on the main thread, so the top item added next is
        // already at index 0 when the adviser card is appended.
        viewModel.requestAdviserInfo("payed", orderNo);

        // Type 7 is the top card; its data is an empty string.
        dataList.add(new BaseMultiData<>("", 7));
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerMainData(this, new Observer<RespondAdviserInfoData>() {
            @Override
            public void onChanged(@Nullable RespondAdviserInfoData data) {
                // A null value still resets the adapter, leaving only the top item.
                if (data != null) {
                    adviserInfo = data;
                    dataList.add(new BaseMultiData(data, 6));
                }
                adapter.resetDataList(dataList);
            }
        });

        viewModel.getRecommendGoods().observe(this, new Observer<RespondRecommendGoodsData>() {
            @Override
            public void onChanged(RespondRecommendGoodsData data) {
                // Goods are requested only after adviser info, so the title (type 2) and goods
                // (type 3) follow the adviser card. An empty list adds nothing but still resets
                // the adapter.
                if (data.goodsList!=null&&data.goodsList.size()>0) {
                    if (data != null && data.goodsList.size() > 0) {
                        String mainHead = "为您精选";
                        TitleData item = new TitleData(mainHead, "", null);
                        dataList.add(new BaseMultiData(item, 2));

                        for (RecommendData recommendData : data.goodsList) {
                            dataList.add(new BaseMultiData(recommendData, 3));
                        }
                    }
                }
                adapter.resetDataList(dataList);
            }

        });

        viewModel.getBindAdviserResult().observe(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData data) {
                // errno 0 marks a successful bind. The card at index 1 is rebuilt with isBind "1"
                // in both the adapter and dataList, so a later click opens the consult page
                // instead of binding again.
                if (data != null && data.getErrno() == 0) {
                    adviserInfo.setIsBind("1");
                    adapter.changeDataInList(new BaseMultiData<>(adviserInfo, 6), 1);
                    dataList.set(1, new BaseMultiData<>(adviserInfo, 6));

                    // After binding, the consult page opens at once, as a click on a bound card
                    // would.
                    ARouter.getInstance().build("/Healthy/Web").withString("url", adviserInfo.consultUrl).navigation();
                }
            }
        });

        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errorMsg) {
                if (errorMsg != null) {
                    CustomToast.showToast(HealthyApplication.get(), errorMsg);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 打开红包中心
     */
    @OnClick(R.id.order_confirmation_red_bag_btn)
    void redBag() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", "https://wx.pharmacy-app.example/v/redCenter").navigation();
    }


    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData pos) {
            Object data = pos.getData();

            // Data that supplies its own non-null Postcard takes priority; otherwise the item type
            // decides below.
            if (data != null && data instanceof IPostCardGot) {
                IPostCardGot postCardGot = (IPostCardGot) data;
                Postcard postcard = postCardGot.getPostcard();
                if (postcard != null) {
                    postcard.navigation();
                    return;
                }
            }

            switch (pos.getType()) {
                case 3:
                    // Type 3 data is RecommendData; its linkUrl opens in the web route under the
                    // same title as the goods heading.
                    RecommendData datas = (RecommendData) pos.getData();
                    ARouter.getInstance().build("/Healthy/Web").withString("url", datas.linkUrl).withString("topBarTitle", "为您精选").navigation();
                    break;
                case 6:
                    // Type 6 is the adviser card; the id of the clicked child view picks the
                    // action.
                    if (view.getId() == R.id.return_to_home_btn) {
                        finish();
                    } else if (view.getId() == R.id.check_order_btn) {
                        // The order detail URL is AppConfig's base with orderNo appended.
                        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getOrderDetailUrl() + orderNo).navigation();
                    } else if (view.getId()==R.id.adviserCard){
                        // isBind "0" means not bound, so a bind request is sent unless ClickUtil
                        // sees a rapid repeat click. Any other value opens the consult page.
                        if (adviserInfo.isBind.equals("0")) {
                            if (ClickUtil.isNotFastClick()) {
                                viewModel.requestBindAdviser(adviserInfo.adviserId);
                            }
                        } else {
                            ARouter.getInstance().build("/Healthy/Web").withString("url", adviserInfo.consultUrl).navigation();

                        }
                    } else if (view.getId() == R.id.followBtn) {
                        // The follow button acts the same as the card itself.
                        if (adviserInfo.isBind.equals("0")) {
                            if (ClickUtil.isNotFastClick()) {
                                viewModel.requestBindAdviser(adviserInfo.adviserId);
                            }
                        } else {
                            ARouter.getInstance().build("/Healthy/Web").withString("url", adviserInfo.consultUrl).navigation();

                        }
                    }
                    break;
            }
        }
    };


    public class OrderConfirmationActivityViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewHolderType) {
            // Maps the type numbers used in dataList to view holders; an unknown type yields null.
            switch (viewHolderType) {
                case 7:
                    return OrderConfirmationTopViewHolder.class;
                case 6:
                    return OrderConfirmationAdviserCardViewHolder.class;
                case 2:
                    return OrderRecordedTitleViewHolder.class;
                case 3:
                    return RecommendViewHolder.class;
            }
            return null;
        }
    }
}
