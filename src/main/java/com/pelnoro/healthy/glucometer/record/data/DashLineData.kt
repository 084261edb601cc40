package com.pelnoro.healthy.glucometer.record.data

/**
 * 虚线折线图一行的数据：接口返回的折线数据和所选的餐点文字
 */
class DashLineData(var data: RespondDashLineData?, var timeTag: String?)
