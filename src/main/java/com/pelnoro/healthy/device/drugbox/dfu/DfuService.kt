package com.pelnoro.healthy.device.drugbox.dfu

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * Nordic DFU service that writes a firmware zip to a drug box in DFU mode
 * (started by PelnoRoBox.startDfuUpdate).
 */
class DfuService : DfuBaseService() {

    /**
     * A tap on the DFU notification opens NotificationActivity, which forwards to the device info
     * screen.
     */
    override fun getNotificationTarget(): Class<out Activity> {
        return NotificationActivity::class.java
    }
}
