/*
 * Copies route arguments into MyPrescriptionActivity: inject looks up the serialization service,
 * casts the target, then reads the "waterNo" string extra from its launch intent into waterNo.
 */
package com.pelnoro.healthy.trading.prescription

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyPrescriptionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyPrescriptionActivity
        substitute.waterNo = substitute.intent.getStringExtra("waterNo")
    }
}
