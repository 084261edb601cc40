package com.pelnoro.healthy.hwcenter.sino.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies intent extras into the activity's fields by their route names. A missing string extra
 * becomes null.
 */
class `SinoGlucoseBindActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetClass = target as SinoGlucoseBindActivity
        targetClass.model = targetClass.intent.getStringExtra("model")
        targetClass.productCode = targetClass.intent.getStringExtra("productCode")
        targetClass.brand = targetClass.intent.getStringExtra("brand")
        // If closeActivityFlag is absent, needClose keeps its current value, which starts as
        // false.
        targetClass.needClose = targetClass.intent.getBooleanExtra("closeActivityFlag", targetClass.needClose)
    }
}
