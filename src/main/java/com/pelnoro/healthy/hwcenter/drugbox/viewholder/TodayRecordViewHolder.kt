/*
 * Shows a detection record's average heart-rate and oxygen values, with "--" standing in for a
 * missing value. A history text view is wired for clicks through the annotations.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondDetectionData

@LayoutInject(R.layout.item_today_record)
class TodayRecordViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) : MixViewHolder<RespondDetectionData>(layoutInflater, parentView) {


    override fun showViewData(data: RespondDetectionData?) {
        // data!! makes a non-null record a precondition. TextUtils.isEmpty treats null and ""
        // alike, so either one shows "--".
        if (TextUtils.isEmpty(data!!.avgData)) {
            bpmNumber?.text = "--"
        } else {
            bpmNumber?.text = data.avgData
        }
        if (TextUtils.isEmpty(data.avgOxygen)) {
            spoNumber?.text = "--"
        } else {
            spoNumber?.text = data.avgOxygen
        }
    }

    @ViewInject(R.id.bpmNumber)
    var bpmNumber: TextView? = null

    @ViewInject(R.id.spoNumber)
    var spoNumber: TextView? = null

    /**
     * Only this view gets the click hook; the two number views only display values.
     */
    @ListenClickEvent
    @ViewInject(R.id.testHistoryTv)
    var testHistoryTv: TextView? = null
}
