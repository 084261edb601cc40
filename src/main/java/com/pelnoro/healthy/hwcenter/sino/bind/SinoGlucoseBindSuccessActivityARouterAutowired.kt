/*
 * ARouter injector that sets SinoGlucoseBindSuccessActivity.needClose from the launching Intent's
 * "closeActivityFlag" extra.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SinoGlucoseBindSuccessActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as SinoGlucoseBindSuccessActivity
        // With no extra present, the field keeps its current value, which is false by default.
        activity.needClose = activity.intent.getBooleanExtra("closeActivityFlag", activity.needClose)
    }
}
