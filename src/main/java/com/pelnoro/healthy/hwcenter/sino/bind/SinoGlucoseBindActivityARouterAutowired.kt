/*
 * ARouter injector for SinoGlucoseBindActivity that copies the "model", "productCode", "brand" and
 * "closeActivityFlag" extras of the launching Intent into the activity's @Autowired fields.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SinoGlucoseBindActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than SinoGlucoseBindActivity makes this cast throw ClassCastException.
        val activity = target as SinoGlucoseBindActivity
        // A missing string extra leaves the field null.
        activity.model = activity.intent.getStringExtra("model")
        activity.productCode = activity.intent.getStringExtra("productCode")
        activity.brand = activity.intent.getStringExtra("brand")
        // The field's current value (false by default) is used when the extra is absent, so
        // needClose changes only if the sender set the flag.
        activity.needClose = activity.intent.getBooleanExtra("closeActivityFlag", activity.needClose)
    }
}
