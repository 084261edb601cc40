/*
 * Maps a provider interface name, given as a string, to the meta for MessageExportProvider, so
 * that the entry is keyed by that name rather than by a path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.pelnoro.healthy.message.MessageExportProvider;

import java.util.Map;

public class ARouter$$Providers$$message implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Unlike the group-table entry, this meta keeps the capitals in its path "/Message/Provider"
    // and in its group "Message".
    providers.put("com.elmetro.commonlib.router.IMessageExportProvider", RouteMeta.build(RouteType.PROVIDER, MessageExportProvider.class, "/Message/Provider", "Message", null, -1, Integer.MIN_VALUE));
  }
}
