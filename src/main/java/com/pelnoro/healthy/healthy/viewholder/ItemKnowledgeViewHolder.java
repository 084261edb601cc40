/*
 * Binds one knowledge card. It loads the image cropped with 10 dp rounded corners, using the small
 * hot-service default image as placeholder, fallback and error image. Taps go to a
 * WebOnClickListener built from the item's url, and each bind replaces the listener from the
 * previous item.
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
import com.pelnoro.healthy.healthy.data.HealthyListList;

@LayoutInject(R.layout.item_knowledge)
public class ItemKnowledgeViewHolder extends MixViewHolder<HealthyListList> {
    @ViewInject(R.id.ivKnowledge)
    ImageView ivKnowledge;
    private WebOnClickListener webOnClickListener;

    public ItemKnowledgeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(HealthyListList data) {
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(HealthyApplication.get(), 10));
        // NONE writes nothing to Glide's disk cache, so once the memory cache no longer holds the
        // image, showing the card again downloads it again.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.hot_service_default_small)
                .fallback(R.mipmap.hot_service_default_small)
                .error(R.mipmap.hot_service_default_small)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivKnowledge.getContext()).load(data.image).apply(options).into(ivKnowledge);

        // Both the view model and the data argument are null here, so the listener receives only
        // the context and the url.
        webOnClickListener = new WebOnClickListener(get().itemView.getContext(), null, data.url, null);
        ivKnowledge.setOnClickListener(webOnClickListener);
    }
}
