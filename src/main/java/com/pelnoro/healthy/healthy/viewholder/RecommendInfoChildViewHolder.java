/*
 * Binds one recommended goods item: its title, a cover image loaded with Glide and cropped with
 * rounded corners, and a tap handler on that image. The handler is a WebOnClickListener built from
 * the item's linkUrl. Everything is redone on each bind, so a reused holder reflects only the
 * latest item.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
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
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebOnClickListener;
import com.pelnoro.healthy.healthy.data.RecommendInfoGoodsList;

@LayoutInject(R.layout.item_recommend_info_child)
public class RecommendInfoChildViewHolder extends MixViewHolder<RecommendInfoGoodsList> {

    @ViewInject(R.id.iv_recommend)
    ImageView ivRecommend;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    /**
     * Rebuilt on every bind and used only to set the image's click listener.
     */
    private WebOnClickListener webOnClickListener;

    public RecommendInfoChildViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(RecommendInfoGoodsList recommendInfoGoodsList) {
        tvName.setText(recommendInfoGoodsList.title);
        // The corner radius is 10 dp turned into pixels using the application from
        // HealthyApplication.get() as the context, since RoundedCorners takes a pixel radius.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(HealthyApplication.get(), 10));
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already-cropped
        // image and show at the view's edges. DiskCacheStrategy.RESOURCE stores the transformed
        // result on disk rather than the source.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(ivRecommend.getContext())
                .load(recommendInfoGoodsList.imageUrl)
                .apply(options)
                .into(ivRecommend);

        // Built from the item view's context, null, the link and the whole item. Setting it on the
        // image replaces any listener from an earlier bind.
        webOnClickListener = new WebOnClickListener(get().itemView.getContext(),
                null, recommendInfoGoodsList.linkUrl,recommendInfoGoodsList);
        ivRecommend.setOnClickListener(webOnClickListener);
    }
}
