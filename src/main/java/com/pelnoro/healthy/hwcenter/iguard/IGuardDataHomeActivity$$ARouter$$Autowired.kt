/*
 * Copies launch extras into an IGuardDataHomeActivity: the serialized "bindDeviceData" device and
 * the "closeActivityFlag" boolean, which keeps the activity's current needClose value when the
 * extra is absent.
 */
package com.pelnoro.healthy.hwcenter.iguard

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `IGuardDataHomeActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object` : Any?) {
        serializationService =  ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given anything other than
        // IGuardDataHomeActivity.
        val target = `object` as IGuardDataHomeActivity
        target.bindDeviceData = target.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
        target.needClose = target.intent.getBooleanExtra("closeActivityFlag", target.needClose)
    }

}
