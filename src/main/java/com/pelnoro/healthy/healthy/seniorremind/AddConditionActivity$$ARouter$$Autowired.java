/*
 * Copies the string extras "id", "parentName", "ParentCode", "childName", "ChildCode" and
 * "interval" from the launching Intent into the matching public fields of an AddConditionActivity
 * when ARouter injects it.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddConditionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddConditionActivity substitute = (AddConditionActivity)target;
    // An extra that is absent gives null, and the activity treats a null or empty id as add mode
    // rather than edit mode.
    substitute.id = substitute.getIntent().getStringExtra("id");
    substitute.parentName = substitute.getIntent().getStringExtra("parentName");
    substitute.ParentCode = substitute.getIntent().getStringExtra("ParentCode");
    substitute.childName = substitute.getIntent().getStringExtra("childName");
    substitute.ChildCode = substitute.getIntent().getStringExtra("ChildCode");
    substitute.interval = substitute.getIntent().getStringExtra("interval");
  }
}
