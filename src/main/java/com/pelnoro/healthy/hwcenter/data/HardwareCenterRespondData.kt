package com.pelnoro.healthy.hwcenter.data

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

/**
 * <p>
 * 硬件中心数据
 *
 */
class HardwareCenterRespondData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    //产品信息 (BindDeviceData is an open Java class: without @JvmSuppressWildcards the field is List<? extends
    // BindDeviceData>, which BaseJsonData cannot fill)
    var bindProducts: List<@JvmSuppressWildcards BindDeviceData>? = null

    //活动banner
    var bannerList: List<HardwareCenterBannerData>? = null

    //推荐设备
    var recommends: List<RecommendDeviceData>? = null
}
