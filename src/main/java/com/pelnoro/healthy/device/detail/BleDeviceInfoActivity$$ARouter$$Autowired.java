/*
 * ARouter injector for BleDeviceInfoActivity: inject casts the target to that activity and copies
 * the "deviceId" string extra of its launching Intent into the deviceId field.
 */
package com.pelnoro.healthy.device.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BleDeviceInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BleDeviceInfoActivity substitute = (BleDeviceInfoActivity) target;
    // An Intent without this extra leaves deviceId null.
    substitute.deviceId = substitute.getIntent().getStringExtra("deviceId");
  }
}
