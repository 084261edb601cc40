/*
 * Copies launch extras into a PrescribeActivity when the router calls inject: trading keeps its
 * current value when the extra is absent, while applyNo becomes null then.
 */
package com.pelnoro.healthy.trading.prescribe;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrescribeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrescribeActivity substitute = (PrescribeActivity)target;
    substitute.trading = substitute.getIntent().getBooleanExtra("trading", substitute.trading);
    substitute.applyNo = substitute.getIntent().getStringExtra("applyNo");
  }
}
