/*
 * Copies the "categoryCode" string extra from the launching intent into an IGuardChooseActivity
 * when inject is called. The object passed in must be that activity, or the cast throws.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IGuardChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as IGuardChooseActivity
        substitute.categoryCode = substitute.intent.getStringExtra("categoryCode")
    }
}
