/*
 * Binds one UserService entry to a row with an icon and a title. The image request center-crops
 * the picture, loads it with high priority and uses a default image while loading, when the URL is
 * null and when loading fails.
 */
package com.pelnoro.healthy.user.viewholder;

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
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.UserService;

@LayoutInject(R.layout.item_user_service)
public class UserServiceViewHolder extends MixViewHolder<UserService> {

    @ViewInject(R.id.iv_service_icon)
    ImageView ivServiceIcon;
    @ViewInject(R.id.tv_service_name)
    TextView tvServiceName;

    public UserServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(UserService data) {

        // centerCrop is set inside the options here, and no corner rounding is applied, so these
        // icons keep square corners unlike the other cells in this package. NONE keeps the image
        // out of the disk cache.
        RequestOptions options = new RequestOptions().centerCrop().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivServiceIcon.getContext()).load(data.imageUrl).apply(options).into(ivServiceIcon);
        // The title is set directly from the model, with no check for null or empty values.
        tvServiceName.setText(data.title);

    }
}
