/*
 * Binds the header of the user center: avatar, name, masked phone number, organisation role,
 * family count, account figures, order badges and the adviser entry. showViewData runs the user,
 * family, balance, order and adviser steps in turn, and each step writes only to its own views.
 * Amounts go through toBigNumber, which scales large values and trims trailing zero decimals. Many
 * views are marked @ListenClickEvent, but the holder sets no click handling itself.
 */
package com.pelnoro.healthy.user.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.UserCenterData;

@LayoutInject(R.layout.item_mine_head)
public class MineHeadViewHolder extends MixViewHolder<UserCenterData> {
    @ListenClickEvent
    @ViewInject(R.id.iv_avator)
    ImageView ivUserAvator;
    @ViewInject(R.id.village_doctor_name)
    TextView roleName;
    @ViewInject(R.id.tv_closed_order_num)
    TextView tvClosedOrderNum;
    @ViewInject(R.id.tv_complete_order_num)
    TextView tvCompleteOrderNum;
    @ViewInject(R.id.tv_unreceived_order_num)
    TextView tvUnreceivedOrderNum;
    @ViewInject(R.id.tv_unpaid_order_num)
    TextView tvUnpaidOrderNum;
    @ViewInject(R.id.tv_service_title)
    TextView tvServiceTitle;
    @ViewInject(R.id.tv_coupon_num)
    TextView tvCouponNum;
    @ViewInject(R.id.tv_service_num)
    TextView tvServiceNum;
    @ViewInject(R.id.tv_guarantee_num)
    TextView tvGuaranteeNum;
    @ViewInject(R.id.tv_rights)
    TextView tvRights;
    @ViewInject(R.id.tv_point)
    TextView tvPoint;
    @ListenClickEvent
    @ViewInject(R.id.setting)
    View setting;
    @ListenClickEvent
    @ViewInject(R.id.tv_to_real_name)
    TextView tvToRealName;
    @ListenClickEvent
    @ViewInject(R.id.tv_user_name)
    TextView tvUserName;
    @ListenClickEvent
    @ViewInject(R.id.tv_user_cellphone)
    TextView tvUserCellphone;
    @ListenClickEvent
    @ViewInject(R.id.tv_family_num)
    TextView tvFamilyNum;
    @ListenClickEvent
    @ViewInject(R.id.tv_family_add)
    TextView tvFamilyAdd;
    @ListenClickEvent
    @ViewInject(R.id.adviser_bg)
    View topAdviserTv;
    @ListenClickEvent
    @ViewInject(R.id.right_bg)
    View bgRight;
    @ListenClickEvent
    @ViewInject(R.id.guarantee_bg)
    View bgGuarantee;
    @ListenClickEvent
    @ViewInject(R.id.coupon_bg)
    View bgCoupon;
    @ListenClickEvent
    @ViewInject(R.id.point_bg)
    View bgPoint;
    @ListenClickEvent
    @ViewInject(R.id.service_bg)
    View bgService;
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
    @ListenClickEvent
    @ViewInject(R.id.iv_payment_qrcode)
    ImageView ivPaymentQrcode;

    public MineHeadViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * familyCount, when not empty, must parse as an integer after trimming. Zero or a negative
     * count shows the add prompt instead of the count, so "0" and "" look the same.
     */
    @Override
    public void showViewData(UserCenterData data) {
        //用户信息
        showUserInfo(data);
        //家庭信息
        if (TextUtils.isEmpty(data.familyCount)
                || Integer.parseInt(data.familyCount.trim()) <= 0) {
            // INVISIBLE rather than GONE keeps the space reserved, so the count and the add prompt
            // swap in place.
            tvFamilyNum.setVisibility(View.INVISIBLE);
            tvFamilyAdd.setVisibility(View.VISIBLE);
        } else {
            tvFamilyNum.setText(data.familyCount.trim() + "位家人");
            tvFamilyNum.setVisibility(View.VISIBLE);
            tvFamilyAdd.setVisibility(View.INVISIBLE);
        }
        //账户信息
        showBalanceInfo(data);
        //订单信息
        showOrderInfo(data);
        //Adviser
        if (!TextUtils.isEmpty(data.adviserUrl)) {
            // The adviser entry appears only when adviserUrl is non-empty; GONE collapses its
            // space when it is hidden.
            topAdviserTv.setVisibility(View.VISIBLE);
        } else {
            topAdviserTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the avatar, name and phone number, plus the organisation role when there is one.
     */
    private void showUserInfo(UserCenterData data) {
        // The avatar is center-cropped and then circle-cropped. The default avatar covers loading,
        // a null headimg and errors.
        RequestOptions avatorOptions = new RequestOptions()
                .transforms(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.default_user_avator)
                .fallback(R.mipmap.default_user_avator)
                .error(R.mipmap.default_user_avator)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(get().itemView.getContext()).load(data.headimg).apply(avatorOptions).into(ivUserAvator);
        // With no name, the name is cleared and the real-name prompt is shown in the same reserved
        // space.
        if (!TextUtils.isEmpty(data.name)) {
            tvUserName.setText(data.name);
            tvToRealName.setVisibility(View.INVISIBLE);
        } else {
            tvUserName.setText("");
            tvToRealName.setVisibility(View.VISIBLE);
        }
        // An empty mobile leaves the view's current text as it is.
        if (!TextUtils.isEmpty(data.mobile)) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // becomes "138****5678". A non-empty mobile needs at least seven characters.
            String mobile = data.mobile.substring(0, 3) + "****" + data.mobile.substring(7);
            tvUserCellphone.setText(mobile);
        }
        // orgId must be non-null whenever role is set. The role is shown only when orgId is not
        // "0" and orgName is non-empty.
        if (null != data.role && !data.role.orgId.equals("0") && !TextUtils.isEmpty(data.role.orgName)) {
            roleName.setVisibility(View.VISIBLE);
            roleName.setText(data.role.orgName);
        } else {
            roleName.setVisibility(View.GONE);
        }
    }

    private void showBalanceInfo(UserCenterData data) {
        // Rights and points are formatted with toBigNumber; guarantee and coupon counts are shown
        // raw.
        tvRights.setText(toBigNumber(data.equityTotalFee));
        tvGuaranteeNum.setText(data.guaranteeCount);
        tvCouponNum.setText(data.cardCount);
        tvPoint.setText(toBigNumber(data.accountSum));
        // An empty serviceCount shows "0" rather than a blank.
        if (!TextUtils.isEmpty(data.serviceCount)) {
            tvServiceNum.setText(data.serviceCount);
        } else {
            tvServiceNum.setText("0");
        }
    }

    /**
     * A null or empty input returns "0", and any other input must parse as a float. Values below
     * 10000 keep their own string, so "9999.00" becomes "9999" and "12.50" becomes "12.5". From
     * 10000 the value is truncated like in MineBalanceViewHolder: 123400 gives 1234, then 12.34,
     * shown as "12.34万". 120000 gives 12.0f, whose string "12.0" is left unchanged, giving
     * "12.0万".
     */
    private String toBigNumber(String number) {
        if (null == number || number.equals("")) return "0";
        String rights = number;
        float rightsF = Float.parseFloat(rights);
        boolean showWan = false;
        if (rightsF >= 10000) {
            showWan = true;
            float rightsShow = 0;
            if (rightsF >= 1000000) {
                rightsShow = (int) rightsF / 1000;
                rightsShow /= 10f;
            } else {
                rightsShow = (int) rightsF / 100;
                rightsShow /= 100F;
            }
            rights = "" + rightsShow;
        }
        // Splits on a literal dot; the backslashes escape the regex metacharacter.
        String[] splited = rights.split("\\.");
        if (splited.length > 1) {
            // Only an exact "00" fraction is dropped. A fraction of two or more digits whose
            // second digit is 0 is cut to its first digit, so "12.300" becomes "12.3", while a
            // one-digit "0" stays.
            if (splited[1].equals("00")) {
                rights = splited[0];
            } else if (splited[1].length() > 1 && splited[1].charAt(1) == '0') {
                rights = splited[0] + "." + splited[1].charAt(0);
            }
        }
        return showWan ? rights + "万" : rights;
    }

    /**
     * Each of the four order badges is hidden when its count is empty or exactly "0" after
     * trimming. Otherwise the untrimmed string is shown.
     */
    private void showOrderInfo(UserCenterData data) {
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
