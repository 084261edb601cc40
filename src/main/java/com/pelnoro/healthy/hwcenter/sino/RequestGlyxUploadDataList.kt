/*
 * upType defaults to 1, so a body left unset counts as a manual upload; upData starts null.
 */
package com.pelnoro.healthy.hwcenter.sino

import com.elmetro.appframework.base.BaseJsonData

/**
 * 上传血糖数据的request
 * upType: 1 手动上传, 2 设备上传
 */
class RequestGlyxUploadDataList : BaseJsonData() {
    var memberId: String? = null
    var deviceId: String? = null
    var productCode: String? = null
    var upType: Int = 1
    var upData: List<RequestBloodSugarData>? = null
}
