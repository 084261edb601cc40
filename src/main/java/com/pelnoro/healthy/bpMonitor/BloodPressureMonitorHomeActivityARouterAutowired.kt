/*
 * Copies route extras into the BloodPressureMonitorHomeActivity given to inject: bindDeviceData
 * from the "bindDeviceData" serializable extra, and needClose from "closeActivityFlag", which
 * keeps its current value when that extra is absent.
 */
package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `BloodPressureMonitorHomeActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives any other type.
        val target = `object` as BloodPressureMonitorHomeActivity
        target.bindDeviceData = target.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
        target.needClose = target.intent.getBooleanExtra("closeActivityFlag", target.needClose)
    }
}
