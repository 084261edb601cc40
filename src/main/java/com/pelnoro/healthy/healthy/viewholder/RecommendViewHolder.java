/*
 * Binds one recommendation item in a list. It loads the item image through Glide with a rounded,
 * center-cropped style and shows the title. It shows the original price as a struck-through
 * subtitle only when it differs from the current price. The current price is shown with a yen
 * prefix, or the price view is hidden when there is no price.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.RecommendData;

@LayoutInject(R.layout.item_recommend)
public class RecommendViewHolder extends MixViewHolder<RecommendData> {

    @ViewInject(R.id.iv_recommend)
    ImageView ivRecommend;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_sub_title)
    TextView tvSubTitle;

    @ViewInject(R.id.tv_price)
    TextView tvPrice;

    public RecommendViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(RecommendData data) {
        // The 10 dp corner radius is converted to pixels for the current screen density, because
        // RoundedCorners works in pixels.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(ivRecommend.getContext(), 10));
        // The placeholder, fallback and error options all use the same default image. So a pending
        // load, a null imageUrl (fallback) and a failed load look the same. With
        // DiskCacheStrategy.NONE nothing is written to disk, so rebinding an item loads the image
        // again unless it is still in memory.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(ivRecommend.getContext())
                .load(data.imageUrl)
                .apply(options)
                .into(ivRecommend);

        // Every bind sets the title, subtitle and price, because a recycled holder still shows the
        // values from its previous item.
        tvTitle.setText(data.title);

        // If origin "99" and current "79", the subtitle shows a struck-through "99" and the price
        // shows "¥79". If both are "79", the subtitle is hidden.
        if (data.originPrice.equals(data.currentPrice)) {
            // INVISIBLE, not GONE, keeps the subtitle's space so the row layout stays the same
            // whether or not there is a discount.
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(data.originPrice);
            // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
            // passed in again together with the strike-through.
            tvSubTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // TextUtils.isEmpty is true for both null and "". The price row is removed entirely (GONE)
        // when there is no current price.
        if (TextUtils.isEmpty(data.currentPrice)) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setText("¥" + data.currentPrice);
            tvPrice.setVisibility(View.VISIBLE);
        }
    }
}
