/*
 * Integer view types for the prescription page's list items, numbered 0 to 4.
 */
package com.pelnoro.healthy.trading.prescribe.data

/**
 *
 * 处方页面列表项类型
 *
 */
interface PrescribeDataType {

    companion object {
        const val userInfo: Int = 0

        const val rxDrug: Int = 1

        const val diseaseDescription: Int = 2

        const val confirmInfo: Int = 3

        const val additionInfo: Int = 4
    }
}
