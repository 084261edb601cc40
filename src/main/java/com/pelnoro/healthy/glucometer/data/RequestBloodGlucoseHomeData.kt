/*
 * Carries member, device and product identifiers for the glucometer home request; all start null.
 */
package com.pelnoro.healthy.glucometer.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 血糖仪首页的request
 */
class RequestBloodGlucoseHomeData : BaseJsonData() {
    var memberId: String? = null
    var deviceId: String? = null
    var productCode: String? = null
}
