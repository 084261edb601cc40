/*
 * Binds one TradingDrugData to a drug row in an order. It shows the name, the price formatted by
 * SpecialTextUtil.getPrice, the dosage form and an "x"-prefixed count. It shows or hides the
 * prescription-drug tag and loads the drug image with Glide. Every bind sets the tag's visibility
 * explicitly, so a reused row never keeps the previous drug's state.
 */
package com.pelnoro.healthy.trading.viewholder;

import android.view.LayoutInflater;
import android.view.View;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.data.TradingDrugData;
import com.pelnoro.healthy.util.SpecialTextUtil;

@LayoutInject(R.layout.item_order_drug)
public class DrugItemViewHolder extends MixViewHolder<TradingDrugData> {

    @ViewInject(R.id.drug_img)
    ImageView drugIcon;
    @ViewInject(R.id.drug_name_tv)
    TextView drugNameTv;
    @ViewInject(R.id.drug_quantity_tv)
    TextView drugQuantityTv;
    @ViewInject(R.id.drug_detail_tv)
    TextView drugDetailTv;
    @ViewInject(R.id.drug_price_tv)
    TextView drugPriceTv;

    @ViewInject(R.id.isRxTv)
    TextView isRxTv;

    public DrugItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(TradingDrugData drugData) {
        drugNameTv.setText(drugData.commonName);
        drugPriceTv.setText(SpecialTextUtil.getPrice(drugData.unitPrice, 12, 14));
        drugDetailTv.setText(drugData.form);
        drugQuantityTv.setText("x" + drugData.count);

        //是否为处方药
        if (drugData.isRx != null) {
            if (drugData.isRx.equals("0")) {
                isRxTv.setVisibility(View.GONE);
            } else {
                isRxTv.setVisibility(View.VISIBLE);
            }

        } else {
            isRxTv.setVisibility(View.GONE);
        }
        //图片圆角处理
        int deviationRight = 8;
        // The 8 is halved to 4 before it is passed to SizeUtil.dipToPx, so the rounded-corner
        // radius is based on 4, not 8.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(drugIcon.getContext(), ((float) deviationRight) / 2));

        // Glide shows default_drug_pic while loading (placeholder), when the URL is null
        // (fallback) and when the load fails (error). DiskCacheStrategy.NONE keeps results off the
        // disk cache, so a new load fetches the image again. MultiTransformation wraps the single
        // rounded-corner transform.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.default_drug_pic)
                .fallback(R.drawable.default_drug_pic)
                .error(R.drawable.default_drug_pic)
                .transform(new MultiTransformation(roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(drugIcon.getContext()).load(drugData.drugImgUrl)
                .apply(requestOptions)
                .into(drugIcon);
    }
}
