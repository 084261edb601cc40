/*
 * Holds the integer view-type codes 1 through 8 that tag report rows: head, charts, overview,
 * timeline and empty states.
 */
package com.pelnoro.healthy.bpMonitor.report.data

interface BPMonitorReportDataType {

    companion object {
        const val Head = 1

        const val BarChart = 2
        const val DataEmpty = 3
        const val OverView = 4
        const val TimeLine = 5
        const val ReportLineChart = 6
        const val ReportEmpty = 7

        const val BottomBarChart = 8
    }

}
