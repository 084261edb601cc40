/*
 * Holds a disease name plus a checked flag that starts false.
 */
package com.pelnoro.healthy.trading.prescribe.data

import com.elmetro.appframework.base.BaseJsonData

/**
 *
 * 疾病数据
 *
 */
class DiseaseData(var diseaseName: String) : BaseJsonData() {

    var checked = false
}
