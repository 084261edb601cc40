package standin.server;

/*
 * Blood pressure queries of the stand-in server: /bpm/page, /bpm/today and /bpm/delete. They answer from the
 * readings that /iot/dataUp stored (HealthDataApi), so what the app uploads by hand or syncs from the monitor
 * is what it reads back. /common/getGoods lives in TradingApi; the monitor catalogue and binding in HwCenterApi.
 */

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BpApi {

    public static final int ERRNO_NO_READING = 1201;

    private final ApiServer server;

    BpApi(ApiServer server) {
        this.server = server;
        server.authorised("/bpm/page", this::page);
        server.authorised("/bpm/today", this::today);
        server.authorised("/bpm/delete", call -> {
            if (!server.healthData.deleteReading(call.user.userId, call.body.optString("id"))) {
                throw new ApiServer.Failure(ERRNO_NO_READING, "记录不存在");
            }
            return new JSONObject();
        });
    }

    /** The user's blood pressure readings of this device ("" or absent: every device), oldest first. */
    private List<HealthDataApi.Reading> readings(ApiServer.Call call) {
        String deviceId = call.body.optString("deviceId", "");
        List<HealthDataApi.Reading> out = new ArrayList<>();
        for (HealthDataApi.Reading r : server.healthData.readings(call.user.userId, HealthDataApi.BLOOD_PRESSURE)) {
            if (deviceId.isEmpty() || deviceId.equals(r.deviceId)) {
                out.add(r);
            }
        }
        return out;
    }

    private static LocalDate day(String text) throws ApiServer.Failure {
        return text == null || text.trim().isEmpty() ? null : HealthDataApi.day(text, "日期有误");
    }

    /**
     * Readings grouped by day, newest day first and newest reading first within a day, between startDay and endDay
     * (either may be empty: open), paged over days by page (1-based) and limit. searchTime gives the range asked
     * for, an open end filled in from the days on the page.
     */
    private Object page(ApiServer.Call call) throws ApiServer.Failure {
        LocalDate start = day(call.body.optString("startDay"));
        LocalDate end = day(call.body.optString("endDay"));
        int page = Math.max(1, call.body.optInt("page", 1));
        int limit = Math.max(1, call.body.optInt("limit", 15));
        TreeMap<LocalDate, List<HealthDataApi.Reading>> days = new TreeMap<>(Collections.reverseOrder());
        for (HealthDataApi.Reading r : readings(call)) {
            LocalDate d = r.at().toLocalDate();
            if ((start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))) {
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(0, r);
            }
        }
        JSONArray body = new JSONArray();
        LocalDate newest = null;
        LocalDate oldest = null;
        int index = 0;
        for (Map.Entry<LocalDate, List<HealthDataApi.Reading>> e : days.entrySet()) {
            if (index++ < (page - 1) * limit) {
                continue;
            }
            if (body.length() == limit) {
                break;
            }
            newest = newest == null ? e.getKey() : newest;
            oldest = e.getKey();
            JSONArray record = new JSONArray();
            for (HealthDataApi.Reading r : e.getValue()) {
                record.put(HwCenterApi.json("id", r.id, "sbp", r.value("sbp"), "dbp", r.value("dbp"),
                        "pulse", r.value("pulse"), "time", r.at().format(HealthDataApi.CLOCK),
                        "errorAction", r.value("errorAction"), "armAction", r.value("armAction"),
                        "irregularPulse", r.value("irregularPulse")));
            }
            body.put(HwCenterApi.json("upTime", e.getKey().format(HealthDataApi.DAY), "record", record));
        }
        // an open end is answered with the end of the days on this page ("" when the page is empty), as the
        // report detail shows the day it got and asks again for that range
        String startDay = start != null ? start.format(HealthDataApi.DAY)
                : oldest == null ? "" : oldest.format(HealthDataApi.DAY);
        String endDay = end != null ? end.format(HealthDataApi.DAY)
                : newest == null ? "" : newest.format(HealthDataApi.DAY);
        return HwCenterApi.json("searchTime", HwCenterApi.json("startDay", startDay, "endDay", endDay), "body", body);
    }

    /** The latest reading measured today (of the device when one is named); empty values when there is none. */
    private Object today(ApiServer.Call call) {
        LocalDate today = LocalDate.now();
        HealthDataApi.Reading latest = null;
        for (HealthDataApi.Reading r : readings(call)) {
            if (r.at().toLocalDate().equals(today)) {
                latest = r;
            }
        }
        return latest == null ? HwCenterApi.json("sbp", "", "dbp", "", "pulse", "")
                : HwCenterApi.json("sbp", latest.value("sbp"), "dbp", latest.value("dbp"), "pulse", latest.value("pulse"));
    }
}
