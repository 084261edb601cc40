package com.pelnoro.healthy.glucometer.setplan.data

/**
 * 待选监测时机的一行：是否选中和该餐点的时间
 */
class SelectTimeTagData(var isSelect: Boolean, var timesData: TimesData)
