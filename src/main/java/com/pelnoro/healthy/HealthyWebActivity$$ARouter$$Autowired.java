/*
 * Copies the launching intent's "url" and "topBarTitle" string extras into a HealthyWebActivity's
 * url and title fields, after first storing the router's SerializationService; the target passed
 * in must be that activity, or the cast fails.
 */
package com.pelnoro.healthy;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HealthyWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HealthyWebActivity substitute = (HealthyWebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("topBarTitle");
  }
}
