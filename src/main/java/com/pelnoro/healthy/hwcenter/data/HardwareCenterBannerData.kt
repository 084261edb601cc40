/*
 * Both fields start as null, so code that shows a banner must handle a missing image or link.
 */
package com.pelnoro.healthy.hwcenter.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 硬件中心活动banner
 */
class HardwareCenterBannerData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var image: String? = null //图片地址
    var linkUrl: String? = null //跳转链接
}
