/*
 * Binds one GiftData coupon to a list row built from the item_coupon layout, with views found
 * through the framework's injection annotations. showViewData fills the four text fields, then
 * uses the status to choose the button label, every text colour and the button background. Status
 * 2 also greys the whole row's background and disables the button.
 */
package com.pelnoro.healthy.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.GiftData;

@LayoutInject(R.layout.item_coupon)
public class MarketingDialogViewHolder extends MixViewHolder<GiftData> {

    @ViewInject(R.id.tv_coupon_title)
    TextView tvCouponTitle;
    @ViewInject(R.id.tv_coupon_des)
    TextView tvCouponDes;
    @ViewInject(R.id.tv_coupon_time)
    TextView tvCouponTime;
    @ViewInject(R.id.tv_coupon_number)
    TextView tvCouponNumber;
    /**
     * Only this container carries ListenClickEvent; the inner tvCouponBtn is styled per status but
     * is not itself marked for click events.
     */
    @ViewInject(R.id.ll_coupon_btn)
    @ListenClickEvent
    LinearLayout llCouponBtn;
    @ViewInject(R.id.tv_coupon_btn)
    TextView tvCouponBtn;
    @ViewInject(R.id.item_view)
    LinearLayout itemView;


    /**
     * Construction is left entirely to MixViewHolder; this class adds no state of its own beyond
     * the injected views.
     */
    public MarketingDialogViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }
    @Override
    public void showViewData(GiftData data) {
        tvCouponTitle.setText(data.cardName);
        tvCouponDes.setText(data.schemeName);
        tvCouponTime.setText(data.expire);
        tvCouponNumber.setText(data.deductAmount);
        // Only statuses 0, 1 and 2 are styled; any other value updates the four texts above but
        // leaves colours, backgrounds and the enabled state as they already were on this row.
        switch (data.status) {
            case 0:   //未使用
                // Status 0 gives a solid orange button with white text, a black title, orange
                // description and amount, and a gray expiry time.
                tvCouponBtn.setText("领取");
                tvCouponTitle.setTextColor(get().itemView.getResources().getColor(R.color.text_color_black));
                tvCouponDes.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                tvCouponTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_color_gray));
                tvCouponNumber.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                tvCouponBtn.setTextColor(get().itemView.getResources().getColor(R.color.white));
                tvCouponBtn.setBackground(get().itemView.getResources().getDrawable(R.drawable.dialog_radius_orange_fulled));
                break;
            case 1:     //已领取
                // Status 1 keeps the text colours of status 0 and differs only in the button:
                // orange text on an orange-bordered background instead of the solid fill.
                tvCouponBtn.setText("去使用");
                tvCouponTitle.setTextColor(get().itemView.getResources().getColor(R.color.text_color_black));
                tvCouponDes.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                tvCouponTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_color_gray));
                tvCouponNumber.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                tvCouponBtn.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                tvCouponBtn.setBackground(get().itemView.getResources().getDrawable(R.drawable.dialog_orange_border));
                break;
            case 2:     //已使用
                // Status 2 paints every text in line_color_2, uses a gray-bordered white button,
                // and swaps the row background for the gray coupon image.
                tvCouponBtn.setText("已用完");
                tvCouponTitle.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
                tvCouponDes.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
                tvCouponTime.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
                tvCouponNumber.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
                tvCouponBtn.setTextColor(get().itemView.getResources().getColor(R.color.line_color_2));
                tvCouponBtn.setBackground(get().itemView.getResources().getDrawable(R.drawable.dialog_gray_border_white_bg));
                itemView.setBackground(get().itemView.getResources().getDrawable(R.mipmap.coupon_bg_gray));
                tvCouponBtn.setEnabled(false);
                break;
        }
    }
}
