/*
 * Integer codes for three list row kinds: no data, month title, data item.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.data

interface PulseAndOxygenAllDataType {
    companion object {
        const val NoData = 0
        const val MonthTitle = 1
        const val DataItem = 2
    }
}
