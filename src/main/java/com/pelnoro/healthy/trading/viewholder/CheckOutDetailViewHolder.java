/*
 * Binds one DiscountData row of the checkout breakdown: a name and an amount. The amount is built
 * as styled text, with a small currency prefix followed by a larger number. Discount rows get a
 * minus sign and orange text, and other rows plain black. appendSpan adds each piece and applies
 * its spans to exactly the text it just appended.
 */
package com.pelnoro.healthy.trading.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.data.DiscountData;

@LayoutInject(R.layout.item_check_out_detail)
public class CheckOutDetailViewHolder extends MixViewHolder<DiscountData> {

    @ViewInject(R.id.discount_name)
    TextView discountName;
    @ViewInject(R.id.discount_amount)
    TextView discount_amount;

    public CheckOutDetailViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(DiscountData data) {
        discountName.setText(data.discountName);
        discount_amount.setText(isDiscountPrice(data.isDiscount, data.discountAmount));
        if (data.isDiscount) {
            discount_amount.setTextColor(HealthyApplication.get().getResources().getColor(R.color.price_orange_text));
        } else {
            discount_amount.setTextColor(HealthyApplication.get().getResources().getColor(R.color.text_color_black));
        }
    }

    /**
     * Builds the prefix and the amount as separate size spans. For example, isDiscount true with
     * price "5.00" gives "—¥" at 12dp followed by "5.00" at 16dp; the true argument makes the
     * sizes density-independent.
     */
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
     * 给指定文本设置Span
     */
    private void appendSpan(SpannableStringBuilder builder, String txt, Object... spans) {
        // TextUtils.isEmpty is also true for null, so a null or empty amount throws
        // IllegalArgumentException here instead of adding a blank span.
        if (TextUtils.isEmpty(txt)) {
            throw new IllegalArgumentException();
        }
        if (spans == null || spans.length <= 0) {
            throw new IllegalArgumentException();
        }

        builder.append(txt);
        // The span range covers only the newly appended text. For example, the builder holds "—¥"
        // (length 2) and "5.00" is appended, so end is 6 and start is 2. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps later appends outside this range.
        int end = builder.length();
        int start = end - txt.length();
        for (Object s : spans) {
            builder.setSpan(s, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
