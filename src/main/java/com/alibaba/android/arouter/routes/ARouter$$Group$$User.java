/*
 * Registers seven activity routes under "/User/" keys and the group "user", among them message
 * screens whose classes come from the message package. Each meta stores the lower-cased path,
 * priority -1 and Integer.MIN_VALUE, and all but one route pass null for extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.login.BindUserMobileActivity;
import com.pelnoro.healthy.message.MessageActivity;
import com.pelnoro.healthy.message.msglist.MessageDetailListActivity;
import com.pelnoro.healthy.message.setting.MessageSettingActivity;
import com.pelnoro.healthy.user.setting.AboutUsActivity;
import com.pelnoro.healthy.user.setting.SettingActivity;
import com.pelnoro.healthy.user.userservices.UserServicesActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$User implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/User/AboutUs", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/user/aboutus", "user", null, -1, Integer.MIN_VALUE));
    // BindUserMobileActivity comes from the login package but is placed in this group through its
    // "/User/" key and group string.
    atlas.put("/User/BindMobile", RouteMeta.build(RouteType.ACTIVITY, BindUserMobileActivity.class, "/user/bindmobile", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/User/Message/Home", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/user/message/home", "user", null, -1, Integer.MIN_VALUE));
    // This is the only route in the group that declares extras: "category_id", "topBarTitle" and
    // "category_type", each with code 8. The names mix snake case and camel case and must be
    // matched exactly.
    atlas.put("/User/Message/List", RouteMeta.build(RouteType.ACTIVITY, MessageDetailListActivity.class, "/user/message/list", "user", new HashMap<String, Integer>() {{put("category_id", 8); put("topBarTitle", 8); put("category_type", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/User/MessageSet", RouteMeta.build(RouteType.ACTIVITY, MessageSettingActivity.class, "/user/messageset", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/User/MyService", RouteMeta.build(RouteType.ACTIVITY, UserServicesActivity.class, "/user/myservice", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/User/SystemSet", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/user/systemset", "user", null, -1, Integer.MIN_VALUE));
  }
}
