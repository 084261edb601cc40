/*
 * Binds one StoreData item to a store card in a list row. It loads the store picture with rounded
 * corners, shows or hides the sold-count label depending on whether the count parses to a
 * non-negative integer, and fills the name, distance, location, star mark and four flag icons. The
 * red-bag and adviser labels appear only when their URL is non-empty, and a tap opens that URL on
 * the "/Healthy/Web" route. A spacer between the two labels is shown only when both are present.
 */
package com.pelnoro.healthy.user.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.StoreData;
import com.pelnoro.healthy.widget.StarBar;

@LayoutInject(R.layout.item_mine_store)
public class MineStoreViewHolder extends MixViewHolder<StoreData> {

    @ViewInject(R.id.iv_store_icon)
    ImageView ivStoreIcon;
    @ViewInject(R.id.tv_buy)
    TextView tvBuy;
    @ViewInject(R.id.tv_store_name)
    TextView tvStoreName;
    @ViewInject(R.id.starbar)
    StarBar starBar;
    @ViewInject(R.id.tv_distance)
    TextView tvDistance;
    @ViewInject(R.id.iv_flag_new_drug)
    ImageView ivFlagNewDrug;
    @ViewInject(R.id.iv_flag_delivery)
    ImageView ivFlagDelivery;
    @ViewInject(R.id.iv_flag_24_hour)
    ImageView ivFlag24Hour;
    @ViewInject(R.id.tv_location)
    TextView tvLocation;

    @ViewInject(R.id.iv_flag_change_new)
    ImageView ivFlagChangeNew;
    @ViewInject(R.id.redbag_icon)
    TextView redBagIcon;
    @ViewInject(R.id.adviser_icon)
    TextView adviserIcon;
    @ViewInject(R.id.spaceView)
    View spaceView;

    public MineStoreViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(final StoreData data) {

        // The 8 dp corner radius is converted to pixels for the current screen density, so corners
        // look the same on every display.
        RoundedCorners centers = new RoundedCorners(SizeUtil.dipToPx(ivStoreIcon.getContext(), 8F));
        // One default picture covers all three cases: while loading, when the URL is null
        // (fallback) and when loading fails. DiskCacheStrategy.NONE keeps the image out of Glide's
        // disk cache, so it is fetched again whenever it is not in memory.
        RequestOptions options = new RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.store_default_pic)
                .fallback(R.mipmap.store_default_pic)
                .error(R.mipmap.store_default_pic)
                .transform(new MultiTransformation(centers))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivStoreIcon.getContext()).load(data.getStoreImgUrl()).apply(options).into(ivStoreIcon);
        // A null or empty sold amount hides the label without trying to parse it.
        if (data.getSoldAmount() != null && !data.getSoldAmount().equals("")) {
            Integer count;
            try {
                // For example, "12" parses to 12 and the label is shown, "-1" hides it, and "abc"
                // or "12.5" throws and is caught below, which also hides it.
                count = Integer.parseInt(data.getSoldAmount());
                if (count < 0) {
                    tvBuy.setVisibility(View.GONE);
                } else {
                    tvBuy.setVisibility(View.VISIBLE);
                    // The raw string is displayed, not the parsed number, so "007" passes the
                    // check and is shown as "007" with the suffix.
                    tvBuy.setText(data.getSoldAmount() + "人买过");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure hides the label rather than showing text that is not a number.
                tvBuy.setVisibility(View.GONE);
            }
        } else {
            tvBuy.setVisibility(View.GONE);
        }


        tvStoreName.setText(data.getStoreName());
        tvDistance.setText(data.getStoreDistance());
        tvLocation.setText(data.getStoreLocation());
        starBar.setStarMark(data.getStarNum());
        ivFlagNewDrug.setVisibility(data.isNewDrug() ? View.VISIBLE : View.GONE);
        ivFlagDelivery.setVisibility(data.isDelivery() ? View.VISIBLE : View.GONE);
        ivFlag24Hour.setVisibility(data.is24Hour() ? View.VISIBLE : View.GONE);
        ivFlagChangeNew.setVisibility(data.isChangeNew() ? View.VISIBLE : View.GONE);
        // The spacer only separates the two labels, so it is visible only when both URLs are
        // non-empty, matching the two checks below.
        if (data.getAdviserUrl() != null && !data.getAdviserUrl().equals("") &&
                data.getRedBagUrl() != null && !data.getRedBagUrl().equals("")) {
            spaceView.setVisibility(View.VISIBLE);
        } else {
            spaceView.setVisibility(View.GONE);
        }
        if (data.getRedBagUrl() != null && !data.getRedBagUrl().equals("")) {
            redBagIcon.setVisibility(View.VISIBLE);
            // The listener is set again on every bind and captures this item's data, so a recycled
            // row never opens the previous item's URL.
            redBagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", data.getRedBagUrl())
                            .navigation();
                    // Reports the click to the Sensors analytics SDK after navigation has started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            redBagIcon.setVisibility(View.GONE);
        }

        if (data.getAdviserUrl() != null && !data.getAdviserUrl().equals("")) {
            adviserIcon.setVisibility(View.VISIBLE);
            adviserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", data.getAdviserUrl())
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            adviserIcon.setVisibility(View.GONE);
        }
    }
}
