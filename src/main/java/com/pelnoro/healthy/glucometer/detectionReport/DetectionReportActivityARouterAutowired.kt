/*
 * Fills DetectionReportActivity's bindDeviceData from its launching intent after looking up
 * ARouter's SerializationService; the target must be that activity, or the cast throws.
 */
package com.pelnoro.healthy.glucometer.detectionReport

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `DetectionReportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DetectionReportActivity
        // A missing extra leaves bindDeviceData null.
        substitute.bindDeviceData = substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
    }

}
