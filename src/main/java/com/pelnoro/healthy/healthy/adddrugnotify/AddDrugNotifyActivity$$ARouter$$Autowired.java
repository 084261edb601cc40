/*
 * Fills the routed fields of an AddDrugNotifyActivity: it looks up ARouter's SerializationService,
 * then copies the launching intent's "data" string extra into the activity's data field, leaving
 * it null when absent.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddDrugNotifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddDrugNotifyActivity substitute = (AddDrugNotifyActivity)target;
    substitute.data = substitute.getIntent().getStringExtra("data");
  }
}
