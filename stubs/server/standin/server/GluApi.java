package standin.server;

/*
 * Blood glucose queries of the stand-in server: the glucometer home (/bgm/recent), the detection report
 * (/bgm/bgmByTag) and the record centre (/bgm/table, /bgm/statisticsPer, /bgm/statisticsAvg, /bgm/statisticsTag).
 * They answer from the blood sugar readings that /iot/dataUp stored (HealthDataApi), typed by hand or read from
 * the meter, so what the app uploads is what it reads back. A reading typed by hand carries its time tag; one from
 * the meter has none and takes the tag whose measuring time (GluPlanApi.hours) is nearest its clock time. A value is
 * normal inside the user's goal of its tag's group (GluPlanApi.goal: bMeals, eMeals, bSleep, ... as the control plan
 * names them), or, with no goal put in, inside the range HealthDataApi flags readings by.
 */

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GluApi {
    /** The time tags in the order of a day, as the app's tables and pickers list them. */
    private static final List<String> TAGS = List.of("dawn", "b_breakfast", "e_breakfast", "b_lunch", "e_lunch",
            "b_dinner", "e_dinner", "b_sleep", "random");
    /** Report spans of /bgm/bgmByTag. */
    private static final int SPAN_DAY = 1;
    private static final int SPAN_WEEK = 2;
    private static final int SPAN_MONTH = 3;

    private final ApiServer server;

    GluApi(ApiServer server) {
        this.server = server;
        server.authorised("/bgm/recent", this::recent);
        server.authorised("/bgm/bgmByTag", this::byTag);
        server.authorised("/bgm/table", this::table);
        server.authorised("/bgm/statisticsPer", this::statisticsPer);
        server.authorised("/bgm/statisticsAvg", this::statisticsAvg);
        server.authorised("/bgm/statisticsTag", this::statisticsTag);
    }

    /** The reading's time tag: the one posted, else the tag whose measuring time is nearest its clock time. */
    String tagOf(Users.User user, HealthDataApi.Reading r) {
        String tag = r.value("timeTag");
        if (TAGS.contains(tag)) {
            return tag;
        }
        int minute = r.at().getHour() * 60 + r.at().getMinute();
        int best = Integer.MAX_VALUE;
        for (Map.Entry<String, String> e : server.gluPlan.hours(user).entrySet()) {
            String[] hm = e.getValue().split(":");
            int d = Math.abs(Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim()) - minute);
            if (Math.min(d, 24 * 60 - d) < best) {
                best = Math.min(d, 24 * 60 - d);
                tag = e.getKey();
            }
        }
        return tag;
    }

    /** The control plan's group of a time tag: before meals, after meals, before sleep; dawn and random are their own. */
    static String group(String timeTag) {
        return timeTag.equals("b_sleep") ? "bSleep" : timeTag.startsWith("b_") ? "bMeals"
                : timeTag.startsWith("e_") ? "eMeals" : timeTag;
    }

    /** The user's target range {min, max} of a tag: the goal of its group, else the range HealthDataApi flags by. */
    double[] goal(Users.User user, String timeTag) {
        String[] goal = server.gluPlan.goal(user, group(timeTag));
        return goal == null ? HealthDataApi.sugarRange(timeTag)
                : new double[]{HealthDataApi.number(goal[0]), HealthDataApi.number(goal[1])};
    }

    /** True when the value lies inside the user's target range of its tag (both ends included). */
    boolean normal(Users.User user, HealthDataApi.Reading r) {
        double[] range = goal(user, tagOf(user, r));
        double glyx = HealthDataApi.number(r.value("glyx"));
        return glyx >= range[0] && glyx <= range[1];
    }

    /** The user's glucose readings (of this device when one is named), oldest first. */
    private List<HealthDataApi.Reading> readings(String userId, String deviceId) {
        List<HealthDataApi.Reading> out = new ArrayList<>();
        for (HealthDataApi.Reading r : server.healthData.readings(userId, HealthDataApi.BLOOD_SUGAR)) {
            if (deviceId == null || deviceId.isEmpty() || deviceId.equals(r.deviceId)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The readings measured from the first day to the last, both included. */
    private List<HealthDataApi.Reading> between(String userId, LocalDate from, LocalDate to) {
        List<HealthDataApi.Reading> out = new ArrayList<>();
        for (HealthDataApi.Reading r : readings(userId, null)) {
            LocalDate d = r.at().toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) {
                out.add(r);
            }
        }
        return out;
    }

    private static LocalDate day(String text) throws ApiServer.Failure {
        return HealthDataApi.day(text, "日期有误");
    }

    /** startDay and endDay of the body; the end may not come before the start. */
    private static LocalDate[] range(JSONObject body) throws ApiServer.Failure {
        LocalDate from = day(body.optString("startDay"));
        LocalDate to = day(body.optString("endDay"));
        if (to.isBefore(from)) {
            throw new ApiServer.Failure(7005, "开始日期不能晚于结束日期");
        }
        return new LocalDate[]{from, to};
    }

    private static String flag(boolean normal) {
        return normal ? "1" : "0";
    }

    // ---- /bgm/recent: the last reading with its target, and a bar for each tag measured on its day ----

    private Object recent(ApiServer.Call call) throws Exception {
        String userId = call.user.userId;
        List<HealthDataApi.Reading> all = readings(userId, call.body.optString("deviceId", ""));
        JSONArray lastDay = new JSONArray();
        if (all.isEmpty()) {
            double[] range = goal(call.user, "b_breakfast");
            return HwCenterApi.json("lastOne", HwCenterApi.json("glyx", "", "timeTag", "b_breakfast", "hour", "",
                    "lastDay", "", "goalMin", String.valueOf(range[0]), "goalMax", String.valueOf(range[1])),
                    "lastDay", lastDay);
        }
        HealthDataApi.Reading last = all.get(all.size() - 1);
        String lastTag = tagOf(call.user, last);
        double[] range = goal(call.user, lastTag);
        JSONObject lastOne = HwCenterApi.json("glyx", last.value("glyx"), "timeTag", lastTag,
                "hour", last.at().format(HealthDataApi.CLOCK), "lastDay", last.at().format(HealthDataApi.DAY),
                "goalMin", String.valueOf(range[0]), "goalMax", String.valueOf(range[1]));
        // the latest reading of each tag measured that day, in the day's order
        LocalDate d = last.at().toLocalDate();
        for (String tag : TAGS) {
            HealthDataApi.Reading latest = null;
            for (HealthDataApi.Reading r : all) {
                if (r.at().toLocalDate().equals(d) && tagOf(call.user, r).equals(tag)) {
                    latest = r;
                }
            }
            if (latest != null) {
                lastDay.put(HwCenterApi.json("timeTag", tag, "glyx", latest.value("glyx"),
                        "normal", flag(normal(call.user, latest)), "isLast", latest == last ? "1" : "0"));
            }
        }
        return HwCenterApi.json("lastOne", lastOne, "lastDay", lastDay);
    }

    // ---- /bgm/bgmByTag: the readings of a tag ("all": every tag) over the day, week or month ending at day ----

    private Object byTag(ApiServer.Call call) throws Exception {
        LocalDate end = day(call.body.optString("day"));
        int span = call.body.optInt("type", SPAN_WEEK);
        LocalDate start;
        switch (span) {
            case SPAN_DAY:
                start = end;
                break;
            case SPAN_WEEK:
                start = end.minusDays(6);
                break;
            case SPAN_MONTH:
                start = end.minusDays(29);
                break;
            default:
                throw new ApiServer.Failure(7004, "时间范围有误");
        }
        String tag = call.body.optString("timeTag", "all");
        JSONArray body = new JSONArray();
        for (HealthDataApi.Reading r : between(call.user.userId, start, end)) {
            if (tag.equals("all") || tag.equals(tagOf(call.user, r))) {
                body.put(HwCenterApi.json("upDay", r.at().format(HealthDataApi.DAY), "glyx", r.value("glyx"),
                        "normal", flag(normal(call.user, r))));
            }
        }
        return HwCenterApi.json("body", body);
    }

    // ---- /bgm/table: one row a day with readings, newest day first, each tag's readings in time order ----

    private Object table(ApiServer.Call call) throws Exception {
        LocalDate[] range = range(call.body);
        int page = Math.max(1, call.body.optInt("page", 1));
        int limit = Math.max(1, call.body.optInt("limit", 15));
        TreeMap<LocalDate, List<HealthDataApi.Reading>> days = new TreeMap<>(Collections.reverseOrder());
        for (HealthDataApi.Reading r : between(call.user.userId, range[0], range[1])) {
            days.computeIfAbsent(r.at().toLocalDate(), k -> new ArrayList<>()).add(r);
        }
        JSONArray body = new JSONArray();
        int index = 0;
        for (Map.Entry<LocalDate, List<HealthDataApi.Reading>> e : days.entrySet()) {
            if (index++ < (page - 1) * limit) {
                continue;
            }
            if (body.length() == limit) {
                break;
            }
            JSONObject row = HwCenterApi.json("upDay", e.getKey().format(HealthDataApi.DAY));
            for (HealthDataApi.Reading r : e.getValue()) {
                String tag = tagOf(call.user, r);
                if (!row.has(tag)) {
                    row.put(tag, new JSONArray());
                }
                row.getJSONArray(tag).put(HwCenterApi.json("glyx", r.value("glyx"),
                        "isAuto", String.valueOf(r.upType), "normal", flag(normal(call.user, r))));
            }
            body.put(row);
        }
        return HwCenterApi.json("body", body);
    }

    // ---- statistics over startDay..endDay ----

    /** Normal and abnormal counts, and the normal share in whole percent. */
    private Object statisticsPer(ApiServer.Call call) throws Exception {
        LocalDate[] range = range(call.body);
        int normal = 0;
        int unusual = 0;
        for (HealthDataApi.Reading r : between(call.user.userId, range[0], range[1])) {
            if (normal(call.user, r)) {
                normal++;
            } else {
                unusual++;
            }
        }
        int total = normal + unusual;
        return HwCenterApi.json("normal", String.valueOf(normal), "unusual", String.valueOf(unusual),
                "percent", String.valueOf(total == 0 ? 0 : Math.round(normal * 100f / total)));
    }

    /** The mean of each tag's readings to one decimal, every tag in the day's order ("0" for none). */
    private Object statisticsAvg(ApiServer.Call call) throws Exception {
        LocalDate[] range = range(call.body);
        List<HealthDataApi.Reading> inRange = between(call.user.userId, range[0], range[1]);
        JSONArray body = new JSONArray();
        for (String tag : TAGS) {
            double sum = 0;
            int n = 0;
            for (HealthDataApi.Reading r : inRange) {
                if (tagOf(call.user, r).equals(tag)) {
                    sum += HealthDataApi.number(r.value("glyx"));
                    n++;
                }
            }
            body.put(HwCenterApi.json("timeTag", tag,
                    "avg", n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0)));
        }
        return HwCenterApi.json("body", body);
    }

    /** The readings of one tag, oldest first, with their day and clock time. */
    private Object statisticsTag(ApiServer.Call call) throws Exception {
        LocalDate[] range = range(call.body);
        String tag = call.body.optString("timeTag");
        if (!TAGS.contains(tag) && !tag.equals("all")) {
            throw new ApiServer.Failure(7008, "餐点有误");
        }
        JSONArray body = new JSONArray();
        for (HealthDataApi.Reading r : between(call.user.userId, range[0], range[1])) {
            if (tag.equals("all") || tag.equals(tagOf(call.user, r))) {
                body.put(HwCenterApi.json("day", r.at().format(HealthDataApi.DAY),
                        "hour", r.at().format(HealthDataApi.CLOCK), "glyx", r.value("glyx"),
                        "normal", normal(call.user, r) ? 1 : 0));
            }
        }
        return HwCenterApi.json("body", body);
    }
}
