/*
 * Four distinct integer codes, one through four, naming blood glucose home data kinds.
 */
package com.pelnoro.healthy.glucometer.data

interface BloodGlucoseHomeDataType {
    companion object {
        const val Head = 1
        const val EmptyData = 2
        const val BarChart = 3
        const val Bottom = 4
    }
}
