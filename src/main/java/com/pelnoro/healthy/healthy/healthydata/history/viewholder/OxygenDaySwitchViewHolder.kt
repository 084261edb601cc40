/*
 * Highlights one of four period tabs according to an Int selector. showViewData first resets all
 * tabs through cleanState. It then gives only the chosen tab the rounded gray-border drawable and
 * the home_service_text color. Values 1 to 4 pick todayTv, weekTv, monthTv or threeMonthsTv; 0,
 * null or any other value leaves every tab in the reset state.
 */
package com.pelnoro.healthy.healthy.healthydata.history.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_oxygen_day_switch)
class OxygenDaySwitchViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<Int>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.todayTv)
    var todayTv:TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.weekTv)
    var weekTv:TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.monthTv)
    var monthTv:TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.threeMonthsTv)
    var threeMonthsTv:TextView? = null


    override fun showViewData(data: Int?) {
        // The reset must come first: if the holder is bound again, a tab highlighted for the
        // earlier value would otherwise keep its style next to the new one.
        cleanState()
        // Example: data = 3 resets all four tabs, then restyles only monthTv; data = 7 matches no
        // branch, so all tabs stay plain.
        when(data){
            0->{
                // This repeats the reset done just above, so 0 means no tab selected.
                cleanState()
            }
            1->{
                todayTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.drawable.textview_gray_border_radius_hundred)
                todayTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
            }
            2->{
                weekTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.drawable.textview_gray_border_radius_hundred)
                weekTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
            }
            3->{
                monthTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.drawable.textview_gray_border_radius_hundred)
                monthTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
            }
            4->{
                threeMonthsTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.drawable.textview_gray_border_radius_hundred)
                threeMonthsTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
            }
        }

    }

    /**
     * Puts all four tabs back to the unselected look, a white background and text_color_gray1
     * text. Passing a color resource to ContextCompat.getDrawable yields a solid color drawable.
     * Resources come from the context returned by HealthyApplication.get(), not from the item
     * view.
     */
    fun cleanState(){
        todayTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.color.white)
        weekTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.color.white)
        monthTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.color.white)
        threeMonthsTv?.background = ContextCompat.getDrawable(HealthyApplication.get() as Context,R.color.white)
        todayTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.text_color_gray1))
        weekTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.text_color_gray1))
        monthTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.text_color_gray1))
        threeMonthsTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.text_color_gray1))
    }
}
