/*
 * Binds a LogisticsData to an item with an image, a title and a summary line. The image loads
 * through Glide, and default_img is shown whenever no picture is available.
 */
package com.pelnoro.healthy.message.msglist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.message.msglist.data.LogisticsData;

@LayoutInject(R.layout.item_img_logistics)
public class ImgLogisticsViewHolder extends MixViewHolder<LogisticsData> {

    @ViewInject(R.id.iv_logistics_img)
    ImageView ivLogisticsImg;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_summary)
    TextView tvSummary;

    public ImgLogisticsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(LogisticsData data) {
        // default_img covers three cases: placeholder while loading, fallback when imgUrl is null,
        // and error when the load fails. Disk caching is off, so each bind not served from memory
        // fetches the URL again.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .transform(new CenterCrop())
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivLogisticsImg.getContext()).load(data.imgUrl).apply(options).into(ivLogisticsImg);
        // The text is set right after the load request starts, because Glide finishes the image
        // asynchronously.
        tvTitle.setText(data.title);
        tvSummary.setText(data.content);

    }
}
