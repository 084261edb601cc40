package com.pelnoro.healthy.bpMonitor.data

import com.elmetro.appframework.base.BaseJsonData

//上传模型
class RequestUploadData : BaseJsonData() {
    /**
     * All fields start null until the caller fills them in.
     */
    var dbp: String? = null //低压（舒张压）
    var sbp: String? = null //高压（收缩压）
    var pulse: String? = null //心率值
    var irregularPulse: Int? = null //脉搏是否不齐
    var upTime: String? = null //测量时间
    var errorAction: Int? = null //错误动作
    var armAction: Int? = null //手臂动作
}
