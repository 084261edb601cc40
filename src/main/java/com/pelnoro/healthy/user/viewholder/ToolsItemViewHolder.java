/*
 * Binds one UserTools entry to a grid cell: its name, an icon with rounded corners, and a click
 * handler. The URL prefix decides which view model goes to the WebOnClickListener. A URL that
 * starts with the mini-program scheme gets miniAppViewModel, and every other URL gets the
 * ShowEquityDialogViewModel field. setImage loads the icon as a bitmap and caches the transformed
 * result on disk.
 */
package com.pelnoro.healthy.user.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelnoro.healthy.WebOnClickListener;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.home.MiniAppViewModel;
import com.pelnoro.healthy.user.data.UserTools;

@LayoutInject(R.layout.item_tool)
public class ToolsItemViewHolder extends MixViewHolder<UserTools> {
    @ViewInject(R.id.itemLayout)
    LinearLayout itemLayout;
    @ViewInject(R.id.itemImg)
    ImageView itemImg;
    @ViewInject(R.id.itemDes)
    TextView itemDes;
    private WebOnClickListener webOnClickListener;
    private ShowEquityDialogViewModel viewModel;
    private MiniAppViewModel miniAppViewModel;

    public ToolsItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);

    }

    @Override
    public void showViewData(UserTools data) {
        // data.url must not be null, because startsWith is called on it. The prefix check is
        // case-sensitive.
        if (data.url.startsWith("uniondrughealthy://MiniProgram")) {
            // A new listener is built on every bind, so a recycled cell always handles the URL of
            // the item it currently shows.
            webOnClickListener = new WebOnClickListener(get().itemView.getContext(), miniAppViewModel, data.url, null);
        } else {
            webOnClickListener = new WebOnClickListener(get().itemView.getContext(), viewModel, data.url, null);
        }
        itemDes.setText(data.name);
        setImage(itemImg, data.icon);
        // The listener goes on the whole item layout, so a tap anywhere in the cell, not only on
        // the icon, starts it.
        itemLayout.setOnClickListener(webOnClickListener);
    }

    public void setImage(ImageView image, String img) {

        // This cell uses a 4 dp radius, smaller than the 8 dp used on the store and welfare cards.
        RoundedCorners centers = new RoundedCorners(SizeUtil.dipToPx(get().itemView.getContext(), 4F));
        RequestOptions options = new RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation(new CenterCrop(), centers))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // asBitmap makes Glide decode the icon as a still bitmap, so an animated image shows a
        // single frame here.
        Glide.with(get().itemView.getContext()).asBitmap()
                .load(img)
                .apply(options).into(image);
    }
}
