/*
 * Binds the order summary card on the checkout page: shop name, item count, total price and a
 * nested list of price rows. Each bind creates a new row list, layout manager and
 * CheckOutDetailAdapter. Rows are added in a fixed order: goods amount, then each coupon, then
 * each voucher, then direct payment when present. The finished list is handed to the adapter in
 * one resetDataList call. The nested list always uses CheckOutDetailViewHolder for its rows.
 */
package com.pelnoro.healthy.trading.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.CheckOutDetailAdapter;
import com.pelnoro.healthy.trading.data.DiscountData;
import com.pelnoro.healthy.trading.data.RespondOrderDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算页 订单详情
 */

@LayoutInject(R.layout.item_check_out)
public class CheckOutViewHolder extends MixViewHolder<RespondOrderDetailData> {

    @ViewInject(R.id.shop_name_tv)
    TextView shopName;
    @ViewInject(R.id.goods_amount_tv)
    TextView goodsAmount;
    @ViewInject(R.id.total_price_tv)
    TextView totalPrice;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    List<BaseMultiData> dataList;
    CheckOutDetailAdapter adapter;


    public CheckOutViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(RespondOrderDetailData data) {
        // The list and adapter are rebuilt on every bind, so rows from a previously bound order
        // cannot carry over when this holder is reused.
        dataList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(HealthyApplication.get()));
        adapter = new CheckOutDetailAdapter(recyclerView, new CheckOutDetailViewType());
        recyclerView.setAdapter(adapter);
        shopName.setText(data.storeName);
        goodsAmount.setText(getGoodsAmountText(String.valueOf(data.goodsTotal)));
        // The total is formatted as a non-discount amount, "¥" then the number, and like every
        // amount it must not be null or empty, or appendSpan throws.
        totalPrice.setText(isDiscountPrice(false, data.amount));

        // The first row is always the goods amount and is built with false. Coupon and voucher
        // rows are built with true, which makes CheckOutDetailViewHolder show them as discounts.
        dataList.add(new BaseMultiData(new DiscountData(false, "商品金额", data.totalAmount)));
        //优惠券
        if (data.coupon != null && data.coupon.size() > 0) {
            for (int i = 0; i < data.coupon.size(); i++) {
                dataList.add(new BaseMultiData(new DiscountData(true, data.coupon.get(i).couponName, data.coupon.get(i).couponAmount)));
            }
        }
        //代金券
        if (data.voucher != null && data.voucher.size() > 0) {
            for (int i = 0; i < data.voucher.size(); i++) {
                dataList.add(new BaseMultiData(new DiscountData(true, data.voucher.get(i).voucherName, data.voucher.get(i).voucherAmount)));
            }
        }
        //直付
        if (data.directAmount != null && !data.directAmount.equals("0.00")) {
            dataList.add(new BaseMultiData(new DiscountData(false, "权益直付", data.directAmount)));
        }

        adapter.resetDataList(dataList);
    }

    private SpannableStringBuilder isDiscountPrice(boolean isDiscount, String price) {

        String priceRmb = "";
        if (isDiscount) {
            priceRmb = "—¥";
        } else {
            priceRmb = "¥";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendSpan(builder, priceRmb, new AbsoluteSizeSpan(12, true));
        appendSpan(builder, price, new AbsoluteSizeSpan(16, true));
        return builder;
    }

    /**
     * For example, goodsTotal 3 gives "共3件商品". Only the "3" gets the 14dp size and the green
     * colour; the fixed words around it are appended without spans.
     */
    private SpannableStringBuilder getGoodsAmountText(String amount) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共");
        appendSpan(builder, amount, new AbsoluteSizeSpan(14, true),
                new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.green)));
        builder.append("件商品");
        return builder;
    }

    /**
     * 给指定文本设置Span
     */
    private void appendSpan(SpannableStringBuilder builder, String txt, Object... spans) {
        if (TextUtils.isEmpty(txt)) {
            throw new IllegalArgumentException();
        }
        if (spans == null || spans.length <= 0) {
            throw new IllegalArgumentException();
        }

        builder.append(txt);
        int end = builder.length();
        int start = end - txt.length();
        for (Object s : spans) {
            builder.setSpan(s, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Ignores viewType, so every row in the nested list is inflated as a CheckOutDetailViewHolder.
     */
    public class CheckOutDetailViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return CheckOutDetailViewHolder.class;
        }
    }

}
