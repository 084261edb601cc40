/*
 * Fills SingleFingerPulseActivity's id from its launching intent's int extra "id".
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SingleFingerPulseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SingleFingerPulseActivity substitute = (SingleFingerPulseActivity)target;
    // The field's current value is the default, so a missing extra leaves id unchanged.
    substitute.id = substitute.getIntent().getIntExtra("id", substitute.id);
  }
}
