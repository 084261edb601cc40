/*
 * Adds a single entry, a PROVIDER route rather than an activity, to the atlas passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.message.MessageExportProvider;

import java.util.Map;

public class ARouter$$Group$$Message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This meta stores a lower-case path and the group "message", unlike the provider-table entry
    // for the same class.
    atlas.put("/Message/Provider", RouteMeta.build(RouteType.PROVIDER, MessageExportProvider.class, "/message/provider", "message", null, -1, Integer.MIN_VALUE));
  }
}
