package com.pelnoro.healthy.bpMonitor.data

//血压计页面不同UI的DataType
interface GetBPMonitorDataType {
    /**
     * Codes 1 to 5 must stay unique within this set of UI types.
     */
    companion object {
        const val Head = 1  //头部
        const val Chart = 2  //图表
        const val ChartEmpty = 3  //图表空
        const val Result = 4  //结果
        const val Legend = 5  //legend

    }
}
