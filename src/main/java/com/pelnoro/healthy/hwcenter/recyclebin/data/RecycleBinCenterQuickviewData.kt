package com.pelnoro.healthy.hwcenter.recyclebin.data

/**
 * 回收首页的一张统计卡片：statistics 为数值，pos 1 为积分，2 为贡献值
 */
class RecycleBinCenterQuickviewData(var statistics: String?, var pos: Int)
