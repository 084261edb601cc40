/*
 * ARouter injector for MainActivity: inject casts the target and fills messageBody from the
 * launching intent's messageBody extra and messageExportProvider from the /Message/Provider route.
 */
package com.pelnoro.healthy.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.commonlib.router.IMessageExportProvider;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a MainActivity, and its intent is read as it stands when inject runs.
    MainActivity substitute = (MainActivity)target;
    substitute.messageBody = substitute.getIntent().getStringExtra("messageBody");
    substitute.messageExportProvider = (IMessageExportProvider) ARouter.getInstance().build("/Message/Provider").navigation();
  }
}
