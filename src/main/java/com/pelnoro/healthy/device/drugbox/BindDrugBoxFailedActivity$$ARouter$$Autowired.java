/*
 * Fills BindDrugBoxFailedActivity's bleMac from the intent extra "bleMac" when given that activity
 * as its target. The field is null if the extra is absent.
 */
package com.pelnoro.healthy.device.drugbox;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindDrugBoxFailedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Any other target type throws ClassCastException.
    BindDrugBoxFailedActivity substitute = (BindDrugBoxFailedActivity)target;
    substitute.bleMac = substitute.getIntent().getStringExtra("bleMac");
  }
}
