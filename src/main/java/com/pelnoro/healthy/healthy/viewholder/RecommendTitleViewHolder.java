/*
 * Binds a recommendation header whose show-more text opens the /Healthy/Web route with the bound
 * string as its url extra, then passes the click to the analytics auto-track helper.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_recommend_title)
public class RecommendTitleViewHolder extends MixViewHolder<String> {

    @ViewInject(R.id.show_more_recommend)
    TextView showMoreRecommend;

    public RecommendTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(String recommendLinkUrl) {
        showMoreRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", recommendLinkUrl)
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
