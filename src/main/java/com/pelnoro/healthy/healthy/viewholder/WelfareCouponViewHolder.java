/*
 * Shows one time slot's coupons as a horizontal list. Each bind builds a new layout manager and
 * adapter, fills the adapter with the chosen slot's items wrapped in BaseMultiData, and scrolls
 * back to the saved place. A scroll listener writes the place back into the shared Constant fields
 * when scrolling stops. Button clicks on a coupon go to one listener, which either sends a claim
 * through getTimeGiftViewModel or routes to the web page.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.GetTimeGiftViewModel;
import com.pelnoro.healthy.healthy.WelfareCouponAdapter;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.data.CouponInfoData;
import com.pelnoro.healthy.healthy.data.CouponItemData;
import com.pelnoro.healthy.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed coupons of the time slot chosen in the row above (LimitedWelfareTimeLineViewHolder,
 * index Constant.position), in a horizontal list. The list's scroll place is kept in
 * Constant.lastPosition and Constant.lastOffset, which the page resets when the slot changes.
 */
@LayoutInject(R.layout.item_welfare_coupon)
public class WelfareCouponViewHolder extends MixViewHolder<List<CouponInfoData>> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    GetTimeGiftViewModel getTimeGiftViewModel;

    public WelfareCouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<CouponInfoData> data) {
        // A new manager on every bind, so the saved scroll place, not the old manager, decides
        // where the list starts.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(get().itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // WelfareCouponItemViewType sends every row to WelfareCouponItemViewHolder.
        WelfareCouponAdapter adapter = new WelfareCouponAdapter(recyclerView, new WelfareCouponItemViewType());
        adapter.setViewModelProvider(viewModelProvider);
        adapter.setDataClickListener(couponClickListener);
        List<BaseMultiData> dataList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // An out-of-range slot index falls back to the first slot. For example,
            // Constant.position 3 with only 2 slots shows slot 0.
            int index = Constant.position >= 0 && Constant.position < data.size() ? Constant.position : 0;
            CouponInfoData couponInfo = data.get(index);
            adapter.setCouponTime(couponInfo.time);
            // A slot with null items gets an empty list, so the row shows no coupons instead of
            // failing.
            if (couponInfo.items != null) {
                for (CouponItemData item : couponInfo.items) {
                    dataList.add(new BaseMultiData(item));
                }
            }
        }
        // An empty or null data list still resets the adapter, which clears coupons left over from
        // an earlier bind.
        adapter.resetDataList(dataList);
        // Set after the data is in place. The offset is the first visible card's left edge, so a
        // saved value of -40 puts that card 40 pixels past the start.
        layoutManager.scrollToPositionWithOffset(Constant.lastPosition, Constant.lastOffset);
        // The holder can be bound again and again. Without this, each bind would stack another
        // listener on the same RecyclerView.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Only the idle state is saved, so positions passing by during a fling are not
                // stored.
                View first = layoutManager.getChildAt(0);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && first != null) {
                    // The adapter position of the leftmost attached child together with its left
                    // edge is enough to restore the place. For example, item 2 at left -40 is
                    // saved as 2 and -40.
                    Constant.lastPosition = layoutManager.getPosition(first);
                    Constant.lastOffset = first.getLeft();
                }
            }
        });
    }

    /**
     * The coupon button claims a coupon not yet claimed (status 0) and opens the link of a claimed
     * one (status 1); a used coupon (status 2) does nothing.
     */
    private IDataClickListener<BaseMultiData> couponClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Only clicks on the coupon button count, and a click is dropped whenever
            // ClickUtil.isNotFastClick() returns false.
            if (view.getId() != R.id.ll_coupon_btn || !ClickUtil.isNotFastClick()) {
                return;
            }
            // This cast holds because showViewData only wraps CouponItemData objects.
            CouponItemData item = (CouponItemData) data.getData();
            if (item.status == 0) {
                // Claims are sent by item id and planId.
                getTimeGiftViewModel.requestGetTimeGift(item.id, item.planId);
            } else if (item.status == 1) {
                ARouter.getInstance().build("/Healthy/Web").withString("url", item.linkUrl).navigation();
            }
        }
    };

    /**
     * Every item type maps to the same holder class, so the list has a single kind of row.
     */
    public class WelfareCouponItemViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int itemType) {
            return WelfareCouponItemViewHolder.class;
        }
    }
}
