/*
 * Seven distinct integer codes, one through seven, naming detection report item kinds such as
 * head, charts and empty states.
 */
package com.pelnoro.healthy.glucometer.detectionReport.data

object DetectionReportDataType {
    const val Head = 1
    const val BarChart = 2
    const val DataEmpty = 3
    const val TimeLine = 4
    const val TimeTag=5
    const val BottomLineChart=6
    const val ReportEmpty=7
}
