/*
 * Copies the "model", "productCode" and "brand" string extras from an IGuardBindActivity's intent
 * into its matching fields.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IGuardBindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is handed anything other than an IGuardBindActivity; extras
        // that are absent leave the fields null.
        val targetActivity: IGuardBindActivity = target as IGuardBindActivity
        val intent = targetActivity.intent
        targetActivity.model = intent.getStringExtra("model")
        targetActivity.productCode = intent.getStringExtra("productCode")
        targetActivity.brand = intent.getStringExtra("brand")
    }
}
