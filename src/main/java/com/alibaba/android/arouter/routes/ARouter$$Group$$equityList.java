/*
 * Adds one activity route to the atlas; the key keeps the camel case "equityList", while the meta
 * stores the group "equitylist" and a lower-cased path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.equityList.MyEquityListActivity;

import java.util.Map;

public class ARouter$$Group$$equityList implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/equityList/MyEquityList", RouteMeta.build(RouteType.ACTIVITY, MyEquityListActivity.class, "/equitylist/myequitylist", "equitylist", null, -1, Integer.MIN_VALUE));
  }
}
