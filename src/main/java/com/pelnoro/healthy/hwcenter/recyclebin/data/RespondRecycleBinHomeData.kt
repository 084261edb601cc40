/*
 * Holds recycling totals as nullable strings rather than numbers, and both start as null.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 回收首页统计：/recycle/statistics
 */
class RespondRecycleBinHomeData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var totalScore: String? = null //累计回收分数
    var totalContribution: String? = null //环保贡献
}
