package com.pelnoro.healthy.bpMonitor

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Copies the "productCode", "model" and "brand" string extras onto BPMBindActivity.
 */
class `BPMBindActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val activity = target as BPMBindActivity
        activity.productCode = activity.intent.getStringExtra("productCode")
        activity.model = activity.intent.getStringExtra("model")
        activity.brand = activity.intent.getStringExtra("brand")
    }
}
