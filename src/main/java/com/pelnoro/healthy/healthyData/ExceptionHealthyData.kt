/*
 * Holds the abnormal-reading count, kept as text, and the abnormal items it covers.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class ExceptionHealthyData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var num: String? = null
    var items: List<ExceptionHealthyItem>? = null

    /**
     * Renamed on the JVM so it does not clash with the getter generated for num; a null or
     * non-numeric num yields 0.
     */
    @JvmName("getNum_2")
    fun getNum() : Int {
        try {
            val num = this.num

            if (num != null) {
                return Integer.parseInt(num)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }

        return 0
    }
}
