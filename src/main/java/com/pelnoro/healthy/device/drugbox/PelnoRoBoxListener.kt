/*
 * Callback with no arguments that signals data has changed.
 */
package com.pelnoro.healthy.device.drugbox

interface PelnoRoBoxListener {
    fun dataChanged()
}
