/*
 * Copies the "categoryCode" and "bindDeviceData" intent extras into the matching fields of an
 * IGuardUnbindActivity when ARouter injects it.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `IGuardUnbindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type makes this cast throw a ClassCastException.
        var substitute = target as IGuardUnbindActivity
        substitute.categoryCode = substitute.intent.getStringExtra("categoryCode")
        // A missing extra leaves the field null, and a Serializable of another type makes this
        // cast throw.
        substitute.bindDeviceData = substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
    }
}
