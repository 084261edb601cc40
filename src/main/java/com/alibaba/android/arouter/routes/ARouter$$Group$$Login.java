/*
 * Puts the two activity routes of the "login" group into the atlas map passed to loadInto, each
 * keyed by its mixed-case path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.login.LoginActivity;
import com.pelnoro.healthy.login.LoginSmsCodeActivity;

import java.util.Map;

public class ARouter$$Group$$Login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Neither route declares extras (null map); the meta stores the lower-cased path, priority -1
    // and Integer.MIN_VALUE.
    atlas.put("/Login/Code", RouteMeta.build(RouteType.ACTIVITY, LoginSmsCodeActivity.class, "/login/code", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/Login/Home", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/home", "login", null, -1, Integer.MIN_VALUE));
  }
}
