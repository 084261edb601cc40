/*
 * Registers nine activity routes of the "remind" group into the atlas. Each key is the mixed-case
 * path, and each meta stores the lower-cased path, the group name, an optional map from extra name
 * to type code, priority -1 and Integer.MIN_VALUE. Map.put replaces the value on a repeated key,
 * and each key appears here only once.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.healthy.adddrugnotify.AddDrugNotifyActivity;
import com.pelnoro.healthy.healthy.addtimenotify.AddDrugActivity;
import com.pelnoro.healthy.healthy.addtimenotify.AddTimeNotifyActivity;
import com.pelnoro.healthy.healthy.addtimenotify.ChooseFromOrderDrugActivity;
import com.pelnoro.healthy.healthy.addtimenotify.SearchDrugActivity;
import com.pelnoro.healthy.healthy.seniorremind.AddConditionActivity;
import com.pelnoro.healthy.healthy.seniorremind.SeniorRemindSettingActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.RemindHomeActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.RemindHistoryActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Remind implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both "add" routes declare the same single extra, "data", with code 8.
    atlas.put("/Remind/AddByDrug", RouteMeta.build(RouteType.ACTIVITY, AddDrugNotifyActivity.class, "/remind/addbydrug", "remind", new HashMap<String, Integer>() {{put("data", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/AddByTime", RouteMeta.build(RouteType.ACTIVITY, AddTimeNotifyActivity.class, "/remind/addbytime", "remind", new HashMap<String, Integer>() {{put("data", 8); }}, -1, Integer.MIN_VALUE));
    // This entry and the five after it, up to "/Remind/Set", pass null for the parameter map, so
    // they declare no extras.
    atlas.put("/Remind/ChooseDrug", RouteMeta.build(RouteType.ACTIVITY, ChooseFromOrderDrugActivity.class, "/remind/choosedrug", "remind", null, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/Home", RouteMeta.build(RouteType.ACTIVITY, RemindHomeActivity.class, "/remind/home", "remind", null, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/InputDrug", RouteMeta.build(RouteType.ACTIVITY, AddDrugActivity.class, "/remind/inputdrug", "remind", null, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/Record", RouteMeta.build(RouteType.ACTIVITY, RemindHistoryActivity.class, "/remind/record", "remind", null, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/SearchDrug", RouteMeta.build(RouteType.ACTIVITY, SearchDrugActivity.class, "/remind/searchdrug", "remind", null, -1, Integer.MIN_VALUE));
    atlas.put("/Remind/Set", RouteMeta.build(RouteType.ACTIVITY, SeniorRemindSettingActivity.class, "/remind/set", "remind", null, -1, Integer.MIN_VALUE));
    // The key ends in a lower-case "condition", so key and stored path match exactly. The six
    // extras all have code 8, and their names are case-sensitive: "ParentCode" and "ChildCode"
    // start with a capital, while "parentName" and "childName" do not.
    atlas.put("/Remind/condition", RouteMeta.build(RouteType.ACTIVITY, AddConditionActivity.class, "/remind/condition", "remind", new HashMap<String, Integer>() {{put("parentName", 8); put("ParentCode", 8); put("childName", 8); put("ChildCode", 8); put("interval", 8); put("id", 8); }}, -1, Integer.MIN_VALUE));
  }
}
