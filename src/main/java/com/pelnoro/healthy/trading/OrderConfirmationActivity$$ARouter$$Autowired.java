/*
 * Fills the orderNo field of an OrderConfirmationActivity from its launching intent when ARouter
 * injects it. It fetches ARouter's SerializationService before reading the extra.
 */
package com.pelnoro.healthy.trading;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderConfirmationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderConfirmationActivity substitute = (OrderConfirmationActivity)target;
    // The extra key "orderNo" must match the key the caller set, or the field stays null.
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNo");
  }
}
