/*
 * Fills the atlas with the three activity routes of the "prescription" group, two of which declare
 * their extras as a map from name to type code.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.trading.prescribe.PrescribeActivity;
import com.pelnoro.healthy.trading.prescription.MyPrescriptionActivity;
import com.pelnoro.healthy.trading.prescriptionList.PrescriptionListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Prescription implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace HashMap is an anonymous subclass filled by its instance initializer;
    // "trading" gets code 0 and "applyNo" code 8, so the code is kept per extra name.
    atlas.put("/Prescription/Apply", RouteMeta.build(RouteType.ACTIVITY, PrescribeActivity.class, "/prescription/apply", "prescription", new HashMap<String, Integer>() {{put("trading", 0); put("applyNo", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Prescription/Order/Details", RouteMeta.build(RouteType.ACTIVITY, MyPrescriptionActivity.class, "/prescription/order/details", "prescription", new HashMap<String, Integer>() {{put("waterNo", 8); }}, -1, Integer.MIN_VALUE));
    // A null parameter map means this route declares no extras.
    atlas.put("/Prescription/Order/List", RouteMeta.build(RouteType.ACTIVITY, PrescriptionListActivity.class, "/prescription/order/list", "prescription", null, -1, Integer.MIN_VALUE));
  }
}
