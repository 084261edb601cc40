/*
 * Part of the stand-in API server (see ApiServer): the smart drug box. Which user each box (by its Bluetooth
 * address) is bound to, the intake records the box hands in (kept by RemindApi's plans), the box centre's
 * summary of the day, the pulse measurements taken on the box (kept by HealthDataApi) with their assessment,
 * and the box firmware on offer, served as a download. The firmware is put in by releaseFirmware (tests call it).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DrugBoxApi {
    /** errno the app reads as "this box is bound to someone else". */
    public static final int ERRNO_BOUND_BY_OTHER = 1008;
    /** errno of an unbind of a box that is bound to nobody (the app forgets the box then, too). */
    public static final int ERRNO_NOT_BOUND = 1045;
    static final int ERRNO_INVALID = 1001;
    static final int ERRNO_NO_PULSE = 1046;
    static final String DOWNLOADS = "/download/box/";

    static final String SUGGEST_NORMAL = "您的脉率与血氧都在正常范围内，您很健康，请继续保持。";
    static final String SUGGEST_TAIL = "建议您与医生跟进检查。以上分析结果仅供参考，具体以医院检查单和医生建议为准。";

    private final ApiServer server;
    /** box address (upper case) -> the user it is bound to */
    private final Map<String, Users.User> owners = new ConcurrentHashMap<>();
    /** userId -> "y-M-d sendId" of doses the box handed in as taken late */
    private final Map<String, Set<String>> late = new ConcurrentHashMap<>();

    private volatile String firmwareVersion;
    private volatile String firmwareDescription = "";
    private volatile byte[] firmware;

    DrugBoxApi(ApiServer server) {
        this.server = server;
        server.authorised("/boxPlan/bindBox", this::bind);
        server.authorised("/boxPlan/unbindBox", this::unbind);
        server.authorised("/boxPlan/syncPlanState", this::syncPlanState);
        server.authorised("/boxPlan/checkVersion", this::checkVersion);
        server.authorised("/detection/home", call -> home(call.user));
        server.authorised("/boxPulse/createPulse", this::createPulse);
        server.authorised("/boxPulse/detail", this::pulseDetail);
        server.files(DOWNLOADS, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(DOWNLOADS.length());
            byte[] zip = firmware;
            boolean found = zip != null && name.equals(firmwareFile(firmwareVersion));
            byte[] out = found ? zip : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    // ---- what the back office puts in (tests call these)

    /** Offers this firmware (a DFU zip) as the newest box version ("major.minor"). */
    public void releaseFirmware(String version, String description, byte[] zip) {
        firmware = zip.clone();
        firmwareDescription = description;
        firmwareVersion = version;
    }

    /** Binds the box to this user (by mobile) as that user's app did on another phone. */
    public void bind(String mobile, String mac) {
        Users.User user = server.users.register(mobile);
        owners.put(mac.toUpperCase(), user);
        user.drugBoxMac = mac.toUpperCase();
    }

    /** The user a box is bound to, or null. */
    public Users.User ownerOf(String mac) {
        return mac == null ? null : owners.get(mac.toUpperCase());
    }

    // ---- binding

    private Object bind(ApiServer.Call call) throws Exception {
        String mac = mac(call.body);
        Users.User owner = owners.putIfAbsent(mac, call.user);
        if (owner != null && owner != call.user) {
            throw new ApiServer.Failure(ERRNO_BOUND_BY_OTHER, "该药盒已被他人绑定");
        }
        // a user keeps one box: binding another lets the old one go
        String old = call.user.drugBoxMac;
        if (old != null && !old.isEmpty() && !old.equals(mac)) {
            owners.remove(old, call.user);
        }
        call.user.drugBoxMac = mac;
        return new JSONObject();
    }

    private Object unbind(ApiServer.Call call) throws Exception {
        String mac = mac(call.body);
        Users.User owner = owners.get(mac);
        if (owner == null) {
            throw new ApiServer.Failure(ERRNO_NOT_BOUND, "该药盒未绑定");
        }
        if (owner != call.user) {
            throw new ApiServer.Failure(ERRNO_BOUND_BY_OTHER, "该药盒已被他人绑定");
        }
        owners.remove(mac, call.user);
        call.user.drugBoxMac = "";
        return new JSONObject();
    }

    private static String mac(JSONObject body) throws ApiServer.Failure {
        String mac = body.optString("drugBoxMac").trim().toUpperCase();
        if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) {
            throw new ApiServer.Failure(ERRNO_INVALID, "药盒地址有误");
        }
        return mac;
    }

    // ---- intake records from the box

    /**
     * sendData: [{sendId, groupId, status (1 taken, 2 taken late), planDate "y-M-d", executeTime "H:m"}]. Each is
     * written to the dose of that plan on that day; records of plans since deleted are skipped.
     */
    private Object syncPlanState(ApiServer.Call call) throws Exception {
        JSONArray records = call.body.optJSONArray("sendData");
        if (records == null) {
            throw new ApiServer.Failure(ERRNO_INVALID, "服药记录有误");
        }
        int written = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            int status = r.optInt("status");
            if (status != 1 && status != 2) {
                continue;
            }
            String day = r.optString("planDate");
            int sendId = r.optInt("sendId");
            if (server.remind.markDose(call.user, sendId, day, r.optString("executeTime"), status)) {
                Set<String> lateDoses = late.computeIfAbsent(call.user.userId, u -> ConcurrentHashMap.newKeySet());
                String key = LocalDate.parse(day, DateTimeFormatter.ofPattern("y-M-d")) + " " + sendId;
                if (status == 2) {
                    lateDoses.add(key);
                } else {
                    lateDoses.remove(key);
                }
                written++;
            }
        }
        return new JSONObject().put("count", written);
    }

    // ---- the box centre

    /**
     * detection: the latest pulse measurement of today (empty when none); plan: today's reminder times with their
     * drugs and state (1 taken, 2 taken late, 0 still to come, -1 missed).
     */
    private JSONObject home(Users.User user) throws Exception {
        JSONObject detection = new JSONObject().put("avgData", "").put("avgOxygen", "");
        LocalDate today = LocalDate.now(server.remind.clock);
        for (HealthDataApi.Pulse p : server.healthData.pulses(user.userId)) {
            if (java.time.Instant.ofEpochMilli(p.time).atZone(server.remind.clock.getZone()).toLocalDate().equals(today)) {
                detection.put("avgData", String.valueOf(p.avgPulse)).put("avgOxygen", String.valueOf(p.avgOxygen));
                break;
            }
        }
        JSONObject day = server.remind.syncPlanOf(user);
        JSONArray plans = day.getJSONArray("planList");
        JSONArray due = day.getJSONArray("recordList");
        List<Integer> untaken = new ArrayList<>();
        for (int i = 0; i < due.length(); i++) {
            untaken.add(due.getJSONObject(i).getInt("sendId"));
        }
        Set<String> lateDoses = late.getOrDefault(user.userId, Set.of());
        LocalTime now = LocalTime.now(server.remind.clock);
        Map<String, JSONObject> slots = new LinkedHashMap<>();
        Map<String, Integer> states = new LinkedHashMap<>();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            String time = plan.getString("tipTime");
            int sendId = plan.getInt("sendId");
            int state = untaken.contains(sendId) ? (LocalTime.parse(time).isBefore(now) ? -1 : 0)
                    : lateDoses.contains(today + " " + sendId) ? 2 : 1;
            JSONObject slot = slots.computeIfAbsent(time, t -> new JSONObject());
            if (!slot.has("planTime")) {
                slot.put("planTime", time).put("drugList", new JSONArray());
            }
            slot.getJSONArray("drugList").put(new JSONObject().put("drugName", plan.getString("drugName"))
                    .put("amount", plan.getString("amount")));
            states.merge(time, state, DrugBoxApi::worse);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONObject> slot : slots.entrySet()) {
            out.put(slot.getValue().put("planStatus", String.valueOf(states.get(slot.getKey()))));
        }
        return new JSONObject().put("detection", detection).put("plan", out);
    }

    /** A time's state is its worst dose's: missed, then to come, then late, then taken. */
    private static int worse(int a, int b) {
        int[] order = {-1, 0, 2, 1};
        for (int s : order) {
            if (a == s || b == s) {
                return s;
            }
        }
        return a;
    }

    // ---- pulse measurements

    private Object createPulse(ApiServer.Call call) throws Exception {
        JSONArray wave = call.body.optJSONArray("pulseData");
        int avgPulse = call.body.optInt("avgPulse", -1);
        int avgOxygen = call.body.optInt("avgOxygen", -1);
        if (wave == null || avgPulse <= 0 || avgOxygen <= 0 || avgOxygen > 100) {
            throw new ApiServer.Failure(ERRNO_INVALID, "测量数据有误，请重新测量");
        }
        List<String> samples = new ArrayList<>();
        for (int i = 0; i < wave.length(); i++) {
            samples.add(wave.getString(i));
        }
        HealthDataApi.Pulse pulse = server.healthData.addPulse(call.user.userId, samples, avgPulse, avgOxygen);
        return new JSONObject().put("id", String.valueOf(pulse.id));
    }

    private Object pulseDetail(ApiServer.Call call) throws Exception {
        HealthDataApi.Pulse p;
        try {
            p = server.healthData.pulse(call.user.userId, Integer.parseInt(call.body.optString("id")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            throw new ApiServer.Failure(ERRNO_NO_PULSE, "该测量记录不存在");
        }
        int pulseStatus = p.pulseStatus();
        int oxygenStatus = p.oxygenStatus();
        String suggest;
        if (pulseStatus == 0 && oxygenStatus == 0) {
            suggest = SUGGEST_NORMAL;
        } else {
            StringBuilder s = new StringBuilder();
            if (pulseStatus != 0) {
                s.append("您的脉率存在异常，").append(HealthDataApi.pulseTag(p.avgPulse) < 0 ? "心动过缓" : "心动过速").append("，");
            }
            if (oxygenStatus != 0) {
                s.append("您的血氧低于正常范围，");
            }
            suggest = s.append(SUGGEST_TAIL).toString();
        }
        return new JSONObject().put("id", p.id).put("avgData", p.avgPulse).put("avgOxygen", p.avgOxygen)
                .put("pulseStatus", pulseStatus).put("oxygenStatus", oxygenStatus)
                .put("status", pulseStatus == 0 && oxygenStatus == 0 ? 0 : -1).put("suggest", suggest);
    }

    // ---- firmware

    /** The newest firmware when it is newer than boxVersion ("major.minor"); an unknown version is offered none. */
    private JSONObject checkVersion(ApiServer.Call call) throws Exception {
        String version = firmwareVersion;
        JSONObject out = new JSONObject().put("version", version == null ? "" : version).put("downloadUrl", "")
                .put("appSize", "").put("force", "0").put("description", "").put("appKey", "")
                .put("downloadBackup", "").put("publishTime", "");
        String boxVersion = call.body.optString("boxVersion");
        if (version == null || boxVersion.isEmpty() || compare(version, boxVersion) <= 0) {
            return out;
        }
        String url = "http://127.0.0.1:" + server.port() + DOWNLOADS + firmwareFile(version);
        return out.put("downloadUrl", url).put("downloadBackup", url).put("appSize", String.valueOf(firmware.length))
                .put("description", firmwareDescription);
    }

    private static String firmwareFile(String version) {
        return "box-" + version + ".zip";
    }

    /** Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a part that isn't a number is 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
