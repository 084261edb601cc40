package com.pelnoro.healthy.healthyData

/**
 * View type ids for HealthyDataVHType; each must stay distinct.
 */
object HealthyDataType {
    val pressureItem = 1 //血压
    val oxygenItem = 2 //血氧
    val sugarItem = 3 //血糖
    val pulseRateItem = 4 //心率
    val sleepItem = 5 //睡眠
}
