/*
 * Copies the Serializable "plan" extra from RandomPlanPickTimeActivity's launch intent into its
 * randomPlanData field when ARouter injects that activity.
 */
package com.pelnoro.healthy.glucometer.setplan

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData

class `RandomPlanPickTimeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RandomPlanPickTimeActivity
        // A missing extra leaves the field null, and an extra of another type throws
        // ClassCastException.
        substitute.randomPlanData = substitute.getIntent().getSerializableExtra("plan") as RandomPlanData?

    }
}
