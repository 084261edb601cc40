package com.pelnoro.healthy.drugBox.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * Description :记录脉冲上传用户id
 */
class RequestCreatePulseData : BaseJsonData(){
    var userId:String?=null
    var pulseData:List<String>?=null
    var avgPulse:Int?=null
    var avgOxygen:Int?=null
}
