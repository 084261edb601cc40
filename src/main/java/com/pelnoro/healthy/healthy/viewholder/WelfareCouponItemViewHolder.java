/*
 * Fills the coupon item's views from one CouponItemData in showViewData: the amount, name and
 * scheme texts, then a button label, a shared text colour and the button's enabled state, all
 * chosen from the status. The fields are looked up from the annotated view ids.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.CouponItemData;

/**
 * One timed coupon: amount, name, scheme and a button whose label follows the status (0 not yet
 * claimed, 1 claimed, 2 used).
 */
@LayoutInject(R.layout.item_welfare_coupon_item)
public class WelfareCouponItemViewHolder extends MixViewHolder<CouponItemData> {
    @ViewInject(R.id.tv_coupon_number)
    TextView tvCouponNumber;
    @ViewInject(R.id.tv_coupon_title)
    TextView tvCouponTitle;
    @ViewInject(R.id.tv_coupon_des)
    TextView tvCouponDes;
    @ViewInject(R.id.ll_coupon_btn)
    @ListenClickEvent
    LinearLayout llCouponBtn;
    @ViewInject(R.id.tv_coupon_btn)
    TextView tvCouponBtn;

    public WelfareCouponItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(CouponItemData data) {
        // The amount is turned into text with String.valueOf and is not formatted further.
        tvCouponNumber.setText(String.valueOf(data.deductAmount));
        tvCouponTitle.setText(data.cardName);
        tvCouponDes.setText(data.schemeName);
        // Starts from the normal coupon colour; only the default branch switches it to gray, and
        // the amount and the button text both take whichever colour is final.
        int textColor = get().itemView.getResources().getColor(R.color.coupon_time_text_color);
        switch (data.status) {
            case 0:
                tvCouponBtn.setText("领取");
                break;
            case 1:
                tvCouponBtn.setText("去使用");
                break;
            // Any status other than 0 or 1 lands here, not only 2, and shows the used-up label.
            default:
                tvCouponBtn.setText("已用完");
                textColor = get().itemView.getResources().getColor(R.color.coupon_text_gray);
                break;
        }
        tvCouponNumber.setTextColor(textColor);
        tvCouponBtn.setTextColor(textColor);
        // Enabled exactly for statuses 0 and 1, the two labels that lead to an action.
        tvCouponBtn.setEnabled(data.status == 0 || data.status == 1);
    }
}
