/*
 * Holds the most recent reading for each measurement kind as a nullable RecentHealthyItem: sugar,
 * oxygen, pressure, pulse and sleep.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

class RecentHealthyData(jsonObject: JSONObject):BaseJsonData(jsonObject) {

    var bgm:RecentHealthyItem? = null //血糖
    var boxy:RecentHealthyItem? = null //血氧
    var bpm:RecentHealthyItem? = null //血压
    var pulse:RecentHealthyItem? = null //心率
    var sleep:RecentHealthyItem? = null //睡眠
}
