/*
 * Holds one equity card row built from a JSONObject passed to BaseJsonData. It also has a local
 * isCheck flag that the equity view holders bind to their checkbox.
 */
package com.pelnoro.healthy.trading.prescription.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class EquityListData(jsonObj: JSONObject?)
    :BaseJsonData(jsonObj) {

    /**
     * 类型
     */
    var type: String? = null

    var schemeId: String? = null
    /**
     * 权益卡id
     */
    var equityId: String? = null
    var equityNo: String? = null
    var equityStyle: Int = 0
    var equityName: String? = null
    /**
     * 可用至
     */
    var availableTo: String? = null
    var amount: String? = null
    var cardId: String? = null
    var intro: String? = null
    /**
     * Selection state that both equity view holders read on every bind.
     */
    var isCheck = false
}
