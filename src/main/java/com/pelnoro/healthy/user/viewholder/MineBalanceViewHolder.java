/*
 * Fills the balance row of the user center from UserCenterData. The rights amount is scaled down
 * by 10000 with a 万 suffix once it reaches 10000. The guarantee, coupon and point counts are shown
 * as received, and the service count is the size of my_service. The number and title of the
 * service entry are hidden together when there are no services.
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
import com.pelnoro.healthy.user.data.UserService;

import java.util.List;

@LayoutInject(R.layout.item_mine_balance)
public class MineBalanceViewHolder extends MixViewHolder<UserCenterData> {
    @ListenClickEvent
    @ViewInject(R.id.tv_rights)
    TextView tvRights;
    @ListenClickEvent
    @ViewInject(R.id.tv_guarantee_num)
    TextView tvGuaranteeNum;
    @ListenClickEvent
    @ViewInject(R.id.tv_coupon_num)
    TextView tvCouponNum;
    @ListenClickEvent
    @ViewInject(R.id.tv_point)
    TextView tvPoint;
    @ListenClickEvent
    @ViewInject(R.id.tv_service_num)
    TextView tvServiceNum;
    @ViewInject(R.id.tv_service_title)
    TextView tvServiceTitle;

    public MineBalanceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(UserCenterData data) {
        // Below 10000 the original string is shown unchanged, and an empty value skips scaling and
        // is shown as is.
        String rights = data.equityTotalFee;
        // A non-empty equityTotalFee must parse as a float.
        float rightsF = TextUtils.isEmpty(rights) ? 0 : Float.parseFloat(rights);
        // The cast binds before the division, so this is integer division and the digits are
        // truncated, not rounded. From 10000 up to 999999 two decimals are kept: 123456.7 gives
        // 123456 / 100 = 1234, then 12.34, shown as "12.34万". From 1000000 one decimal is kept:
        // 2345678 gives 2345, then 234.5, shown as "234.5万".
        if (rightsF >= 10000) {
            float rightsShow = 0;
            if (rightsF >= 1000000) {
                rightsShow = (int) rightsF / 1000;
                rightsShow /= 10f;
            } else {
                rightsShow = (int) rightsF / 100;
                rightsShow /= 100F;
            }
            rights = rightsShow + "万";
        }
        tvRights.setText(rights);
        // These three counts are shown exactly as received, with no formatting.
        tvGuaranteeNum.setText(data.guaranteeCount);
        tvCouponNum.setText(data.cardCount);
        tvPoint.setText(data.accountSum);
        List<UserService> my_service = data.my_service;
        // Null and empty are treated the same, and both views are hidden together; GONE also frees
        // their space.
        if (my_service == null || my_service.size() == 0) {
            tvServiceNum.setVisibility(View.GONE);
            tvServiceTitle.setVisibility(View.GONE);
        } else {
            // The count comes from the list length, unlike the header holder, which uses the
            // serviceCount string.
            tvServiceNum.setText(Integer.toString(my_service.size()));
            tvServiceNum.setVisibility(View.VISIBLE);
            tvServiceTitle.setVisibility(View.VISIBLE);
        }
    }
}
