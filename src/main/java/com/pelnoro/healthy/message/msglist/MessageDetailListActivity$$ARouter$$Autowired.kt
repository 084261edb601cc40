/*
 * Copies three string extras from the launching intent into the MessageDetailListActivity passed
 * to inject, so inject must run before initViews reads those fields.
 */
package com.pelnoro.healthy.message.msglist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageDetailListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws ClassCastException if any other object is passed in.
        val substitute = `object` as MessageDetailListActivity
        substitute.topbarTitle = substitute.intent.getStringExtra("topBarTitle")
        substitute.msgCategoryId = substitute.intent.getStringExtra("category_id")
        substitute.msgCategoryType = substitute.intent.getStringExtra("category_type")
    }
}
