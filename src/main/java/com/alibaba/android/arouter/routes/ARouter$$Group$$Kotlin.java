/*
 * Registers a single parameterless activity route, /Kotlin/Study, in group "kotlin". Because it is
 * one put into the caller's map, it replaces any earlier entry under that key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.user.setting.KotlinStudyActivity;

import java.util.Map;

public class ARouter$$Group$$Kotlin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Kotlin/Study", RouteMeta.build(RouteType.ACTIVITY, KotlinStudyActivity.class, "/kotlin/study", "kotlin", null, -1, Integer.MIN_VALUE));
  }
}
