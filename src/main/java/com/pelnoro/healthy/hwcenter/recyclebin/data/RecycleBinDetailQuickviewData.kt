package com.pelnoro.healthy.hwcenter.recyclebin.data

/**
 * 回收明细详情的汇总
 */
class RecycleBinDetailQuickviewData(
    var serialNo: String?,
    var recycleTime: String?,
    var totalNum: String?,
    var totalScore: String?,
    var totalContribution: String?
)
