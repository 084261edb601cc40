package com.pelnoro.healthy.glucometer.setplan.data

/**
 * 自定义方案的一个格子：是否选中和是否用浅色底
 */
class DetectionPlanData(var isSelect: Boolean, var background: Boolean)
