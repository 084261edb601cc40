package com.pelnoro.healthy.hwcenter.recyclebin.data

/**
 * 回收明细详情的一行：pos 从 1 开始
 */
class RecycleBinDetailItemData(var body: RespondRecycleBinRecordDetailItemData?, var pos: Int)
