/*
 * Maps each group name to its group class. It stores the class, not an instance, so creating the
 * group and calling its loadInto is left to whoever reads this map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Calendar", ARouter$$Group$$Calendar.class);
    routes.put("Device", ARouter$$Group$$Device.class);
    routes.put("Devices", ARouter$$Group$$Devices.class);
    routes.put("DrugBox", ARouter$$Group$$DrugBox.class);
    routes.put("Healthy", ARouter$$Group$$Healthy.class);
    routes.put("Kotlin", ARouter$$Group$$Kotlin.class);
    routes.put("Login", ARouter$$Group$$Login.class);
    routes.put("Prescription", ARouter$$Group$$Prescription.class);
    routes.put("Remind", ARouter$$Group$$Remind.class);
    routes.put("Trading", ARouter$$Group$$Trading.class);
    routes.put("User", ARouter$$Group$$User.class);
    // Group names are case-sensitive keys, so "equityList" is stored exactly as written; "Message"
    // is not in this table because ARouter$$Root$$message registers it.
    routes.put("equityList", ARouter$$Group$$equityList.class);
  }
}
