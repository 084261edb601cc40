/*
 * Binds an AttachInfoData to an attachment row with a center-cropped image and summary text.
 * isBottomAttachInfo sets the row background: the bottom row gets a bottom-rounded drawable and
 * any other row a plain white fill. This complements the top-only rounding ActiveImgViewHolder
 * uses when a message has attachments.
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
import com.pelnoro.healthy.message.msglist.data.AttachInfoData;

@LayoutInject(R.layout.item_active_attach_info)
public class AttachInfoViewHolder extends MixViewHolder<AttachInfoData> {

    @ViewInject(R.id.tv_attach_summary)
    TextView tvAttachSummary;

    @ViewInject(R.id.iv_attach_img)
    ImageView ivAttachImg;


    public AttachInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(AttachInfoData data) {
        // No placeholder or error drawable is set, so the image stays empty while loading or after
        // a failed load. Disk caching is off as well.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .transform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivAttachImg.getContext()).load(data.image).apply(options).into(ivAttachImg);
        tvAttachSummary.setText(data.summary);
        // Both branches set a background, so a reused holder never keeps the previous row's shape.
        // Setting a plain color replaces any rounded drawable left from an earlier bind.
        if (data.isBottomAttachInfo){
            get().itemView.setBackgroundResource(R.drawable.bg_bottom_radius_white);
        }else {
            get().itemView.setBackgroundColor(get().itemView.getResources().getColor(R.color.white));
        }
    }
}
