/*
 * Callback pair reporting whether a connection attempt succeeded or failed.
 */
package com.pelnoro.healthy.device.drugbox

interface DrugBoxConnectListener {
    fun connectSuccess()
    fun connectFailed()
}
