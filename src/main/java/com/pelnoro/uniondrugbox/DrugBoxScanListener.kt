/*
 * Receives scan results from DrugBoxManager; bindFailed gets one of the BindError codes, 0 to 2.
 */
package com.pelnoro.uniondrugbox

interface DrugBoxScanListener {

    /**
     * 当前连接状态改变
     */
    fun statusChanged(status: Int)

    /**
     * 找到设备
     */
    fun foundDrugBox(drugBox: DrugBox)

    /**
     * 绑定失败
     */
    fun bindFailed(result: Int)

}
