package com.pelnoro.healthy.trading.prescription.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 处方标题信息
 */
class PrescriptionTitleData(var prescriptionTitle: String, var isTopOne: Boolean)
    :BaseJsonData() {

}
