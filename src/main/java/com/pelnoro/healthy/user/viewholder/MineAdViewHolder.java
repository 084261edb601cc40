/*
 * Binds a BannerData to a single ad image. Glide loads data.image, center-crops it and rounds its
 * corners, and the default banner drawable is shown while loading, on error or when the source is
 * null.
 */
package com.pelnoro.healthy.user.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.pelnoro.healthy.data.BannerData;

@LayoutInject(R.layout.item_mine_ad)
public class MineAdViewHolder extends MixViewHolder<BannerData> {
    @ViewInject(R.id.iv_ad)
    ImageView ivAd;

    public MineAdViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(BannerData data) {
        // The 12dp radius is converted to pixels with the view's context, so the rounding scales
        // with screen density.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(ivAd.getContext(), 12));
        // The MultiTransformation crops first and rounds second, so the corners are cut from the
        // already cropped image. DiskCacheStrategy.NONE keeps the banner out of Glide's disk
        // cache.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_banner_img)
                .fallback(R.drawable.default_banner_img)
                .error(R.drawable.default_banner_img)
                .priority(Priority.HIGH)
                .transform(new MultiTransformation(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivAd.getContext()).load(data.image).apply(options).into(ivAd);
    }
}
