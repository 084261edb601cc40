/*
 * Binds the four order-status badges of the user center from UserCenterData, with the same rules
 * as the order step of MineHeadViewHolder. Each badge is hidden when its count is empty or "0",
 * and is otherwise shown with the raw count. The entry views are marked for click listening, and
 * the holder adds no click handling of its own.
 */
package com.pelnoro.healthy.user.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.UserCenterData;

@LayoutInject(R.layout.item_mine_order)
public class MineOrderViewHolder extends MixViewHolder<UserCenterData> {
    /**
     * Badge views whose text and visibility change with the data.
     */
    @ViewInject(R.id.tv_closed_order_num)
    TextView tvClosedOrderNum;
    @ViewInject(R.id.tv_complete_order_num)
    TextView tvCompleteOrderNum;
    @ViewInject(R.id.tv_unreceived_order_num)
    TextView tvUnreceivedOrderNum;
    @ViewInject(R.id.tv_unpaid_order_num)
    TextView tvUnpaidOrderNum;
    @ListenClickEvent
    @ViewInject(R.id.tv_my_order_all_entry)
    TextView tvOrderAllEntry;
    @ListenClickEvent
    @ViewInject(R.id.btn_unpaid_order_entry)
    TextView tvUnpaidOrder;
    @ListenClickEvent
    @ViewInject(R.id.btn_unreceived_order_entry)
    TextView tvUnreceivedOrder;
    @ListenClickEvent
    @ViewInject(R.id.btn_complete_order_entry)
    TextView tvCompleteOrder;
    @ListenClickEvent
    @ViewInject(R.id.btn_closed_order_entry)
    TextView tvClosedOrder;

    public MineOrderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * The check trims, but the shown text does not: " 0 " hides the badge, " 3 " is shown with its
     * spaces, and "03" is shown because only an exact "0" hides. GONE collapses the badge's space.
     */
    @Override
    public void showViewData(UserCenterData data) {
        if (TextUtils.isEmpty(data.order_wait_pay)
                || data.order_wait_pay.trim().equals("0")) {
            tvUnpaidOrderNum.setVisibility(View.GONE);
        } else {
            tvUnpaidOrderNum.setText(data.order_wait_pay);
            tvUnpaidOrderNum.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.order_wait_receive)
                || data.order_wait_receive.trim().equals("0")) {
            tvUnreceivedOrderNum.setVisibility(View.GONE);
        } else {
            tvUnreceivedOrderNum.setText(data.order_wait_receive);
            tvUnreceivedOrderNum.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.order_complete)
                || data.order_complete.trim().equals("0")) {
            tvCompleteOrderNum.setVisibility(View.GONE);
        } else {
            tvCompleteOrderNum.setText(data.order_complete);
            tvCompleteOrderNum.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.order_closure)
                || data.order_closure.trim().equals("0")) {
            tvClosedOrderNum.setVisibility(View.GONE);
        } else {
            tvClosedOrderNum.setText(data.order_closure);
            tvClosedOrderNum.setVisibility(View.VISIBLE);
        }
    }
}
