/*
 * Injects the route argument into BPMonitorUnbindActivity by copying the intent's "categoryCode"
 * string extra into its field.
 */
package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BPMonitorUnbindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?  = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException.
        val substitute = target as BPMonitorUnbindActivity
        substitute.categoryCode = substitute.intent.getStringExtra("categoryCode")
    }
}
