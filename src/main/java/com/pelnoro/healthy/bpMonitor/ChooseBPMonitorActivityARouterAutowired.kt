/*
 * Sets ChooseBPMonitorActivity.categoryCode from the "categoryCode" string extra of that
 * activity's intent when inject is called with it.
 */
package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChooseBPMonitorActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a non-null ChooseBPMonitorActivity. Any other object or null throws.
        val targetObject = target as ChooseBPMonitorActivity?
        targetObject!!.categoryCode = targetObject.getIntent().getStringExtra("categoryCode")
    }
}
