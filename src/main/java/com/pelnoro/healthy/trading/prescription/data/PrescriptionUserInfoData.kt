package com.pelnoro.healthy.trading.prescription.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 用户姓名
 */
class PrescriptionUserInfoData(var userName: String, var userId: String)
    :BaseJsonData(){
}
