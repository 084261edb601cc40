/*
 * Holds one recommended category's name, code and icon, each nullable and null until set, so the
 * list must allow for missing values.
 */
package com.pelnoro.healthy.hwcenter.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 硬件中心推荐设备（按分类）
 */
class RecommendDeviceData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var categoryName: String? = null //分类名称
    var categoryCode: String? = null //分类编码
    var categoryIcon: String? = null //分类图标
}
