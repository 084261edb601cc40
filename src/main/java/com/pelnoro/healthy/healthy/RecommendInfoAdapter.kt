/*
 * Sends a "view_material" event to Sensors Analytics each time a recommendation row is bound. It
 * first lets the mixed-data adapter do its normal binding. It then builds the event from the row
 * item's linkUrl and title, plus fixed page and channel values.
 */
package com.pelnoro.healthy.healthy

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.adapter.MixDataAdapter
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.pelnoro.healthy.healthy.data.RecommendInfoGoodsList

import org.json.JSONObject

class RecommendInfoAdapter : MixDataAdapter {
    constructor(
        recyclerView: RecyclerView,
        iViewHolderType: IViewHolderType?
    ) : super(recyclerView, iViewHolderType)

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder<*>.BaseViewHolderImpl, position: Int) {
        super.onBindViewHolder(baseViewHolder, position)
        try {
            // The row's data is cast to RecommendInfoGoodsList. If a row holds another kind of
            // data, the cast throws, the exception is caught below and no event is sent for that
            // row.
            var itemData = getItemData(position) as BaseMultiData<*>
            var list = itemData.data as RecommendInfoGoodsList
            var json = JSONObject()
            json.put("page_type", "app_healthcenter")
            json.put("current_page_url", "PelnoRoHealthy://Healthy/Home")
            json.put("sell_from", "yljkapp")
            json.put("sell_type", "app_homepage_recommend")
            json.put("material_link", list.linkUrl)
            json.put("material_name", list.title)
            // This runs on every bind, so a row bound again after scrolling reports the event
            // again.
            SensorsDataAPI.sharedInstance().track("view_material", json)
        } catch (e: Exception) {

        }
    }
}
