/*
 * Registers eight activity routes of the "healthy" group by putting one RouteMeta per key into the
 * map passed to loadInto. They cover the main activity, a web page, QR capture and the health-data
 * and pulse screens. Each entry pairs a mixed-case key with its lowercase path and, for routes
 * that take extras, a map from parameter name to integer code. Routes without extras pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.healthy.healthydata.HealthyDataCenterActivity;
import com.pelnoro.healthy.healthy.healthydata.alldata.PulseAndOxygenAllActivity;
import com.pelnoro.healthy.healthy.healthydata.history.PulseAndOxygenActivity;
import com.pelnoro.healthy.healthy.zxing.activity.CaptureActivity;
import com.pelnoro.healthy.healthyData.HealthyDataActivity;
import com.pelnoro.healthy.healthyData.manualupload.HealthyDataManualUploadActivity;
import com.pelnoro.healthy.home.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Healthy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Healthy/AllPulseData", RouteMeta.build(RouteType.ACTIVITY, PulseAndOxygenAllActivity.class, "/healthy/allpulsedata", "healthy", null, -1, Integer.MIN_VALUE));
    // /Healthy/Data and /Healthy/Data/Home are independent keys leading to different activities;
    // sharing a prefix does not link them in this map.
    atlas.put("/Healthy/Data", RouteMeta.build(RouteType.ACTIVITY, HealthyDataCenterActivity.class, "/healthy/data", "healthy", null, -1, Integer.MIN_VALUE));
    atlas.put("/Healthy/Data/Home", RouteMeta.build(RouteType.ACTIVITY, HealthyDataActivity.class, "/healthy/data/home", "healthy", null, -1, Integer.MIN_VALUE));
    atlas.put("/Healthy/Data/Manual/Upload", RouteMeta.build(RouteType.ACTIVITY, HealthyDataManualUploadActivity.class, "/healthy/data/manual/upload", "healthy", null, -1, Integer.MIN_VALUE));
    // The home route targets MainActivity and takes one parameter, messageBody, with code 8.
    atlas.put("/Healthy/Home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/healthy/home", "healthy", new HashMap<String, Integer>() {{put("messageBody", 8); }}, -1, Integer.MIN_VALUE));
    // isHome and isHomePrescribe both use code 0, the code the flag parameters in the devices
    // group also carry.
    atlas.put("/Healthy/QRCode", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class, "/healthy/qrcode", "healthy", new HashMap<String, Integer>() {{put("isHome", 0); put("isHomePrescribe", 0); }}, -1, Integer.MIN_VALUE));
    // QueryPulseData takes tabType with code 8, while the AllPulseData route above it takes no
    // parameters.
    atlas.put("/Healthy/QueryPulseData", RouteMeta.build(RouteType.ACTIVITY, PulseAndOxygenActivity.class, "/healthy/querypulsedata", "healthy", new HashMap<String, Integer>() {{put("tabType", 8); }}, -1, Integer.MIN_VALUE));
    // The web route takes topBarTitle and url, both with code 8.
    atlas.put("/Healthy/Web", RouteMeta.build(RouteType.ACTIVITY, HealthyWebActivity.class, "/healthy/web", "healthy", new HashMap<String, Integer>() {{put("topBarTitle", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
