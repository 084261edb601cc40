/*
 * Registers the "Message" group class in the map passed to loadInto, apart from the groups that
 * ARouter$$Root$$app lists.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$message implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Message", ARouter$$Group$$Message.class);
  }
}
