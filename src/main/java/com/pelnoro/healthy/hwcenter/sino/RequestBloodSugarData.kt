/*
 * Request body for uploading one blood sugar reading: measureTime holds the reading's time text,
 * and the remaining fields are optional extras sent with it.
 */
package com.pelnoro.healthy.hwcenter.sino

import com.elmetro.appframework.base.BaseJsonData

class RequestBloodSugarData : BaseJsonData() {
    var measureTime: String? = null//2016-08-24 13：52：58

    //可填项
    var remark: String? = null//测量后感受描述信息
    var drugNum: String? = null//药物规则，多种药物用逗号 ， 分隔
    var nsulin: String? = null//胰岛素规则 ，数值型
    var glyx: String? = null//药物
    var timeTag: String? = null//（1:早餐前,2:早餐后,3:午餐前,4:午餐后,5:晚餐前,6:晚餐后,7:睡前,8:静默）
    /**
     * Starts as "1" and, unlike the other fields, is never null unless reassigned.
     */
    var upType = "1"
}
