/*
 * Reads the intent extras named in the activity's Autowired annotations and assigns them to its
 * fields. The serializable bindDeviceData extra is cast directly and stays null when absent.
 * needClose keeps its current value when closeActivityFlag is missing.
 */
package com.pelnoro.healthy.hwcenter.sino.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

// Fills the activity's routed fields from its intent extras; ARouter finds this class by name.
class `SinoGlucoseDeviceDetailActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService: SerializationService?  = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute:SinoGlucoseDeviceDetailActivity = target as SinoGlucoseDeviceDetailActivity
        substitute.bindDeviceData = (substitute.getIntent().getSerializableExtra("bindDeviceData") as BindDeviceData?)
        substitute.needClose = (substitute.getIntent().getBooleanExtra("closeActivityFlag", substitute.needClose))
    }
}
