/*
 * Binds a full-width banner image loaded through Glide and makes it clickable. Each bind resets
 * the image's layout size and loads data.image as a bitmap with a center crop plus corners rounded
 * by 18 dp. A default icon shows while loading, on a null source or on error. Finally, a fresh
 * WebOnClickListener built from data.url is installed.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebOnClickListener;
import com.pelnoro.healthy.healthy.data.AdviserBannerData;

@LayoutInject(R.layout.item_adviser_banner)
public class AdviserBannerViewHolder extends MixViewHolder<AdviserBannerData> {

    @ViewInject(R.id.adviserBanner) ImageView adviserBanner;
    private WebOnClickListener webOnClickListener;

    public AdviserBannerViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(AdviserBannerData data) {
        // Width fills the parent and height wraps the loaded image; this is reapplied on each bind
        // so a recycled view does not keep an older size.
        ViewGroup.LayoutParams layoutParams = adviserBanner.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adviserBanner.setLayoutParams(layoutParams);
        // 18 dp is converted to pixels for the current density (for example, 54 px on a 3x
        // screen), since RoundedCorners takes a pixel radius.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(
            get().itemView.getContext(), 18));
        // Transformations run in order, center crop first and then rounding. RESOURCE disk caching
        // stores the transformed result, and SIZE_ORIGINAL requests the source dimensions instead
        // of the view's.
        RequestOptions options = new RequestOptions().priority(Priority.HIGH)
            .placeholder(R.mipmap.adviser_default_icon)
            .fallback(R.mipmap.adviser_default_icon)
            .error(R.mipmap.adviser_default_icon).transform(
                new MultiTransformation<>(new CenterCrop(), roundedCorners))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(Target.SIZE_ORIGINAL);
        Glide.with(get().itemView.getContext()).asBitmap().load(data.image).apply(options)
            .into(new BitmapImageViewTarget(adviserBanner) {
                @Override
                public void onResourceReady(Bitmap resource,
                    Transition<? super Bitmap> transition) {
                    // Overriding onResourceReady without calling super sets the bitmap directly,
                    // so no transition animation is played.
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    adviserBanner.setImageDrawable(drawable);
                }
            });
        webOnClickListener = new WebOnClickListener(get().itemView.getContext(), null, data.url, null);
        adviserBanner.setOnClickListener(webOnClickListener);
    }
}
