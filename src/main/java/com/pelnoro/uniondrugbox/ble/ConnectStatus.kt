/*
 * Names the two connection states used by DrugBleDevice's connectStatus.
 */
package com.pelnoro.uniondrugbox.ble

object ConnectStatus {
    val IDLE = 1
    val CONNECTING = 2
}
