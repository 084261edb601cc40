package com.pelnoro.healthy.device.drugbox.dfu

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.pelnoro.healthy.device.detail.BleDeviceInfoActivity

/**
 * Forwards the extras it was started with to the device info screen when it is the task root,
 * then finishes immediately.
 */
class NotificationActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isTaskRoot) {
            // Nothing else of the app is running: open the device info screen in a new task
            val intent = Intent(this, BleDeviceInfoActivity::class.java)
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            // Throws if this activity was started without extras; every extra is copied across.
            val extras = getIntent().extras!!
            intent.putExtras(extras)
            startActivity(intent)
        }
        // Runs on both paths, so if the app is already open this just closes and starts nothing.
        finish()
    }
}
