/*
 * Fills the caller's route map with five activity routes of the "device" group. Each route is
 * keyed by a mixed-case path and built with the lowercase path, the group name, an optional
 * parameter map and the -1 and Integer.MIN_VALUE trailing arguments that every entry shares.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.device.MyDeviceActivity;
import com.pelnoro.healthy.device.detail.BleDeviceInfoActivity;
import com.pelnoro.healthy.device.detail.DrugBoxDetailActivity;
import com.pelnoro.healthy.device.other.ConnectHelpActivity;
import com.pelnoro.healthy.drugBox.DrugBoxConnectionActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Device implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Device/Ble/ConnectHelp", RouteMeta.build(RouteType.ACTIVITY, ConnectHelpActivity.class, "/device/ble/connecthelp", "device", null, -1, Integer.MIN_VALUE));
    // Info and DrugBox both expect a deviceId parameter with code 8; the other three routes pass
    // null instead of a parameter map.
    atlas.put("/Device/Ble/Info", RouteMeta.build(RouteType.ACTIVITY, BleDeviceInfoActivity.class, "/device/ble/info", "device", new HashMap<String, Integer>() {{put("deviceId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Device/DrugBox", RouteMeta.build(RouteType.ACTIVITY, DrugBoxDetailActivity.class, "/device/drugbox", "device", new HashMap<String, Integer>() {{put("deviceId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Device/Kit", RouteMeta.build(RouteType.ACTIVITY, MyDeviceActivity.class, "/device/kit", "device", null, -1, Integer.MIN_VALUE));
    // The Search key leads to DrugBoxConnectionActivity, so callers reach that screen by this key
    // rather than by anything matching the class name.
    atlas.put("/Device/Search", RouteMeta.build(RouteType.ACTIVITY, DrugBoxConnectionActivity.class, "/device/search", "device", null, -1, Integer.MIN_VALUE));
  }
}
