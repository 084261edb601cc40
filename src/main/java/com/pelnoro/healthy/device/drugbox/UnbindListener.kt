/*
 * Callback pair reporting whether an unbind attempt succeeded or failed.
 */
package com.pelnoro.healthy.device.drugbox

interface UnbindListener {
    fun unbindSuccess()
    fun unbindFailed()
}
