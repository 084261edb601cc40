/*
 * Fills the activity's bindDeviceData field from its launching intent: inject casts the passed
 * object to SinoGlucoseDataInputActivity and reads the serializable extra keyed "bindDeviceData",
 * leaving the field null when the extra is absent.
 */
package com.pelnoro.healthy.hwcenter.sino.dataInput

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `SinoGlucoseDataInputActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: SinoGlucoseDataInputActivity = `object` as SinoGlucoseDataInputActivity
        // The nullable cast lets a missing extra pass as null, but an extra of another type throws
        // ClassCastException.
        substitute.bindDeviceData = substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
    }
}
