/*
 * Callbacks for scanning: one call per found PelnoRoBox, plus a scan failure signal.
 */
package com.pelnoro.healthy.device.drugbox

interface DrugBoxScanListener {
    fun foundDrugBox(box: PelnoRoBox)
    fun scanDeviceFailed()
}
