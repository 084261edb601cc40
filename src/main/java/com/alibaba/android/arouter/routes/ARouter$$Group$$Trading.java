/*
 * Adds the three activity routes of the "trading" group to the atlas, with the extras that the
 * in-store and order-confirmation routes declare.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.trading.OrderConfirmationActivity;
import com.pelnoro.healthy.trading.OrderRecordedActivity;
import com.pelnoro.healthy.trading.TradingInStoreActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Trading implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Two extras, "balanceValue" and "type", both have code 8; because this is a HashMap, their
    // order carries no meaning.
    atlas.put("/Trading/InStore", RouteMeta.build(RouteType.ACTIVITY, TradingInStoreActivity.class, "/trading/instore", "trading", new HashMap<String, Integer>() {{put("balanceValue", 8); put("type", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Trading/OrderConfirmation", RouteMeta.build(RouteType.ACTIVITY, OrderConfirmationActivity.class, "/trading/orderconfirmation", "trading", new HashMap<String, Integer>() {{put("orderNo", 8); }}, -1, Integer.MIN_VALUE));
    // A null parameter map means no extras are declared for this route.
    atlas.put("/Trading/OrderRecorded", RouteMeta.build(RouteType.ACTIVITY, OrderRecordedActivity.class, "/trading/orderrecorded", "trading", null, -1, Integer.MIN_VALUE));
  }
}
