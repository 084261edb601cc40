/*
 * Binds an ActiveImgData to an item that shows a header image and a title. isBottomRadius picks
 * both the item background and which image corners are rounded, so an item followed by attachments
 * rounds only its top. Images load through Glide with a corner transform of 4.0f and a center
 * crop.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.GlideCornerTransform;
import com.pelnoro.healthy.message.msglist.data.ActiveImgData;

@LayoutInject(R.layout.item_active_img)
public class ActiveImgViewHolder extends MixViewHolder<ActiveImgData> {

    @ViewInject(R.id.iv_active_img)
    ImageView ivActiveImg;

    @ViewInject(R.id.tv_active_title)
    TextView tvActiveTitle;



    public ActiveImgViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }


    @Override
    public void showViewData(ActiveImgData data) {
        // A new transform is built on every bind because its excepted corners depend on this
        // item's flag, and holders are reused across items.
        GlideCornerTransform transform = new GlideCornerTransform(ivActiveImg.getContext(), 4.0f);
        if (data.isBottomRadius){
            //全部圆角
            transform.setExceptCorner(false, false, false, false);
            get().itemView.setBackgroundResource(R.drawable.dialog_common_bg);
        }else {
            //上部分圆角
            transform.setExceptCorner(false, false, true, true);
            get().itemView.setBackgroundResource(R.drawable.bg_top_radius_white);
        }
        // MultiTransformation applies its transforms in order, so the corners are rounded first
        // and CenterCrop runs on that result. Disk caching is off, so an image not held in memory
        // is fetched again.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .transform(new MultiTransformation(transform,new CenterCrop()))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivActiveImg.getContext()).load(data.headImg).apply(options).into(ivActiveImg);
        tvActiveTitle.setText(data.title);
    }

}
