/*
 * Copies SinoGlucoseScanningActivity's launch extras into its fields: the model, productCode,
 * brand and snCode strings, and needClose from "closeActivityFlag".
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SinoGlucoseScanningActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives any other type.
        val substitute = target as SinoGlucoseScanningActivity
        substitute.model = substitute.getIntent().getStringExtra("model");
        substitute.productCode = substitute.getIntent().getStringExtra("productCode");
        substitute.brand = substitute.getIntent().getStringExtra("brand");
        substitute.snCode = substitute.getIntent().getStringExtra("snCode");
        // If the extra is missing, needClose keeps its current value, which defaults to false.
        substitute.needClose = substitute.getIntent().getBooleanExtra("closeActivityFlag", substitute.needClose);
    }


}
