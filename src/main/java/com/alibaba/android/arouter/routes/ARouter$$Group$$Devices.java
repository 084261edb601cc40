/*
 * Registers the 36 activity routes of the "devices" group: blood-pressure monitor, glucometer and
 * IGuard screens, the drug-box and recycle-bin centres, and the hardware home screen. loadInto
 * makes one put per route into the caller's map. Each put is keyed by the mixed-case path and
 * holds a RouteMeta with the target class, the lowercase path, the group name and, where the
 * screen takes extras, a map from parameter name to integer code. Keys are unique and listed
 * alphabetically, so the order of the puts does not change the result.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelnoro.healthy.bpMonitor.BPMBindActivity;
import com.pelnoro.healthy.bpMonitor.BPMonitorUnbindActivity;
import com.pelnoro.healthy.bpMonitor.BPUploadByHandActivity;
import com.pelnoro.healthy.bpMonitor.BloodPressureMonitorHomeActivity;
import com.pelnoro.healthy.bpMonitor.ChooseBPMonitorActivity;
import com.pelnoro.healthy.bpMonitor.GetBPMDataGuideActivity;
import com.pelnoro.healthy.bpMonitor.detail.OmronBPMDeviceDetailActivity;
import com.pelnoro.healthy.bpMonitor.history.BPMReportDetailActivity;
import com.pelnoro.healthy.bpMonitor.report.BPMReportActivity;
import com.pelnoro.healthy.glucometer.BloodGlucoseHomeActivity;
import com.pelnoro.healthy.glucometer.GetBloodGlucoseDataGuideActivity;
import com.pelnoro.healthy.glucometer.detectionReport.DetectionReportActivity;
import com.pelnoro.healthy.glucometer.record.RecordCenterActivity;
import com.pelnoro.healthy.glucometer.setplan.ControlSugarPlanActivity;
import com.pelnoro.healthy.glucometer.setplan.DetectionSchemeActivity;
import com.pelnoro.healthy.glucometer.setplan.RandomPlanActivity;
import com.pelnoro.healthy.glucometer.setplan.RandomPlanPickTimeActivity;
import com.pelnoro.healthy.healthy.zxing.activity.SnCodeScanActivity;
import com.pelnoro.healthy.hwcenter.HardwareCenterActivity;
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterActivity;
import com.pelnoro.healthy.hwcenter.iguard.IGuardDataHomeActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardBindActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardBindSuccessActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardChooseActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardScanActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardUnbindActivity;
import com.pelnoro.healthy.hwcenter.iguard.detail.IGuardDeviceDetailActivity;
import com.pelnoro.healthy.hwcenter.recyclebin.RecycleBinCenterActivity;
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.RecycleBinDetail;
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseBindActivity;
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseBindSuccessActivity;
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseScanningActivity;
import com.pelnoro.healthy.hwcenter.sino.dataInput.SinoGlucoseDataInputActivity;
import com.pelnoro.healthy.hwcenter.sino.detail.SinoGlucoseDeviceDetailActivity;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseChooseActivity;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseUnbindActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; each call to loadInto builds every RouteMeta and parameter map afresh, so
 * calling it twice yields equal but distinct objects.
 */
public class ARouter$$Group$$Devices implements IRouteGroup {
  /**
   * Writes into atlas only through put, so an entry already stored under one of these keys is
   * replaced, not kept. Nothing is read from atlas or removed from it.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Bind routes take productCode, model and brand, all with code 8; the same three names recur
    // on the IGuard DeviceBind route and, with extras, on the glucometer Bind and Scanning routes.
    atlas.put("/Devices/BindBloodPressureMonitor", RouteMeta.build(RouteType.ACTIVITY, BPMBindActivity.class, "/devices/bindbloodpressuremonitor", "devices", new HashMap<String, Integer>() {{put("productCode", 8); put("model", 8); put("brand", 8); }}, -1, Integer.MIN_VALUE));
    // BloodPressureUnbind and ChooseBloodPressureMonitor take only categoryCode, as do the
    // glucometer Choose and Unbind routes and the IGuard Choose route.
    atlas.put("/Devices/BloodPressureUnbind", RouteMeta.build(RouteType.ACTIVITY, BPMonitorUnbindActivity.class, "/devices/bloodpressureunbind", "devices", new HashMap<String, Integer>() {{put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/ChooseBloodPressureMonitor", RouteMeta.build(RouteType.ACTIVITY, ChooseBPMonitorActivity.class, "/devices/choosebloodpressuremonitor", "devices", new HashMap<String, Integer>() {{put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    // Null here means the route declares no parameters at all, rather than passing an empty map.
    atlas.put("/Devices/DrugBoxHome", RouteMeta.build(RouteType.ACTIVITY, DrugBoxCenterActivity.class, "/devices/drugboxhome", "devices", null, -1, Integer.MIN_VALUE));
    // The GetBloodPressure key opens the monitor home activity. Its bindDeviceData has code 9 and
    // closeActivityFlag code 0, a pairing also used by the glucometer Home, IGuard DataHome and
    // the three DeviceDetail routes.
    atlas.put("/Devices/GetBloodPressure", RouteMeta.build(RouteType.ACTIVITY, BloodPressureMonitorHomeActivity.class, "/devices/getbloodpressure", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    // justGuide is the only parameter and carries code 0, the same code given to closeActivityFlag
    // here and to isHome and isHomePrescribe in the healthy group.
    atlas.put("/Devices/GetBloodPressureDataGuide", RouteMeta.build(RouteType.ACTIVITY, GetBPMDataGuideActivity.class, "/devices/getbloodpressuredataguide", "devices", new HashMap<String, Integer>() {{put("justGuide", 0); }}, -1, Integer.MIN_VALUE));
    // The report route takes no parameters, while its detail route on the next line needs a
    // deviceId with code 8.
    atlas.put("/Devices/GetBloodPressureReport", RouteMeta.build(RouteType.ACTIVITY, BPMReportActivity.class, "/devices/getbloodpressurereport", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/GetBloodPressureReportDetail", RouteMeta.build(RouteType.ACTIVITY, BPMReportDetailActivity.class, "/devices/getbloodpressurereportdetail", "devices", new HashMap<String, Integer>() {{put("deviceId", 8); }}, -1, Integer.MIN_VALUE));
    // The glucometer bind route adds closeActivityFlag to the productCode, model and brand trio.
    // Because the parameter map is a HashMap, its iteration order need not follow the order of
    // these puts.
    atlas.put("/Devices/Glucometer/Bind", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseBindActivity.class, "/devices/glucometer/bind", "devices", new HashMap<String, Integer>() {{put("productCode", 8); put("closeActivityFlag", 0); put("model", 8); put("brand", 8); }}, -1, Integer.MIN_VALUE));
    // BindSuccess for the glucometer takes only closeActivityFlag, unlike the IGuard BindSuccess
    // route, which passes null.
    atlas.put("/Devices/Glucometer/BindSuccess", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseBindSuccessActivity.class, "/devices/glucometer/bindsuccess", "devices", new HashMap<String, Integer>() {{put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/Choose", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseChooseActivity.class, "/devices/glucometer/choose", "devices", new HashMap<String, Integer>() {{put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/ControlPlan", RouteMeta.build(RouteType.ACTIVITY, ControlSugarPlanActivity.class, "/devices/glucometer/controlplan", "devices", null, -1, Integer.MIN_VALUE));
    // DataInput and DetectionReport take bindDeviceData alone, without the close flag;
    // UploadBloodPressure at the end of the group does the same.
    atlas.put("/Devices/Glucometer/DataInput", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseDataInputActivity.class, "/devices/glucometer/datainput", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/DetectionReport", RouteMeta.build(RouteType.ACTIVITY, DetectionReportActivity.class, "/devices/glucometer/detectionreport", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/DetectionScheme", RouteMeta.build(RouteType.ACTIVITY, DetectionSchemeActivity.class, "/devices/glucometer/detectionscheme", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/DeviceDetail", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseDeviceDetailActivity.class, "/devices/glucometer/devicedetail", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/Guide", RouteMeta.build(RouteType.ACTIVITY, GetBloodGlucoseDataGuideActivity.class, "/devices/glucometer/guide", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/Home", RouteMeta.build(RouteType.ACTIVITY, BloodGlucoseHomeActivity.class, "/devices/glucometer/home", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    // PickTime and RandomPlan share a single parameter, plan, with code 9, the same code
    // bindDeviceData carries.
    atlas.put("/Devices/Glucometer/PickTime", RouteMeta.build(RouteType.ACTIVITY, RandomPlanPickTimeActivity.class, "/devices/glucometer/picktime", "devices", new HashMap<String, Integer>() {{put("plan", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/RandomPlan", RouteMeta.build(RouteType.ACTIVITY, RandomPlanActivity.class, "/devices/glucometer/randomplan", "devices", new HashMap<String, Integer>() {{put("plan", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/Record", RouteMeta.build(RouteType.ACTIVITY, RecordCenterActivity.class, "/devices/glucometer/record", "devices", null, -1, Integer.MIN_VALUE));
    // Scanning has the largest parameter set among the glucometer routes: the bind trio plus
    // snCode, all with code 8, and closeActivityFlag with code 0, five names in all.
    atlas.put("/Devices/Glucometer/Scanning", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseScanningActivity.class, "/devices/glucometer/scanning", "devices", new HashMap<String, Integer>() {{put("productCode", 8); put("snCode", 8); put("closeActivityFlag", 0); put("model", 8); put("brand", 8); }}, -1, Integer.MIN_VALUE));
    // SnCodeScan declares no parameters, so it gets null instead of a map.
    atlas.put("/Devices/Glucometer/SnCodeScan", RouteMeta.build(RouteType.ACTIVITY, SnCodeScanActivity.class, "/devices/glucometer/sncodescan", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Glucometer/Unbind", RouteMeta.build(RouteType.ACTIVITY, SinoGlucoseUnbindActivity.class, "/devices/glucometer/unbind", "devices", new HashMap<String, Integer>() {{put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    // /Devices/Home is a key of its own, separate from /Devices/DrugBoxHome and
    // /Devices/RecycleBinHome; each of the three maps to a different activity.
    atlas.put("/Devices/Home", RouteMeta.build(RouteType.ACTIVITY, HardwareCenterActivity.class, "/devices/home", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/BindSuccess", RouteMeta.build(RouteType.ACTIVITY, IGuardBindSuccessActivity.class, "/devices/iguard/bindsuccess", "devices", null, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/Choose", RouteMeta.build(RouteType.ACTIVITY, IGuardChooseActivity.class, "/devices/iguard/choose", "devices", new HashMap<String, Integer>() {{put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/DataHome", RouteMeta.build(RouteType.ACTIVITY, IGuardDataHomeActivity.class, "/devices/iguard/datahome", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/DeviceBind", RouteMeta.build(RouteType.ACTIVITY, IGuardBindActivity.class, "/devices/iguard/devicebind", "devices", new HashMap<String, Integer>() {{put("productCode", 8); put("model", 8); put("brand", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/DeviceDetail", RouteMeta.build(RouteType.ACTIVITY, IGuardDeviceDetailActivity.class, "/devices/iguard/devicedetail", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/IGuard/DeviceScan", RouteMeta.build(RouteType.ACTIVITY, IGuardScanActivity.class, "/devices/iguard/devicescan", "devices", null, -1, Integer.MIN_VALUE));
    // DeviceUnbind is the only route in this group that combines bindDeviceData with categoryCode.
    atlas.put("/Devices/IGuard/DeviceUnbind", RouteMeta.build(RouteType.ACTIVITY, IGuardUnbindActivity.class, "/devices/iguard/deviceunbind", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("categoryCode", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/Omron/DeviceDetail", RouteMeta.build(RouteType.ACTIVITY, OmronBPMDeviceDetailActivity.class, "/devices/omron/devicedetail", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); put("closeActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    // The recycle-bin detail route takes five parameters (recycleTime, totalNum,
    // totalContribution, totalScore and serialNo), each with code 8.
    atlas.put("/Devices/RecycleBinDetail", RouteMeta.build(RouteType.ACTIVITY, RecycleBinDetail.class, "/devices/recyclebindetail", "devices", new HashMap<String, Integer>() {{put("recycleTime", 8); put("totalNum", 8); put("totalContribution", 8); put("totalScore", 8); put("serialNo", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/Devices/RecycleBinHome", RouteMeta.build(RouteType.ACTIVITY, RecycleBinCenterActivity.class, "/devices/recyclebinhome", "devices", null, -1, Integer.MIN_VALUE));
    // Every route in this group uses RouteType.ACTIVITY, the group name "devices" and the trailing
    // -1 and Integer.MIN_VALUE, so only the key, class, path and parameters differ from entry to
    // entry.
    atlas.put("/Devices/UploadBloodPressure", RouteMeta.build(RouteType.ACTIVITY, BPUploadByHandActivity.class, "/devices/uploadbloodpressure", "devices", new HashMap<String, Integer>() {{put("bindDeviceData", 9); }}, -1, Integer.MIN_VALUE));
  }
}
