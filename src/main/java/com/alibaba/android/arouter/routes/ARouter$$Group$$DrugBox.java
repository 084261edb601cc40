/*
 * Adds the three activity routes of the "drugbox" group to the caller's map. Each is stored under
 * its mixed-case key, with the lowercase form passed as the path argument and the same -1 and
 * Integer.MIN_VALUE trailing values as the other groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.drugBox.DrugBoxGuideActivity;
import com.pelnoro.healthy.drugBox.PulseResultActivity;
import com.pelnoro.healthy.drugBox.TakeThePulseActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$DrugBox implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/DrugBox/DrugBoxGuide", RouteMeta.build(RouteType.ACTIVITY, DrugBoxGuideActivity.class, "/drugbox/drugboxguide", "drugbox", null, -1, Integer.MIN_VALUE));
    // PulseResult alone takes a parameter, id with code 8; the guide and pulse-taking routes on
    // either side pass null.
    atlas.put("/DrugBox/PulseResult", RouteMeta.build(RouteType.ACTIVITY, PulseResultActivity.class, "/drugbox/pulseresult", "drugbox", new HashMap<String, Integer>() {{put("id", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/DrugBox/TakeThePulse", RouteMeta.build(RouteType.ACTIVITY, TakeThePulseActivity.class, "/drugbox/takethepulse", "drugbox", null, -1, Integer.MIN_VALUE));
  }
}
