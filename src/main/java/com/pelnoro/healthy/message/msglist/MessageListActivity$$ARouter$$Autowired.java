/*
 * On ARouter injection, copies the launching intent's "topBarTitle" and "category_id" string
 * extras into MessageListActivity's title and category id fields; either field is null when its
 * extra is absent.
 */
package com.pelnoro.healthy.message.msglist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MessageListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageListActivity substitute = (MessageListActivity)target;
    substitute.topbarTitle = substitute.getIntent().getStringExtra("topBarTitle");
    substitute.msgCategoryId = substitute.getIntent().getStringExtra("category_id");
  }
}
