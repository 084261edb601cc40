/*
 * Binds one entrance tile: it shows the title, loads the image with 4 dp rounded corners, and
 * attaches a WebOnClickListener to the whole tile. showViewData picks the view model for that
 * listener from the url prefix and then calls setImage. Each rebind replaces the listener built
 * for the previous item.
 */
package com.pelnoro.healthy.healthy.viewholder;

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
import com.pelnoro.healthy.healthy.data.EntranceData;
import com.pelnoro.healthy.home.MiniAppViewModel;

@LayoutInject(R.layout.item_entrance)
public class EntranceItemViewHolder extends MixViewHolder<EntranceData> {
    @ViewInject(R.id.itemImg)
    ImageView itemImg;
    @ViewInject(R.id.itemLayout)
    LinearLayout itemLayout;
    @ViewInject(R.id.itemDes)
    TextView itemDes;

    private WebOnClickListener webOnClickListener;
    private ShowEquityDialogViewModel viewModel;
    private MiniAppViewModel miniAppViewModel;

    public EntranceItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(EntranceData data) {
        // A url that starts with the mini-program scheme prefix gets miniAppViewModel, and every
        // other url, web links included, gets viewModel. A null url throws NullPointerException
        // here, before the title or image is set.
        if(data.url.startsWith("uniondrughealthy://MiniProgram")){
            webOnClickListener = new WebOnClickListener(get().itemView.getContext(), miniAppViewModel, data.url, data);
        }else {
            webOnClickListener = new WebOnClickListener(get().itemView.getContext(), viewModel, data.url, data);
        }
        itemDes.setText(data.title);
        setImage(itemImg,data.image);
            // The listener sits on itemLayout, so a tap anywhere on the tile triggers it, not only
            // a tap on the image.
            itemLayout.setOnClickListener(webOnClickListener);
    }
    public void setImage(ImageView imageView, String imgurl) {
        // CenterCrop runs before RoundedCorners in the transformation below, so the corners are
        // cut on the already cropped bitmap. The reverse order would crop the rounded corners
        // away.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(get().itemView.getContext(), 4));
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // asBitmap makes Glide decode a single frame, so an animated image shows as a still. The
        // RESOURCE strategy above keeps the transformed bitmap on disk, so a rebind with the same
        // url skips the crop and rounding.
        Glide.with(get().itemView.getContext()).asBitmap().load(imgurl).apply(options).into(imageView);
    }
}
