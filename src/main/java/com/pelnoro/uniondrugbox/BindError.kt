/*
 * Integer failure codes that DrugBoxManager's scans pass to DrugBoxScanListener.bindFailed.
 */
package com.pelnoro.uniondrugbox

object BindError {
    val foundNoDevice = 0//没有找到设备
    var noInit = 1//没有初始化
        private set
    var bleDisabled = 2//蓝牙不可用
        private set
}
