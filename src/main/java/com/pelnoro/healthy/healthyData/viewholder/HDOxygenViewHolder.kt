/*
 * Binds one RecentHealthyItem into a blood-oxygen row. It shows the time label, the first measured
 * value and the first reference value. Then exceptionFlag chooses one of five private status
 * helpers, which color the value text and set the up/down arrow icon. Each view is declared with
 * its layout id in @ViewInject and starts as null. Every access uses ?., so a view that was never
 * set is skipped instead of throwing.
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
import com.pelnoro.healthy.healthyData.RecentHealthyItem

/**
 * Description 血氧
 */

@LayoutInject(R.layout.item_healthy_data_oxygen)
class HDOxygenViewHolder(inflater: LayoutInflater, container: ViewGroup) : MixViewHolder<RecentHealthyItem>(inflater, container) {

    @ViewInject(R.id.flagTv)
    var flagTv : TextView? = null
    @ViewInject(R.id.descTv)
    var descTv : TextView? = null
    @ViewInject(R.id.oxygenTv)  //血氧
    var oxygenTv : TextView? = null

    @ViewInject(R.id.exceptionFlagIv)//显示上升和下降的图标
    var exceptionFlagIv: ImageView? = null

    /**
     * A null item changes nothing. The status helpers run last, so the color they pick applies to
     * the value written just before.
     */
    override fun showViewData(data: RecentHealthyItem?) {
        data?.let {
            // A null timeDisplayString hides the label with GONE, so it takes no space. Any
            // non-null string, even an empty one, is shown.
            if( it.timeDisplayString == null ){
                flagTv?.visibility = View.GONE
            }else{
                flagTv?.text = it.timeDisplayString
                flagTv?.visibility = View.VISIBLE
            }
            // Only the first entry is displayed. With a null or empty list, oxygenTv keeps
            // whatever text it already had.
            val valueList = it.measured
            if( (valueList != null) && (valueList.size > 0) ){
                oxygenTv?.text = valueList[0]
            }
            // Only the first reference entry is used, after the literal prefix. With a null or
            // empty list, descTv is left unchanged.
            val refList = it.reference
            if( refList != null && refList.size > 0 ){
                descTv?.text = "参考值："+ refList[0]
            }
            // -1 and -2 are the low cases and 1 and 2 are the high cases. Any other value leaves
            // the color and icon as they were. For example, a flag of -1 gives yellow text and a
            // yellow down arrow.
            when(it.exceptionFlag){
                0->{
                    showNormalStatus()
                }
                -1->{
                    showLittleLowStatus()
                }
                -2->{
                    showLowStatus()
                }
                1->{
                    showLittleHighStatus()
                }
                2->{
                    showHighStatus()
                }
            }
        }
    }

    /**
     * 设置状态文字不同颜色及图标
     */
    private fun showNormalStatus(){
        get().itemView.context.resources.let {
            oxygenTv?.setTextColor(it.getColor(R.color.text_color_black))
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            exceptionFlagIv?.visibility = View.INVISIBLE      //正常的状态不应该显示状态图标
        }
    }

    /**
     * Yellow marks the ±1 flags and red marks ±2. Each helper sets the image before making the
     * icon visible.
     */
    private fun showLittleLowStatus(){
        get().itemView.context.resources.let {
            oxygenTv?.setTextColor(it.getColor(R.color.text_color_yellow))

            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showLowStatus(){
        get().itemView.context.resources.let {
            oxygenTv?.setTextColor(it.getColor(R.color.text_color_red))

            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showLittleHighStatus(){
        get().itemView.context.resources.let {
            oxygenTv?.setTextColor(it.getColor(R.color.text_color_yellow))

            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showHighStatus(){
        get().itemView.context.resources.let {
            oxygenTv?.setTextColor(it.getColor(R.color.text_color_red))

            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }
}
