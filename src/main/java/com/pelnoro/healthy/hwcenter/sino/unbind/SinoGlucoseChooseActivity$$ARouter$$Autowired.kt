/*
 * Fills SinoGlucoseChooseActivity's categoryCode from the "categoryCode" string extra of the
 * intent that started it. ARouter calls inject with the target activity, and the cast fails for
 * any other object type.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SinoGlucoseChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SinoGlucoseChooseActivity
        substitute.categoryCode = substitute.intent.getStringExtra("categoryCode")
    }
}
