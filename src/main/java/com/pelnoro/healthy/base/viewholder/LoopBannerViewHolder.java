/*
 * Shows a list of BannerData in a BannerView. Each bind wraps every item in a HealthyBannerEntry,
 * and the banner asks each entry to build its own page view through the shared inflater, loading
 * the image with Glide. A page click reads that entry's link URL and routes through ARouter,
 * either to a native path for links on the app's custom scheme or to a web page route for any
 * other link.
 */
package com.pelnoro.healthy.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.kelin.banner.BannerEntry;
import com.kelin.banner.view.BannerView;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.data.BannerData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_loop_banner)
public class LoopBannerViewHolder extends MixViewHolder<List<BannerData>> {

    /**
     * Kept so the inner entries can inflate page layouts and reach a Context after construction.
     */
    LayoutInflater inflater;
    @ViewInject(R.id.vp_view_pager)
    BannerView bannerView;
    /**
     * Reused across binds and cleared before each refill.
     */
    List<HealthyBannerEntry> bannerEntryList;

    public LoopBannerViewHolder(LayoutInflater mInflater, ViewGroup parentView) {
        super(mInflater, parentView);
        inflater = mInflater;
        bannerEntryList = new ArrayList<>();
        bannerView.setOnPageClickListener(new BannerView.OnPageClickListener() {
            @Override
            public void onPageClick(BannerEntry bannerEntry, int index) {
                if (bannerEntry instanceof HealthyBannerEntry) {
                    String url = ((HealthyBannerEntry) bannerEntry).bannerData.linkUrl;
                    if (url == null) {
                        return;
                    }
                    // Checked before the general scheme prefix so that this one link also gets
                    // trading=false; because it uses contains, the text can appear anywhere in the
                    // URL.
                    if (url.contains("uniondrughealthy://Prescription/Apply")) {
                        ARouter.getInstance().build("/Prescription/Apply")
                                .withBoolean("trading", false)
                                .navigation();
                    } else if (url.startsWith("uniondrughealthy://")) {
                        url = url.replace("uniondrughealthy:/", "");
                        ARouter.getInstance().build(url).navigation();
                    } else {
                        ARouter.getInstance().build("/Healthy/Web")
                                .withString("url", url)
                                .navigation();
                    }
                }
            }
        });
    }

    @Override
    public void showViewData(List<BannerData> bannerList) {
        // A null list keeps whatever entries were shown before.
        if (bannerList == null) {
            return;
        }
        // Without clearing, entries from earlier binds would pile up in the reused list.
        bannerEntryList.clear();
        for (BannerData bannerData : bannerList) {
            bannerEntryList.add(new HealthyBannerEntry(bannerData));
        }
        bannerView.setEntries(bannerEntryList);
    }

    /**
     * Inner, not static, because page creation needs the holder's inflater.
     */
    class HealthyBannerEntry implements BannerEntry<BannerData> {

        private BannerData bannerData;

        public HealthyBannerEntry(BannerData data) {
            bannerData = data;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup) {
            // attachToRoot is false so the view comes back unattached for the banner to add
            // itself.
            View view = inflater.inflate(R.layout.item_healthy_banner, viewGroup, false);
            ImageView imageView = view.findViewById(R.id.iv_banner_img);
            // The 12dp corner radius is converted to pixels for this device's density.
            RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(inflater.getContext(), 12.0F));
            //加载Glide
            RequestOptions options = new RequestOptions()
                    .centerCrop()//填充框个View 并居中显示不变形
                    .placeholder(R.drawable.default_banner_img)
                    .fallback(R.drawable.default_banner_img)
                    .error(R.drawable.default_banner_img)
                    .priority(Priority.HIGH)
                    .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);// 硬盘缓存/内存缓存 静止/全部

            // A null image uses the fallback drawable; load errors show the same default image.
            Glide.with(inflater.getContext())
                    .load(bannerData.image)
                    .apply(options)
                    .into(imageView);
            return view;
        }

        @Override
        public BannerData getValue() {
            return bannerData;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public CharSequence getSubTitle() {
            return null;
        }

        @Override
        public boolean same(BannerEntry bannerEntry) {
            return false;
        }
    }
}
