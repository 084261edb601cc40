package com.pelnoro.healthy.healthy.healthydata.history;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Route-extra injector for PulseAndOxygenActivity (what ARouter's processor writes for its
 * "tabType" field); without the extra the field keeps its default "pulse".
 */
public class PulseAndOxygenActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PulseAndOxygenActivity substitute = (PulseAndOxygenActivity)target;
    String tabType = substitute.getIntent().getStringExtra("tabType");
    if (tabType != null) {
      substitute.type = tabType;
    }
  }
}
