/*
 * Part of the stand-in API server (see ApiServer): the user's health readings and what the health-data screens
 * ask of them. /iot/dataUp stores blood pressure and blood sugar readings (typed by hand or synced from a
 * monitor or meter); pulse measurements come from the drug box's /boxPulse/createPulse through addPulse. The
 * data centre (/healthCenter/healthData), the health-data home (/health/data), the pulse and oxygen history
 * (/boxPulse/pulseHome) and the paged list (/boxPulse/pulseList) answer from them; ranges, pages and abnormal
 * flags are computed from the stored values. The blood pressure and glucometer endpoints read the readings
 * through readings(userId, type).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HealthDataApi {
    /** Reading types: blood pressure and blood sugar, as the health-data home names them. */
    public static final String BLOOD_PRESSURE = "bpm";
    public static final String BLOOD_SUGAR = "bgm";

    /** The pulse history's ranges (dateType of /boxPulse/pulseHome). */
    public static final int RANGE_CUSTOM = 0;
    public static final int RANGE_TODAY = 1;
    public static final int RANGE_WEEK = 2;
    public static final int RANGE_MONTH = 3;
    public static final int RANGE_THREE_MONTHS = 4;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DOTTED_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    /** One stored reading: the posted upData item as it came, with its type, device and measuring time. */
    public static class Reading {
        public final String id;
        public final String type;
        public final String deviceId;
        public final String productCode;
        /** 1 typed by hand, 2 synced from the device. */
        public final int upType;
        /** When it was measured, epoch milliseconds. */
        public final long time;
        public final JSONObject values;

        Reading(String id, String type, String deviceId, String productCode, int upType, long time, JSONObject values) {
            this.id = id;
            this.type = type;
            this.deviceId = deviceId;
            this.productCode = productCode;
            this.upType = upType;
            this.time = time;
            this.values = values;
        }

        /** A posted field of the reading ("sbp", "dbp", "pulse", "glyx", "timeTag", ...), "" when absent. */
        public String value(String key) {
            return values.optString(key, "");
        }

        /** When it was measured, in this machine's time zone. */
        public LocalDateTime at() {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
        }

        /** -2 very low, -1 low, 0 normal, 1 high, 2 very high. */
        public int tag() {
            return BLOOD_PRESSURE.equals(type) ? pressureTag(number(value("sbp")), number(value("dbp")))
                    : sugarTag(number(value("glyx")), value("timeTag"));
        }
    }

    /** One pulse measurement of the drug box: the wave samples and the averages of pulse and oxygen. */
    public static class Pulse {
        public final int id;
        public final long time;
        public final List<String> pulseData;
        public final int avgPulse;
        public final int avgOxygen;

        Pulse(int id, long time, List<String> pulseData, int avgPulse, int avgOxygen) {
            this.id = id;
            this.time = time;
            this.pulseData = pulseData;
            this.avgPulse = avgPulse;
            this.avgOxygen = avgOxygen;
        }

        /** -1 when the pulse is outside 60-100, else 0 (the history's abnormal mark). */
        public int pulseStatus() {
            return pulseTag(avgPulse) == 0 ? 0 : -1;
        }

        /** -1 when the oxygen is below 95, else 0. */
        public int oxygenStatus() {
            return oxygenTag(avgOxygen) == 0 ? 0 : -1;
        }
    }

    /**
     * Where the data centre's medication trend comes from: the drug reminder endpoints keep the plan records and
     * give, for a user and a day, the share of that day's doses taken in percent, or null when none was due.
     */
    public interface MedicationRecords {
        Integer takenPercent(String userId, LocalDate day);
    }

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, List<Reading>> readings = new ConcurrentHashMap<>();
    private final Map<String, List<Pulse>> pulses = new ConcurrentHashMap<>();
    /** ApiServer sets it to RemindApi's records. */
    public volatile MedicationRecords medicationRecords = (userId, day) -> null;

    HealthDataApi(ApiServer server) {
        server.authorised("/iot/dataUp", this::dataUp);
        server.authorised("/healthCenter/healthData", call -> dataCentre(call.user.userId));
        server.authorised("/health/data", call -> home(call.user.userId));
        server.authorised("/boxPulse/pulseHome", this::pulseHome);
        server.authorised("/boxPulse/pulseList", this::pulseList);
    }

    /** The user's readings of this type, oldest first. */
    public List<Reading> readings(String userId, String type) {
        List<Reading> out = new ArrayList<>();
        for (Reading r : readings.getOrDefault(userId, Collections.emptyList())) {
            if (r.type.equals(type)) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong(r -> r.time));
        return out;
    }

    /** Deletes one of the user's readings; false when the user has no reading of that id. */
    public boolean deleteReading(String userId, String id) {
        return readings.getOrDefault(userId, Collections.emptyList()).removeIf(r -> r.id.equals(id));
    }

    /** Stores a pulse measurement taken now (the drug box's /boxPulse/createPulse). */
    public Pulse addPulse(String userId, List<String> pulseData, int avgPulse, int avgOxygen) {
        return addPulse(userId, System.currentTimeMillis(), pulseData, avgPulse, avgOxygen);
    }

    /** Stores a pulse measurement taken at this time (epoch milliseconds). */
    public Pulse addPulse(String userId, long time, List<String> pulseData, int avgPulse, int avgOxygen) {
        Pulse pulse = new Pulse(nextId.getAndIncrement(), time,
                pulseData == null ? new ArrayList<>() : new ArrayList<>(pulseData), avgPulse, avgOxygen);
        pulses.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<>()).add(pulse);
        return pulse;
    }

    /** The user's pulse measurement of this id, or null. */
    public Pulse pulse(String userId, int id) {
        for (Pulse p : pulses.getOrDefault(userId, Collections.emptyList())) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The user's pulse measurements, newest first. */
    public List<Pulse> pulses(String userId) {
        List<Pulse> out = new ArrayList<>(pulses.getOrDefault(userId, Collections.emptyList()));
        out.sort(Comparator.comparingLong((Pulse p) -> p.time).reversed());
        return out;
    }

    // ---- /iot/dataUp ----

    private Object dataUp(ApiServer.Call call) throws Exception {
        JSONArray upData = call.body.optJSONArray("upData");
        if (upData == null || upData.length() == 0) {
            throw new ApiServer.Failure(7001, "没有要上传的数据");
        }
        List<Reading> parsed = new ArrayList<>();
        for (int i = 0; i < upData.length(); i++) {
            JSONObject item = upData.getJSONObject(i);
            String type;
            long time;
            if (item.has("sbp") || item.has("dbp")) {
                type = BLOOD_PRESSURE;
                requireNumbers(item, "sbp", "dbp");
                time = time(item.optString("upTime", call.body.optString("upTime")));
            } else if (item.has("glyx")) {
                type = BLOOD_SUGAR;
                requireNumbers(item, "glyx");
                time = time(item.optString("measureTime"));
            } else {
                throw new ApiServer.Failure(7002, "数据格式有误");
            }
            parsed.add(new Reading(String.valueOf(nextId.getAndIncrement()), type, call.body.optString("deviceId"),
                    call.body.optString("productCode"), call.body.optInt("upType", 1), time, new JSONObject(item.toString())));
        }
        readings.computeIfAbsent(call.user.userId, u -> new CopyOnWriteArrayList<>()).addAll(parsed);
        return new JSONObject();
    }

    private static void requireNumbers(JSONObject item, String... keys) throws ApiServer.Failure {
        for (String key : keys) {
            if (Double.isNaN(number(item.optString(key)))) {
                throw new ApiServer.Failure(7002, "数据格式有误");
            }
        }
    }

    /** "yyyy-MM-dd HH:mm[:ss]" in local time, or epoch seconds. */
    static long time(String text) throws ApiServer.Failure {
        text = text == null ? "" : text.trim();
        try {
            if (text.matches("\\d{9,11}")) {
                return Long.parseLong(text) * 1000;
            }
            LocalDateTime t = LocalDateTime.parse(text.length() == 16 ? text + ":00" : text,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ApiServer.Failure(7003, "测量时间有误");
        }
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    // ---- abnormal flags: -2 very low, -1 low, 0 normal, 1 high, 2 very high ----

    /** Blood pressure against 100-134 / below 85 (the bands the health-data home colours by). */
    static int pressureTag(double sbp, double dbp) {
        if (sbp >= 180 || dbp >= 100) {
            return 2;
        }
        if (sbp >= 135 || dbp >= 85) {
            return 1;
        }
        if (sbp < 80) {
            return -2;
        }
        return sbp < 100 ? -1 : 0;
    }

    /** Blood sugar (mmol/L) against the range of its time tag (see sugarRange). */
    static int sugarTag(double glyx, String timeTag) {
        double[] range = sugarRange(timeTag);
        if (glyx < 2.8) {
            return -2;
        }
        if (glyx < range[0]) {
            return -1;
        }
        if (glyx >= 16.7) {
            return 2;
        }
        return glyx > range[1] ? 1 : 0;
    }

    /** Fasting and before meals 3.9-6.1, after meals 3.9-7.8, otherwise (random, none) 3.9-11.1. */
    static double[] sugarRange(String timeTag) {
        if (timeTag != null && timeTag.startsWith("e_")) {
            return new double[]{3.9, 7.8};
        }
        if (timeTag != null && (timeTag.startsWith("b_") || timeTag.equals("dawn"))) {
            return new double[]{3.9, 6.1};
        }
        return new double[]{3.9, 11.1};
    }

    static String sugarReference(String timeTag) {
        double[] range = sugarRange(timeTag);
        return range[0] + "-" + range[1];
    }

    /** Pulse against 60-100 beats a minute; below 40 or above 120 is far off. */
    static int pulseTag(int pulse) {
        if (pulse < 40) {
            return -2;
        }
        if (pulse > 120) {
            return 2;
        }
        return pulse < 60 ? -1 : pulse > 100 ? 1 : 0;
    }

    /** Oxygen saturation against 95-100 %; below 90 is far off. */
    static int oxygenTag(int oxygen) {
        return oxygen < 90 ? -2 : oxygen < 95 ? -1 : 0;
    }

    static String tagDesc(String item, int tag) {
        String name;
        switch (item) {
            case BLOOD_PRESSURE:
                name = "血压";
                break;
            case BLOOD_SUGAR:
                name = "血糖";
                break;
            case "pulse":
                name = "脉率";
                break;
            default:
                name = "血氧";
        }
        return tag == 0 ? "正常" : name + (tag == -2 ? "极低" : tag == -1 ? "偏低" : tag == 1 ? "偏高" : "极高");
    }

    // ---- /healthCenter/healthData: medication trend of the last 7 days and the last pulse measurement ----

    private Object dataCentre(String userId) throws Exception {
        JSONArray statistics = new JSONArray();
        LocalDate today = LocalDate.now();
        for (LocalDate day = today.minusDays(6); !day.isAfter(today); day = day.plusDays(1)) {
            Integer percent = medicationRecords.takenPercent(userId, day);
            if (percent != null) {
                statistics.put(new JSONObject().put("recordDate", day.format(DAY)).put("proportion", percent));
            }
        }
        JSONObject data = new JSONObject().put("statistics", statistics);
        List<Pulse> all = pulses(userId);
        if (all.isEmpty()) {
            return data.put("pulse", new JSONArray()).put("pulseData", "").put("oxygenData", "").put("pulseDate", "");
        }
        Pulse last = all.get(0);
        return data.put("pulse", new JSONArray(last.pulseData))
                .put("pulseData", String.valueOf(last.avgPulse))
                .put("oxygenData", String.valueOf(last.avgOxygen))
                .put("pulseDate", format(last.time, MINUTE));
    }

    // ---- /health/data: abnormal values of the last 30 days and the latest reading of each kind ----

    /** One value of one kind: which kind, when, what it read, its reference and its flag. */
    private static class Value {
        final String item;
        final long time;
        final List<String> measured;
        final List<String> reference;
        final int tag;
        final String timeTag;

        Value(String item, long time, List<String> measured, List<String> reference, int tag, String timeTag) {
            this.item = item;
            this.time = time;
            this.measured = measured;
            this.reference = reference;
            this.tag = tag;
            this.timeTag = timeTag;
        }
    }

    /** Every value of the user, oldest first within each kind. */
    private List<Value> values(String userId) {
        List<Value> out = new ArrayList<>();
        for (Reading r : readings(userId, BLOOD_PRESSURE)) {
            out.add(new Value(BLOOD_PRESSURE, r.time, List.of(r.value("sbp"), r.value("dbp")),
                    List.of("100-134", "85"), r.tag(), null));
        }
        for (Reading r : readings(userId, BLOOD_SUGAR)) {
            out.add(new Value(BLOOD_SUGAR, r.time, List.of(r.value("glyx")),
                    List.of(sugarReference(r.value("timeTag"))), r.tag(), r.value("timeTag")));
        }
        List<Pulse> oldestFirst = pulses(userId);
        Collections.reverse(oldestFirst);
        for (Pulse p : oldestFirst) {
            out.add(new Value("pulse", p.time, List.of(String.valueOf(p.avgPulse)), List.of("60-100"), pulseTag(p.avgPulse), null));
            out.add(new Value("boxy", p.time, List.of(String.valueOf(p.avgOxygen)), List.of("95-100"), oxygenTag(p.avgOxygen), null));
        }
        return out;
    }

    JSONObject home(String userId) throws Exception {
        long monthAgo = LocalDate.now().minusDays(29).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JSONObject recent = new JSONObject();
        Map<String, Value> lastAbnormal = new LinkedHashMap<>();
        int abnormal = 0;
        for (Value v : values(userId)) {
            // the last value put of a kind is its latest
            recent.put(v.item, new JSONObject()
                    .put("itemName", v.item)
                    .put("dayTime", String.valueOf(v.time / 1000))
                    .put("day", format(v.time, DAY))
                    .put("time_tag", v.timeTag == null ? "" : v.timeTag)
                    .put("measuredTag", String.valueOf(v.tag))
                    .put("measuredTagDesc", tagDesc(v.item, v.tag))
                    .put("measured", new JSONArray(v.measured))
                    .put("reference", new JSONArray(v.reference)));
            if (v.tag != 0 && v.time >= monthAgo) {
                abnormal++;
                lastAbnormal.put(v.item, v);
            }
        }
        JSONArray items = new JSONArray();
        for (Value v : lastAbnormal.values()) {
            items.put(new JSONObject().put("itemName", v.item).put("measuredTag", String.valueOf(v.tag))
                    .put("measuredTagDesc", tagDesc(v.item, v.tag)));
        }
        return new JSONObject()
                .put("unusual", new JSONObject().put("num", String.valueOf(abnormal)).put("items", items))
                .put("recent", recent);
    }

    // ---- /boxPulse/pulseHome and /boxPulse/pulseList ----

    /** The first and last day of a pulse history range; a custom range takes start and end as given. */
    static LocalDate[] range(int dateType, String start, String end, LocalDate today) throws ApiServer.Failure {
        switch (dateType) {
            case RANGE_TODAY:
                return new LocalDate[]{today, today};
            case RANGE_WEEK:
                return new LocalDate[]{today.minusDays(6), today};
            case RANGE_MONTH:
                return new LocalDate[]{today.minusDays(29), today};
            case RANGE_THREE_MONTHS:
                return new LocalDate[]{today.minusDays(89), today};
            case RANGE_CUSTOM:
                LocalDate from = day(start, "时间范围有误");
                LocalDate to = day(end, "时间范围有误");
                if (to.isBefore(from)) {
                    throw new ApiServer.Failure(7005, "开始日期不能晚于结束日期");
                }
                if (ChronoUnit.DAYS.between(from, to) > 364) {
                    throw new ApiServer.Failure(7006, "查询跨度请勿超过一年");
                }
                return new LocalDate[]{from, to};
            default:
                throw new ApiServer.Failure(7004, "时间范围有误");
        }
    }

    /** "yyyy-MM-dd" or "yyyy.MM.dd"; anything else fails with errno 7004 and this message. */
    static LocalDate day(String text, String error) throws ApiServer.Failure {
        try {
            return LocalDate.parse(text == null ? "" : text.trim().replace('.', '-'), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiServer.Failure(7004, error);
        }
    }

    private Object pulseHome(ApiServer.Call call) throws Exception {
        String type = call.body.optString("type", "pulse");
        int dateType = call.body.optInt("dateType", RANGE_WEEK);
        LocalDate[] range = range(dateType, call.body.optString("start"), call.body.optString("end"), LocalDate.now());
        long from = range[0].atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = range[1].plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Pulse> inRange = new ArrayList<>();
        for (Pulse p : pulses(call.user.userId)) {
            if (p.time >= from && p.time < to) {
                inRange.add(p);
            }
        }
        // the list newest first, the chart left to right: oldest first
        JSONArray list = new JSONArray();
        JSONArray chart = new JSONArray();
        for (int i = 0; i < inRange.size(); i++) {
            list.put(row(inRange.get(i)).put("recordTime", format(inRange.get(i).time, MINUTE)));
            Pulse p = inRange.get(inRange.size() - 1 - i);
            chart.put(row(p).put("key", format(p.time, MINUTE)));
        }
        return new JSONObject()
                .put("type", type.isEmpty() ? "pulse" : type)
                .put("dateType", dateType)
                .put("start", range[0].format(DOTTED_DAY))
                .put("end", range[1].format(DOTTED_DAY))
                .put("data", chart)
                .put("list", list);
    }

    private static JSONObject row(Pulse p) throws Exception {
        return new JSONObject()
                .put("id", String.valueOf(p.id))
                .put("pulseData", String.valueOf(p.avgPulse))
                .put("oxygenData", String.valueOf(p.avgOxygen))
                .put("pulseStatus", String.valueOf(p.pulseStatus()))
                .put("oxygenStatus", String.valueOf(p.oxygenStatus()));
    }

    private Object pulseList(ApiServer.Call call) throws Exception {
        int pageNo = call.body.optInt("pageNo", 1);
        int pageSize = call.body.optInt("pageSize", 0);
        if (pageNo < 1 || pageSize < 1) {
            throw new ApiServer.Failure(7007, "分页参数有误");
        }
        List<Pulse> all = pulses(call.user.userId);
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            Pulse p = all.get(i);
            list.put(new JSONObject()
                    .put("id", p.id)
                    .put("pulseData", p.avgPulse)
                    .put("oxygenData", p.avgOxygen)
                    .put("pulseStatus", p.pulseStatus())
                    .put("oxygenStatus", p.oxygenStatus())
                    .put("recordTime", format(p.time, MINUTE))
                    .put("time", format(p.time, CLOCK)));
        }
        return new JSONObject().put("list", list).put("total_items", String.valueOf(all.size()));
    }

    static String format(long millis, DateTimeFormatter pattern) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(pattern);
    }
}
