/*
 * Binds one blood-sugar row, showing the time label, the first measured value, a reference line
 * and a colour and arrow status taken from the item's exception flag. showViewData fills in the
 * texts. It then passes the flag to one of five private status methods, and each of those sets the
 * value's text colour and the arrow icon's image and visibility.
 */
package com.pelnoro.healthy.healthyData.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.healthyData.RecentHealthyItem

@LayoutInject(R.layout.item_healthy_data_sugar)
class HDSugarViewHolder(inflater: LayoutInflater, container: ViewGroup): MixViewHolder<RecentHealthyItem>(inflater, container) {

    @ViewInject(R.id.flagTv)
    var flagTv: TextView? = null

    @ViewInject(R.id.exceptionFlagIv)
    var exceptionFlagIv: ImageView? = null

    @ViewInject(R.id.sugarTv)
    var sugarTv: TextView?= null

    @ViewInject(R.id.descTv)
    var descTv: TextView? = null

    override fun showViewData(data: RecentHealthyItem?) {
        // A null item changes nothing, so the views keep whatever an earlier binding set.
        if(data != null){
            val model = data

            val time = model.timeDisplayString
            // GONE, not INVISIBLE, so the label gives up its space when the item has no display
            // string.
            if(time == null){
                flagTv?.visibility = View.GONE
            }else{
                flagTv?.text = time
                flagTv?.visibility = View.VISIBLE
            }

            val measured = model.measured
            // Only the first measured entry is shown, and a null or empty list leaves sugarTv's
            // text as it was.
            if(measured != null && measured.size > 0){
                sugarTv?.text = measured[0]
            }

            val reference = model.reference
            if(reference != null && reference.size > 0){
                // Random readings never get a time-tag suffix. For other tags the
                // TagUtil.tagToString name is added in parentheses, unless measured is a non-null
                // empty list. A null measured list still gets the suffix.
                if(model.time_tag == "random"){
                    descTv?.text = "参考值：${reference[0]}"
                }else{
                    if(model.measured != null && model.measured?.size == 0){
                        descTv?.text = "参考值：${reference[0]}"
                    }else{
                        descTv?.text = "参考值：${reference[0]}" + " (${TagUtil.tagToString(model.time_tag)})"
                    }
                }

            }

            // -1 and 1 give yellow with a down or up arrow, and -2 and 2 give red. Any other value
            // changes neither the colour nor the icon.
            when(model.exceptionFlag){
                -2 -> {
                    //偏低
                    showLowStatus()
                }
                -1 -> {
                    //微低
                    showLittleLowStatus()
                }
                0 -> {
                    showNormalStatus()
                }
                1 -> {
                    showLittleHighStatus()
                }
                2 -> {
                    showHighStatus()
                }
            }

        }
    }

    private fun showNormalStatus(){

        val resources = get().itemView.context.resources

        sugarTv?.setTextColor(resources.getColor(R.color.text_color_black))

        // INVISIBLE keeps the icon's layout space, unlike GONE.
        exceptionFlagIv?.visibility = View.INVISIBLE

    }

    private fun showLittleLowStatus(){
        val resources = get().itemView.context.resources

        sugarTv?.setTextColor(resources.getColor(R.color.text_color_yellow))

        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE

    }

    private fun showLowStatus(){
        val resources = get().itemView.context.resources

        sugarTv?.setTextColor(resources.getColor(R.color.text_color_red))

        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showLittleHighStatus(){
        val resources = get().itemView.context.resources

        sugarTv?.setTextColor(resources.getColor(R.color.text_color_yellow))

        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE

    }

    private fun showHighStatus(){
        val resources = get().itemView.context.resources

        sugarTv?.setTextColor(resources.getColor(R.color.text_color_red))

        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
        exceptionFlagIv?.visibility = View.VISIBLE

    }

}
