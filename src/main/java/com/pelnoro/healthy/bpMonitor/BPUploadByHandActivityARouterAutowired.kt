/*
 * Copies the bindDeviceData extra from the launching intent into BPUploadByHandActivity's field
 * when ARouter calls inject with that activity.
 */
package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class `BPUploadByHandActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * 注入序列化接口
     */
    private var serializationService: SerializationService? = null

    /*
     * 注入方法
     * 包含Inject类本身，可以直接将此方法的target转成Inject类
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is any other type, and a missing extra leaves the field null.
        var substitute = target as BPUploadByHandActivity

        /**
         * 属性注入
         */
        substitute.bindDeviceData = substitute.intent.getSerializableExtra("bindDeviceData") as BindDeviceData?

    }

}
