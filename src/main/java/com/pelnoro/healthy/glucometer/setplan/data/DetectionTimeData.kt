package com.pelnoro.healthy.glucometer.setplan.data

/**
 * 自定义方案时间行的一个格子：时间和是否用紫色边框
 */
class DetectionTimeData(var time: String?, var background: Boolean?)
