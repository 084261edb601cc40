/*
 * Copies the launch intent's string extras into a RecycleBinDetail's fields under the same key
 * names, so the screen can read them once injection has run. An absent extra leaves its field
 * null.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RecycleBinDetail$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast fails for any other type, and the !! below throws on null, so only a
        // RecycleBinDetail may be passed in.
        val substitute = `object` as RecycleBinDetail?

        substitute!!.serialNo = substitute.intent.getStringExtra("serialNo")

        substitute.recycleTime = substitute.intent.getStringExtra("recycleTime")

        substitute.totalNum = substitute.intent.getStringExtra("totalNum")

        substitute.totalScore = substitute.intent.getStringExtra("totalScore")

        substitute.totalContribution = substitute.intent.getStringExtra("totalContribution")

    }
}
