/*
 * Binds one RecentHealthyItem into a blood-pressure row. In measured, the high pressure is at
 * index 0 and the low pressure at index 1. Each number is colored by its own fixed bands. The
 * reference list fills the description line. exceptionFlag then only chooses the arrow icon:
 * unlike the oxygen row, these status helpers never touch text colors, so value colors come only
 * from the numeric bands.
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
 * Description 血压
 */
@LayoutInject(R.layout.item_healthy_data_pressure)
class HDPressureViewHolder(inflater: LayoutInflater, container: ViewGroup) : MixViewHolder<RecentHealthyItem>(inflater, container) {

    @ViewInject(R.id.flagTv)
    var flagTv : TextView? = null
    @ViewInject(R.id.descTv)
    var descTv : TextView? = null
    @ViewInject(R.id.highPressureTv)  //高压
    var highPressureTv : TextView? = null
    @ViewInject(R.id.lowPressureTv)
    var lowPressureTv : TextView? = null

    @ViewInject(R.id.exceptionFlagIv)   //显示上升和下降的图标
    var exceptionFlagIv: ImageView? = null

    override fun showViewData(data: RecentHealthyItem?) {
        data?.let {
            if( it.timeDisplayString == null ){
                flagTv?.visibility = View.GONE
            }else{
                flagTv?.text = it.timeDisplayString
                flagTv?.visibility = View.VISIBLE
            }

            /*测量值: 高压在前, 低压在后*/
            val valueList = it.measured
            // At least two entries are required; any extra entries are ignored. With fewer than
            // two, both texts and both colors keep their earlier values.
            if( (valueList != null) && (valueList.size > 1) ){
                lowPressureTv?.text = valueList[1]
                highPressureTv?.text = valueList[0]


                /*血压 高压变颜色 , 低压在85-99之间为黄色*/
                try {
                    //低压
                    val lowNumber = valueList[1].toInt()
                    get().itemView.context.resources.let {
                        // Low-pressure bands: below 85 is black, 85–99 is yellow, 100 and above is
                        // red. For example, "90" turns yellow. Because toInt accepts only a plain
                        // integer string, a value such as "90.5" throws and jumps to the catch.
                        if (lowNumber < 85) {
                            lowPressureTv?.setTextColor(it.getColor(R.color.text_color_black))
                        } else if (85 <= lowNumber && lowNumber < 100) {
                            lowPressureTv?.setTextColor(it.getColor(R.color.text_color_yellow))
                        } else {
                            lowPressureTv?.setTextColor(it.getColor(R.color.text_color_red))
                        }
                    }

                    //高压
                    val highNumber = valueList[0].toInt()
                    // High-pressure bands: below 100 is red, 100–134 is black, 135–179 is yellow,
                    // 180 and above is red. For example, ["120","90"] makes the high value black
                    // and the low value yellow. The low value is parsed and colored first, so if
                    // only the high value fails to parse, the low value keeps its new color and
                    // the high value keeps its old one.
                    if (highNumber < 100) {
                        highPressureTv?.setTextColor(
                            get().itemView.context.resources.getColor(R.color.text_color_red)
                        )
                    } else if (100 <= highNumber && highNumber < 135) {
                        highPressureTv?.setTextColor(
                            get().itemView.context.resources.getColor(R.color.text_color_black)
                        )
                    } else if (135 <= highNumber && highNumber < 180) {
                        highPressureTv?.setTextColor(
                            get().itemView.context.resources.getColor(R.color.text_color_yellow)
                        )
                    } else {
                        highPressureTv?.setTextColor(
                            get().itemView.context.resources.getColor(R.color.text_color_red)
                        )
                    }

                }catch (e: Exception){
                    // 非数字的测量值保持原有颜色
                }
            }

            //参考值,高压后在前,低压在后
            val refList = it.reference
            // Both reference entries must exist, or descTv is left unchanged. For example,
            // ["90-139","90"] produces "参考值：高压90-139 低压<90".
            if( refList != null && refList.size > 1 ){
                descTv?.text = "参考值：" + "高压" + refList[0] + " 低压<" + refList[1]
            }
            // The flag only chooses the arrow icon. Any value other than -2 to 2 leaves the icon
            // as it was.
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
     * 设置状态图标
     */
    private fun showNormalStatus(){
        get().itemView.context.resources.let {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            exceptionFlagIv?.visibility = View.INVISIBLE      //正常的状态不应该显示状态图标
        }
    }

    /**
     * Yellow arrows stand for the ±1 flags and red for ±2. Each helper sets the image before
     * making the icon visible.
     */
    private fun showLittleLowStatus(){
        get().itemView.context.resources.let {
            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showLowStatus(){
        get().itemView.context.resources.let {
            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showLittleHighStatus(){
        get().itemView.context.resources.let {
            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }

    private fun showHighStatus(){
        get().itemView.context.resources.let {
            exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
            exceptionFlagIv?.visibility = View.VISIBLE
        }
    }
}
