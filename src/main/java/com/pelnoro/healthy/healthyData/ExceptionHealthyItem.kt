/*
 * One abnormal reading: its measurement name, a textual measured tag and the tag's description.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class ExceptionHealthyItem(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var itemName: String? = null
    var measuredTag: String? = null
    var measuredTagDesc: String? = null

    /**
     * Parses measuredTag as an Int; a null or unparsable tag gives 0, and the JVM name keeps it
     * apart from the property getter.
     */
    @JvmName("getMeasuredTag_2")
    fun getMeasuredTag() : Int {
        val measuredTag = this.measuredTag
        if (measuredTag != null) {
            try {
                return Integer.parseInt(measuredTag)
            } catch (e: Exception) {
                // 非数字标记按 0 处理
            }
        }

        return 0
    }
}
