/*
 * Draws the chosen drugs as removable chips in a wrapping layout. Each chip holds the drug name,
 * and its delete button posts the drug's tradeCode to the view model. A non-null trading flag on
 * each item decides whether that chip's delete button, and the shared scan icon and description,
 * are shown or hidden.
 */
package com.pelnoro.healthy.trading.prescribe.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescribe.PrescribeViewModel
import com.pelnoro.healthy.trading.prescribe.data.RxDrugData

@LayoutInject(R.layout.fragment_rx_drug)
class RxDrugViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<List<RxDrugData>>(inflater, parent) {

    @ViewInject(R.id.desTv)
    var desTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.scanImg)
    var scanImg: ImageView? = null
        private set

    //自动换行控件容器
    @ViewInject(R.id.flexbox_layout)
    var flexboxLayout: FlexboxLayout? = null

    private var prescribeViewModel: PrescribeViewModel? = null

    /**
     * Each call redraws the whole chip list. An empty list leaves scanImg and desTv as they were.
     */
    override fun showViewData(data: List<RxDrugData>?) {
        //清空容器内原有控件视图
        flexboxLayout?.removeAllViews()
        //添加子view
        for(i in data!!.indices) {
            val item = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.item_flexlayout, null, false)
            val textView = item.findViewById<TextView>(R.id.drugNameTv)
            val deleteBtn = item.findViewById<ImageView>(R.id.deleteBtn)
            textView.text = data[i].drugName
            // The tradeCode tag lets a chip view be matched back to its drug.
            item.tag = data[i].tradeCode
            flexboxLayout?.addView(item)
            deleteBtn.setOnClickListener {
                // Deletion only posts the tradeCode; the chip stays on screen until showViewData
                // runs with the new list.
                prescribeViewModel?.postDeleteByTradeCode(data[i].tradeCode)
            }
            // scanImg and desTv are shared by every row, so the last item's trading flag decides
            // their final visibility.
            if (data[i].trading!!){
                scanImg?.visibility = View.GONE
                desTv?.visibility = View.GONE
                deleteBtn?.visibility = View.GONE
            }
            else{
                scanImg?.visibility = View.VISIBLE
                desTv?.visibility = View.VISIBLE
                deleteBtn?.visibility = View.VISIBLE
            }
        }
    }
}
