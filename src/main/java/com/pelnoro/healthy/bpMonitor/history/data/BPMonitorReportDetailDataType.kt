/*
 * Integer constants: item view types 1 to 5 for the report list, and three open or close states,
 * 10 to 12.
 */
package com.pelnoro.healthy.bpMonitor.history.data

interface BPMonitorReportDetailDataType {
    companion object {
        const val ParentItem = 1
        const val ChildItem = 2
        const val SingleDayItem = 3
        const val EmptyItem = 4
        const val MultipleDayItem = 5

        const val OPENED = 12
        const val OPENING = 11
        const val CLOSED = 10


    }
}
