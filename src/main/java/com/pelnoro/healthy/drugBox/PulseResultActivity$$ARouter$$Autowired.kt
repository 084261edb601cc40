/*
 * Fills the `id` field of a `PulseResultActivity` with the "id" string extra from the intent that
 * started it, as ARouter's autowired injection step.
 */
package com.pelnoro.healthy.drugBox

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PulseResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if `target` is null or not a `PulseResultActivity`.
        val substitute = target as PulseResultActivity
        substitute.id = substitute.intent.getStringExtra("id")
    }
}
