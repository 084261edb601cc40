/*
 * Built from a JSONObject passed to BaseJsonData; the three nullable strings start as null.
 */
package com.pelnoro.healthy.bpMonitor.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 设备型号：/iot/products
 */
class ProductData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var productCode: String? = null //产品编码
    var productModel: String? = null //型号
    var productIcon: String? = null //图片
}
