/*
 * Injects navigation arguments into RandomPlanActivity: inject casts the target and reads the
 * "plan" serializable extra into randomPlanData.
 */
package com.pelnoro.healthy.glucometer.setplan

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData

// ARouter finds this injector by its class name
class `RandomPlanActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RandomPlanActivity
        // Casting to the nullable type means a missing extra yields null, which the activity
        // treats as a new plan.
        substitute.randomPlanData = substitute.intent.getSerializableExtra("plan") as RandomPlanData?
    }
}
