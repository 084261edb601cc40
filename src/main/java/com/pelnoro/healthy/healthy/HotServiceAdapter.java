/*
 * Lays out hot service items with spacing between them and sends a view_material analytics event
 * each time an item is bound. The constructor adds the spacing decoration only when the
 * RecyclerView has none, so building another adapter for the same list does not stack gaps.
 * Binding runs MixDataAdapter's own binding first, then reads the item as HomeVipData to fill the
 * event properties.
 */
package com.pelnoro.healthy.healthy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.healthy.data.HomeVipData;

import org.json.JSONObject;

public class HotServiceAdapter extends MixDataAdapter {
    public HotServiceAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Ten dp converted to pixels once per decoration instance, using the application context.
         */
        private int space = SizeUtil.dipToPx(HealthyApplication.get(), 10);
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Even layout positions get half the gap on their right and odd positions get half on
            // their left, so each even/odd pair shares one full gap; with space at 30 px, each
            // side gets 15.
            if (pos % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }
            outRect.bottom = space;
            outRect.top = 0;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl holder, int position) {
        super.onBindViewHolder(holder, position);
        // Any failure in the tracking block, such as a ClassCastException or a JSONException, is
        // swallowed so tracking cannot break binding.
        try {

            HomeVipData data = (HomeVipData)getItemData(position).getData();

            JSONObject properties = new JSONObject();

            properties.put("page_type", "app_healthcenter");
            properties.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
            properties.put("sell_from", "yljkapp");
            properties.put("sell_type", "app_homepage_hot");
            properties.put("material_link", data.url);
            properties.put("material_name", data.title);
            // This is the adapter position, so the first item is reported as 0.
            properties.put("material_position", position);
            SensorsDataAPI.sharedInstance().track("view_material",properties);

        } catch (Exception e) {

        }

    }
}
