/*
 * Copies the launch intent's "deviceId" string extra into the target activity's deviceId field
 * when inject is called with that activity.
 */
package com.pelnoro.healthy.device.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DrugBoxDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any target other than a DrugBoxDetailActivity.
    DrugBoxDetailActivity substitute = (DrugBoxDetailActivity)target;
    substitute.deviceId = substitute.getIntent().getStringExtra("deviceId");
  }
}
