/*
 * Injector for the detail screen: it casts the target to OmronBPMDeviceDetailActivity and copies
 * its intent extras into the two public fields. The key "bindDeviceData" fills bindDeviceData by
 * casting the serializable extra. The key "closeActivityFlag" fills needClose.
 */
package com.pelnoro.healthy.bpMonitor.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `OmronBPMDeviceDetailActivity$$ARouter$$Autowired` : ISyringe {
     private var serializationService: SerializationService? = null

     override fun inject(target: Any) {
          serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
          val substitute = target as OmronBPMDeviceDetailActivity
          substitute.bindDeviceData = (substitute.getIntent().getSerializableExtra("bindDeviceData") as BindDeviceData?)
          // The field's current value is the default, so a missing flag leaves needClose false.
          substitute.needClose = substitute.intent.getBooleanExtra("closeActivityFlag", substitute.needClose)
     }
}
