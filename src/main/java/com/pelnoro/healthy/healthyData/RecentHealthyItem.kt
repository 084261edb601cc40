/*
 * Wraps one recent measurement read from JSON and derives values from its raw strings: dayTime
 * becomes a Calendar, measuredTag becomes an int flag, and the time becomes a day label.
 * getTimeDisplayString builds on getTime, and the accessors below expose the same values under
 * second JVM names.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject
import java.util.Calendar

class RecentHealthyItem(jsonObject: JSONObject):BaseJsonData(jsonObject) {
    var itemName:String? = null
    var dayTime:String? = null
    var day:String? = null
    var time_tag:String? = null
    var measuredTag:String? = null
    var measuredTagDesc:String? = null
    var measured:List<String>? = null
    var reference:List<String>? = null
    // Java-style accessors, renamed on the JVM like ExceptionHealthyItem.getMeasuredTag, for the
    // callers that read these values in both forms.
    val exceptionFlag: Int @JvmName("exceptionFlag_2") get() = getExceptionFlag()
    val timeDisplayString: String? @JvmName("timeDisplayString_2") get() = getTimeDisplayString()
    /**
     * Returns the stored list itself, not a copy.
     */
    @JvmName("getMeasured_2") fun getMeasured() = measured
    @JvmName("getReference_2") fun getReference() = reference

    /**
     * dayTime is read as seconds since the epoch and scaled to milliseconds, so "90" gives 90000
     * ms. Null, zero, negative or non-numeric text yields null.
     */
    fun getTime():Calendar? {
        var value:Calendar? = null
        var timeStamp:Long? = null
        try {
            timeStamp = dayTime?.toLong()
            if (timeStamp != null && timeStamp > 0) {
                value = Calendar.getInstance()
                value.setTimeInMillis(timeStamp * 1000)
            }
        } catch (ex:Exception) {

        }

        return value
    }

    /**
     * A missing or non-numeric measuredTag gives 0, the same result as a tag of "0".
     */
    fun getExceptionFlag():Int {
        var value = 0
        try {
            measuredTag?.let {
                value = it.toInt()
            }
        }catch (ex:Exception) {

        }

        return value
    }

    fun getTimeDisplayString():String? {
        var time:Calendar = getTime()?: return null
        //先获取当天凌晨零点的时间
        var zeroCalendar = Calendar.getInstance()
        zeroCalendar.set(Calendar.HOUR_OF_DAY,0)
        zeroCalendar.set(Calendar.MINUTE,0)
        zeroCalendar.set(Calendar.SECOND,0)
        zeroCalendar.set(Calendar.MILLISECOND,0)
        // Any time from midnight today onward counts as today, including future times.
        if (time.getTimeInMillis() >= zeroCalendar.getTimeInMillis()) {
            return "今天"
        }else {
            var yesterdayCalendar = Calendar.getInstance()
            // Midnight yesterday is today's midnight minus 86,400,000 ms.
            yesterdayCalendar.setTimeInMillis(zeroCalendar.getTimeInMillis() - 24 * 60 * 60 * 1000)
            if (time.getTimeInMillis() >= yesterdayCalendar.getTimeInMillis()) {
                return "昨天"
            }else {
                // Calendar months are zero-based, hence the +1. The parts are not zero-padded, so
                // month index 2 and day 5 print as ".3.5".
                return time.get(Calendar.YEAR).toString() + "." + (time.get(Calendar.MONTH) + 1) + "." + time.get(Calendar.DAY_OF_MONTH)
            }
        }
    }
}
