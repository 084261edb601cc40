/*
 * Copies the "result" boolean extra from the launching intent into TestPulseResultActivity's
 * result field when the router injects it.
 */
package com.pelnoro.healthy.healthy.healthydata.testpulse;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TestPulseResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TestPulseResultActivity substitute = (TestPulseResultActivity)target;
    // Keeps the field's current value, false by default, when the intent has no such extra.
    substitute.result = substitute.getIntent().getBooleanExtra("result", substitute.result);
  }
}
