/*
 * Binds one hot-service tile. It loads the image cropped with 10 dp rounded corners, showing the
 * small default image while loading, when the url is null or when loading fails. Taps go to a
 * WebOnClickListener built from the entry's url. Each bind builds a new listener, replacing the
 * one from the previously bound entry.
 */
package com.pelnoro.healthy.healthy.viewholder;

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
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebOnClickListener;
import com.pelnoro.healthy.healthy.data.HomeVipData;

@LayoutInject(R.layout.item_hotservice)
public class HotServiceItemViewHolder extends MixViewHolder<HomeVipData> {

    @ViewInject(R.id.iv_hot_service)
    ImageView ivService;
    private WebOnClickListener webOnClickListener;


    public HotServiceItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(HomeVipData data) {
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(HealthyApplication.get(), 10));
        // RESOURCE keeps the cropped, rounded result on disk, unlike the three-image holder, which
        // caches nothing on disk. A rebind with the same url therefore skips the transformation.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.hot_service_default_small)
                .fallback(R.mipmap.hot_service_default_small)
                .error(R.mipmap.hot_service_default_small)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(ivService.getContext()).load(data.image).apply(options).into(ivService);

        // No view model is passed; the listener gets the context, the url and the entry itself.
        webOnClickListener = new WebOnClickListener(get().itemView.getContext(), null, data.url, data);
        ivService.setOnClickListener(webOnClickListener);
    }
}
