package standin.server;

/*
 * Glucose measuring plans of the stand-in server: the custom weekly plan and its measuring times (/bgm/diyPlanList,
 * /bgm/diyPlanStart, /bgm/tag2hourGet), the random plans of single days (/bgm/randomPlanList, /bgm/randomPlanAdd,
 * /bgm/randomPlanDel) and the control goals (/bgm/goalList, /bgm/goalSave). Each user's plans are what the app
 * posted. The goal rows and their recommended ranges are what a doctor or operator puts in (addGoal); until the
 * user saves a goal, the goal is the recommendation. Readings and reports live in GluApi.
 */

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GluPlanApi {
    public static final int ERRNO_BAD_PLAN = 1301;
    public static final int ERRNO_NO_PLAN = 1302;
    public static final int ERRNO_BAD_GOAL = 1303;

    /** The day's measuring times in order, and the hour of each until the user sets another. */
    static final List<String> TIME_TAGS = List.of("dawn", "b_breakfast", "e_breakfast", "b_lunch", "e_lunch",
            "b_dinner", "e_dinner", "b_sleep");
    private static final List<String> DEFAULT_HOURS = List.of("03:00", "07:00", "09:00", "11:00", "13:00", "17:00",
            "19:00", "21:00");
    private static final List<String> WEEK = List.of("一", "二", "三", "四", "五", "六", "日");

    /** What the server holds of one user's plans. */
    static class Plans {
        /** "week:timeTag" cells of the weekly plan. */
        final List<String> weekly = new ArrayList<>();
        final Map<String, String> hours = new LinkedHashMap<>();
        /** planDay -> its time tags; the plan ids are in randomIds. */
        final Map<String, List<String>> random = new TreeMap<>();
        final Map<String, String> randomIds = new LinkedHashMap<>();
        /** timeTag -> {min, max} the user saved. */
        final Map<String, String[]> goals = new LinkedHashMap<>();

        Plans() {
            for (int i = 0; i < TIME_TAGS.size(); i++) {
                hours.put(TIME_TAGS.get(i), DEFAULT_HOURS.get(i));
            }
        }
    }

    /** timeTag -> {recommendMin, recommendMax}, in the order they were put in. */
    private final Map<String, String[]> recommended = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Plans> plans = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    GluPlanApi(ApiServer server) {
        server.authorised("/bgm/diyPlanList", call -> {
            Plans p = plans(call.user);
            synchronized (p) {
                JSONArray weekly = new JSONArray();
                for (String cell : p.weekly) {
                    String[] wt = cell.split(":");
                    weekly.put(new JSONObject().put("week", wt[0]).put("timeTag", wt[1]));
                }
                return new JSONObject().put("plans", weekly).put("times", times(p));
            }
        });
        server.authorised("/bgm/diyPlanStart", this::startWeekly);
        server.authorised("/bgm/tag2hourGet", call -> {
            Plans p = plans(call.user);
            synchronized (p) {
                return new JSONObject().put("body", times(p));
            }
        });
        server.authorised("/bgm/randomPlanList", call -> {
            Plans p = plans(call.user);
            JSONArray body = new JSONArray();
            synchronized (p) {
                p.random.forEach((day, tags) -> body.put(HwCenterApi.json("id", p.randomIds.get(day), "planDay", day,
                        "timeTags", new JSONArray(tags))));
            }
            return new JSONObject().put("body", body);
        });
        server.authorised("/bgm/randomPlanAdd", this::addRandom);
        server.authorised("/bgm/randomPlanDel", call -> {
            Plans p = plans(call.user);
            synchronized (p) {
                String day = p.randomIds.entrySet().stream().filter(e -> e.getValue().equals(call.body.optString("id")))
                        .map(Map.Entry::getKey).findFirst()
                        .orElseThrow(() -> new ApiServer.Failure(ERRNO_NO_PLAN, "方案不存在"));
                p.random.remove(day);
                p.randomIds.remove(day);
            }
            return new JSONObject();
        });
        server.authorised("/bgm/goalList", call -> {
            Plans p = plans(call.user);
            JSONArray goals = new JSONArray();
            synchronized (p) {
                new LinkedHashMap<>(recommended).forEach((tag, r) -> {
                    String[] goal = p.goals.getOrDefault(tag, r);
                    goals.put(HwCenterApi.json("timeTag", tag, "goalMin", goal[0], "goalMax", goal[1],
                            "recommendMin", r[0], "recommendMax", r[1]));
                });
            }
            return new JSONObject().put("goals", goals);
        });
        server.authorised("/bgm/goalSave", this::saveGoals);
    }

    // ---- what a doctor or operator puts in

    /** A control goal row (its timeTag as the control plan names it) with its recommended range in mmol/L. */
    public void addGoal(String timeTag, String recommendMin, String recommendMax) {
        recommended.put(timeTag, new String[]{recommendMin, recommendMax});
    }

    // ---- what the server holds, for tests

    /** The cells of the user's weekly plan as "week:timeTag", e.g. "三:b_lunch". */
    public List<String> weekly(Users.User user) {
        Plans p = plans(user);
        synchronized (p) {
            return new ArrayList<>(p.weekly);
        }
    }

    /** The user's measuring hour of each time tag. */
    public Map<String, String> hours(Users.User user) {
        Plans p = plans(user);
        synchronized (p) {
            return new LinkedHashMap<>(p.hours);
        }
    }

    /** The user's random plans: planDay ("yyyy-MM-dd") -> its time tags. */
    public Map<String, List<String>> randomPlans(Users.User user) {
        Plans p = plans(user);
        synchronized (p) {
            return new TreeMap<>(p.random);
        }
    }

    /** The user's goal of this row as {min, max}: the saved one, else the recommendation; null for no such row. */
    public String[] goal(Users.User user, String timeTag) {
        String[] saved = savedGoal(user, timeTag);
        return saved != null ? saved : recommended.get(timeTag);
    }

    /** The goal of this row the user saved, as {min, max}; null before the user saves one. */
    public String[] savedGoal(Users.User user, String timeTag) {
        Plans p = plans(user);
        synchronized (p) {
            return p.goals.get(timeTag);
        }
    }

    // ---- endpoints

    private Plans plans(Users.User user) {
        return plans.computeIfAbsent(user.userId, id -> new Plans());
    }

    private static JSONArray times(Plans p) {
        JSONArray times = new JSONArray();
        p.hours.forEach((tag, hour) -> times.put(HwCenterApi.json("timeTag", tag, "hour", hour)));
        return times;
    }

    /** The weekly plan and the measuring times replace the user's earlier ones, all or nothing. */
    private Object startWeekly(ApiServer.Call call) throws Exception {
        List<String> weekly = new ArrayList<>();
        JSONArray cells = call.body.optJSONArray("plans");
        for (int i = 0; cells != null && i < cells.length(); i++) {
            JSONObject cell = cells.getJSONObject(i);
            String week = cell.optString("week");
            String tag = cell.optString("timeTag");
            if (!WEEK.contains(week) || !TIME_TAGS.contains(tag)) {
                throw new ApiServer.Failure(ERRNO_BAD_PLAN, "监测方案有误");
            }
            if (!weekly.contains(week + ":" + tag)) {
                weekly.add(week + ":" + tag);
            }
        }
        Map<String, String> hours = new LinkedHashMap<>();
        JSONArray times = call.body.optJSONArray("tag2hour");
        for (int i = 0; times != null && i < times.length(); i++) {
            JSONObject time = times.getJSONObject(i);
            String hour = time.optString("hour");
            if (!TIME_TAGS.contains(time.optString("timeTag")) || !hour.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                throw new ApiServer.Failure(ERRNO_BAD_PLAN, "监测时间有误");
            }
            hours.put(time.optString("timeTag"), hour);
        }
        Plans p = plans(call.user);
        synchronized (p) {
            p.weekly.clear();
            p.weekly.addAll(weekly);
            p.hours.putAll(hours);
        }
        return new JSONObject();
    }

    /** One random plan a day: adding one for a day that has a plan replaces that plan's times. */
    private Object addRandom(ApiServer.Call call) throws Exception {
        String day = call.body.optString("planDay");
        try {
            LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            throw new ApiServer.Failure(ERRNO_BAD_PLAN, "方案日期有误");
        }
        JSONArray tags = call.body.optJSONArray("timeTags");
        List<String> list = new ArrayList<>();
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (!TIME_TAGS.contains(tags.getString(i))) {
                throw new ApiServer.Failure(ERRNO_BAD_PLAN, "监测时间有误");
            }
            list.add(tags.getString(i));
        }
        if (list.isEmpty()) {
            throw new ApiServer.Failure(ERRNO_BAD_PLAN, "请选择监测时间");
        }
        Plans p = plans(call.user);
        synchronized (p) {
            p.random.put(day, list);
            p.randomIds.computeIfAbsent(day, d -> String.valueOf(nextId.getAndIncrement()));
        }
        return new JSONObject();
    }

    /** Every goal must be a known row with min below max; the whole list is kept only when all are. */
    private Object saveGoals(ApiServer.Call call) throws Exception {
        Map<String, String[]> goals = new LinkedHashMap<>();
        JSONArray list = call.body.optJSONArray("goals");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject goal = list.getJSONObject(i);
            String tag = goal.optString("timeTag");
            double min;
            double max;
            try {
                min = Double.parseDouble(goal.optString("goalMin"));
                max = Double.parseDouble(goal.optString("goalMax"));
            } catch (NumberFormatException e) {
                throw new ApiServer.Failure(ERRNO_BAD_GOAL, "目标值有误");
            }
            if (!recommended.containsKey(tag) || !(min > 0 && min < max)) {
                throw new ApiServer.Failure(ERRNO_BAD_GOAL, "目标值有误");
            }
            goals.put(tag, new String[]{goal.optString("goalMin"), goal.optString("goalMax")});
        }
        Plans p = plans(call.user);
        synchronized (p) {
            p.goals.putAll(goals);
        }
        return new JSONObject();
    }
}
