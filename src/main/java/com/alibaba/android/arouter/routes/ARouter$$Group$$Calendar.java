/*
 * Registers one activity route, the calendar screen, by adding its RouteMeta to the map passed to
 * loadInto, under a mixed-case key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.CalendarActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Calendar implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Takes start and end, both with integer code 8; the key keeps its capitals while the path
    // argument is the lowercase form.
    atlas.put("/Calendar/Home", RouteMeta.build(RouteType.ACTIVITY, CalendarActivity.class, "/calendar/home", "calendar", new HashMap<String, Integer>() {{put("start", 8); put("end", 8); }}, -1, Integer.MIN_VALUE));
  }
}
