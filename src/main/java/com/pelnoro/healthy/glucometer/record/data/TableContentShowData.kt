package com.pelnoro.healthy.glucometer.record.data

/**
 * 表格的一个格子：数据(空格为null)和是否用灰色底
 */
class TableContentShowData(var data: TableContentData?, var background: Boolean)
