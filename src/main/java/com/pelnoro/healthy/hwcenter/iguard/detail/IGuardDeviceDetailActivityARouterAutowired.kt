/*
 * Copies intent extras into the activity: bindDeviceData from the serializable extra
 * "bindDeviceData", and needClose from "closeActivityFlag", which keeps its current value as the
 * default.
 */
package com.pelnoro.healthy.hwcenter.iguard.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `IGuardDeviceDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            `object` as IGuardDeviceDetailActivity
        substitute.bindDeviceData =
            substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?
        substitute.needClose = substitute.intent.getBooleanExtra("closeActivityFlag", substitute.needClose)
    }
}
