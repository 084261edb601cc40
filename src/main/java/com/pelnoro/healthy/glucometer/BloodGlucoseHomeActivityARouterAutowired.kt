/*
 * ARouter injector: it casts the target to BloodGlucoseHomeActivity, then copies the
 * "bindDeviceData" serializable extra and the "closeActivityFlag" boolean. The flag's default is
 * the field's current value, so when the flag is absent the field keeps its value.
 */
package com.pelnoro.healthy.glucometer

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

// Fills the activity's routed fields from its intent extras; ARouter finds this class by name.
class `BloodGlucoseHomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BloodGlucoseHomeActivity
        // An absent extra gives null, and a Serializable of another class makes the cast throw.
        substitute.bindDeviceData = substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
        substitute.needClose = substitute.intent.getBooleanExtra("closeActivityFlag", substitute.needClose)
    }
}
