/*
 * The strings and upData start null, and upType starts at 0, which matches neither documented
 * upload type.
 */
package com.pelnoro.healthy.bpMonitor.data

import com.elmetro.appframework.base.BaseJsonData

//上传血压数据：/iot/dataUp
class RequestUploadDataList : BaseJsonData() {
    var memberId: String? = null
    var deviceId: String? = null //设备id，手动上传为空
    var productCode: String? = null //产品编码
    var upTime: String? = null //上传时间
    var upType: Int = 0 //1 手动上传，2 设备同步
    var upData: List<RequestUploadData>? = null
}
