/*
 * Maps a list item's view type, taken from the HealthyDataType codes, to the view holder class the
 * framework uses for it: pressure, oxygen, pulse rate, sugar or sleep.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.healthyData.viewholder.HDOxygenViewHolder
import com.pelnoro.healthy.healthyData.viewholder.HDPressureViewHolder
import com.pelnoro.healthy.healthyData.viewholder.HDPulseRateViewHolder
import com.pelnoro.healthy.healthyData.viewholder.HDSleepViewHolder
import com.pelnoro.healthy.healthyData.viewholder.HDSugarViewHolder

class HealthyDataVHType :IViewHolderType {
    /**
     * The codes run from 1 to 5. For example, viewType 4 (pulseRateItem) yields
     * HDPulseRateViewHolder.
     */
    override fun getViewHolderClass(viewType: Int): Class<out MixViewHolder<out Any>> {
        var classObject:Class<out MixViewHolder<out Any>>? = null
        if (viewType == HealthyDataType.pressureItem) {
            classObject = HDPressureViewHolder::class.java
        }else if (viewType == HealthyDataType.oxygenItem) {
            classObject =  HDOxygenViewHolder::class.java
        }else if (viewType == HealthyDataType.pulseRateItem) {
            classObject = HDPulseRateViewHolder::class.java
        }else if (viewType == HealthyDataType.sugarItem) {
            classObject = HDSugarViewHolder::class.java
        }else if (viewType == HealthyDataType.sleepItem) {
            classObject = HDSleepViewHolder::class.java
        }

        // Any viewType outside the five codes leaves classObject null, so this throws
        // NullPointerException instead of returning.
        return classObject!!
    }

}
