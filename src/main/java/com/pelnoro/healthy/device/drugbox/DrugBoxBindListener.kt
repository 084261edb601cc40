/*
 * Callbacks for bind outcomes: success, failure, no BLE device, or token error.
 */
package com.pelnoro.healthy.device.drugbox

interface DrugBoxBindListener {
    fun noBleDevice()
    fun errorToken()
    fun bindSuccess()
    fun bindFailed()
}
