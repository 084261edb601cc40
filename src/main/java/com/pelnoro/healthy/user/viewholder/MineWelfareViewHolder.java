/*
 * Binds one WelfareData item to a row that shows an icon, a name, the current price and the
 * original price. The icon is loaded with Glide, center-cropped and then given rounded corners. A
 * default icon stands in while loading, when the URL is null and when loading fails.
 */
package com.pelnoro.healthy.user.viewholder;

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
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.WelfareData;

@LayoutInject(R.layout.item_mine_welfare)
public class MineWelfareViewHolder extends MixViewHolder<WelfareData> {
    @ViewInject(R.id.iv_icon)
    ImageView ivIcon;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_curr_price)
    TextView tvCurrPrice;
    @ViewInject(R.id.tv_original_price)
    TextView tvOriginalPrice;
    public MineWelfareViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(final WelfareData data) {

        // The 8 dp radius is converted to pixels with the view's context, so the corner size
        // follows the screen density.
        RoundedCorners centers = new RoundedCorners(SizeUtil.dipToPx(ivIcon.getContext(), 8F));
        RequestOptions options = new RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_icon)
                .fallback(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .transform(new MultiTransformation(new CenterCrop(),centers))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivIcon.getContext()).load(data.getWelfareIconUrl()).apply(options).into(ivIcon);
        tvName.setText(data.getWelfareName());
        // The original price is shown exactly as supplied, with no currency sign added.
        tvOriginalPrice.setText(data.getOriginalPrice());
        // Only the current price gets the "¥" prefix. For example, "9.90" is shown as "¥9.90".
        tvCurrPrice.setText("¥"+data.getCurrPrice());
    }
}
