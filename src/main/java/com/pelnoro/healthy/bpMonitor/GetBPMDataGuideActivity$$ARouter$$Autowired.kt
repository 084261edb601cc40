/*
 * Copies the "justGuide" boolean intent extra into GetBPMDataGuideActivity.justGuide. The field
 * keeps its current value when the extra is absent.
 */
package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `GetBPMDataGuideActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other object type.
        val target = `object` as GetBPMDataGuideActivity
        target.justGuide = target.intent.getBooleanExtra("justGuide",target.justGuide)
    }
}
