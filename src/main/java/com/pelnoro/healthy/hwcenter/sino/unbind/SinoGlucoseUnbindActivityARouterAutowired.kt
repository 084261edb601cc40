/*
 * Implements ARouter's ISyringe for SinoGlucoseUnbindActivity: inject casts the target to that
 * activity, so any other target throws, and copies the "categoryCode" string extra from its intent
 * into the field, leaving null when the extra is absent.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SinoGlucoseUnbindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as SinoGlucoseUnbindActivity

        substitute.categoryCode = substitute.intent.getStringExtra("categoryCode")
    }
}
