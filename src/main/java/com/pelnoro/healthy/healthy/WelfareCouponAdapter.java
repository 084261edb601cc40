/*
 * Shows coupon items and sends two analytics events: view_material when an item is bound and
 * click_material from onPositionDataClick. Both events tag the item with currCouponTime, which the
 * host sets through setCouponTime. Both also append the same sell parameters to the item's link
 * before reporting it. The constructor adds a decoration only when the RecyclerView has none; the
 * decoration gives the last item a 14 dp right margin.
 */
package com.pelnoro.healthy.healthy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.healthy.data.CouponItemData;

import org.json.JSONObject;

public class WelfareCouponAdapter extends MixDataAdapter {

    /**
     * Null until setCouponTime is called. Android's JSONObject.put with a null value removes the
     * key, so events sent before then carry no material_type.
     */
    private String currCouponTime;

    public WelfareCouponAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtil.dipToPx(HealthyApplication.get(), 14)));
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            // Only the last adapter position gets right padding, and all other offsets stay zero;
            // with three items, only position 2 matches getItemCount() - 1.
            if (parent.getChildAdapterPosition(itemView) == parent.getAdapter().getItemCount() -1) {
                outRect.right = this.space;
            }
        }
    }

    public void setCouponTime(String mCurrCouponTime) {
        currCouponTime = mCurrCouponTime;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl holder, int position) {
        super.onBindViewHolder(holder, position);

        CouponItemData data = (CouponItemData) getItemData(position).getData();

        JSONObject properties = new JSONObject();
        // A failed put is swallowed, but the event is still sent below with the properties added
        // before the failure.
        try {
            properties.put("page_type","app_healthcenter");
            properties.put("current_page_url", "PelnoRoHealthy://Healthy/Home?selltype=&selllable=&sellfrom=yljkapp");
            properties.put("card_type", "secondkill");
            properties.put("card_id", "secondkill");
            properties.put("material_id", data.id);
            properties.put("material_type", currCouponTime);
            String url = data.linkUrl;
            if (url != null) {
                // The sell parameters are joined with & when the link already has a query and with
                // ? otherwise. For example, "page" becomes
                // "page?selltype=&selllable=&sellfrom=yljkapp", and "page?a=1" becomes
                // "page?a=1&selltype=&selllable=&sellfrom=yljkapp".
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "selltype=&selllable=&sellfrom=yljkapp";
                // A null link leaves material_link out of the event entirely.
                properties.put("material_link", url);
            }
            properties.put("material_name", data.cardName);
        } catch (Exception e) {

        }
        SensorsDataAPI.sharedInstance().track("view_material", properties);
    }

    @Override
    protected void onPositionDataClick(int position, BaseMultiData data) {
        CouponItemData itemData = (CouponItemData) data.getData();

        JSONObject properties = new JSONObject();
        try {
            properties.put("page_type","app_healthcenter");
            properties.put("current_page_url","PelnoRoHealthy://Healthy/Home?selltype=&selllable=&sellfrom=yljkapp");
            properties.put("card_type", "secondkill");
            properties.put("card_position", position);
            properties.put("card_id", "secondkill");
            // The click event reports planId as material_id, while the view event reports id; only
            // the click event carries card_position.
            properties.put("material_id", itemData.planId);
            properties.put("material_type", currCouponTime);
            String url = itemData.linkUrl;
            if (url != null) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "selltype=&selllable=&sellfrom=yljkapp";
                properties.put("material_link", url);
            }
            properties.put("material_name", itemData.cardName);
        } catch (Exception e) {

        }
        SensorsDataAPI.sharedInstance().track("click_material",properties);
    }
}
