/*
 * Binds gift cards in a list and reports analytics events for them. Each bind tracks
 * "view_material" and each item click tracks "click_material". Both events carry the same fixed
 * page and card fields, plus the gift's plan id, name and list position. When the gift has a link,
 * the event also carries that link with tracking parameters appended.
 */
package com.pelnoro.healthy.widget;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.healthy.data.GiftData;

import org.json.JSONObject;

public class MarketingAdapter extends MixDataAdapter {

    public MarketingAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl holder, int position) {
        super.onBindViewHolder(holder, position);
        // The payload of each item is cast to GiftData, so the list must hold only gift items.
        GiftData giftData = (GiftData) getItemData(position).getData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_type", "app_healthcenter");
            jsonObject.put("current_page_url", "PelnoRoHealthy://Healthy/Home?selltype=&selllable=&sellfrom=yljkapp");
            jsonObject.put("card_type", "popup");
            jsonObject.put("card_id", "newuser");
            jsonObject.put("material_id", giftData.planId);
            jsonObject.put("material_type", "prize");
            if (giftData.linkUrl!=null) {
                String chanel;
                // The separator depends on whether the link already has a query. "page" becomes
                // "page?selltype=&selllable=&sellfrom=yljkapp", while "page?x=1" gets "&" before
                // the same suffix.
                if (giftData.linkUrl.contains("?")) {
                    chanel = "&";
                } else {
                    chanel = "?";
                }
                String ref = "selltype=&selllable=&sellfrom=yljkapp";
                String url = giftData.linkUrl+chanel+ref;
                jsonObject.put("material_link", url);
            }
            jsonObject.put("material_name", giftData.cardName);
            jsonObject.put("material_position", position);
        } catch (Exception e) {
        }
        // The event is sent even if building the properties threw partway; it then carries only
        // the fields added before the exception.
        SensorsDataAPI.sharedInstance().track("view_material", jsonObject);
    }

    @Override
    protected void onPositionDataClick(int position, BaseMultiData data) {
        GiftData giftData = (GiftData) data.getData();
        if (giftData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("page_type", "app_healthcenter");
                jsonObject.put("current_page_url", "PelnoRoHealthy://Healthy/Home?selltype=&selllable=&sellfrom=yljkapp");
                jsonObject.put("card_type", "popup");
                jsonObject.put("card_id", "newuser");
                jsonObject.put("material_id", giftData.planId);
                jsonObject.put("material_type", "prize");
                if (giftData.linkUrl!=null) {
                    String chanel;
                    if (giftData.linkUrl.contains("?")) {
                        chanel = "&";
                    } else {
                        chanel = "?";
                    }
                    String ref = "selltype=&selllable=&sellfrom=yljkapp";
                    // Same link building as in the bind path, so view and click events for one
                    // card report the same material_link.
                    String url = giftData.linkUrl+chanel+ref;
                    jsonObject.put("material_link", url);
                }
                jsonObject.put("material_name", giftData.cardName);
                jsonObject.put("material_position", position);
            } catch (Exception e) {
            }
            SensorsDataAPI.sharedInstance().track("click_material", jsonObject);
        }
    }
}
