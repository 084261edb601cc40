/*
 * Part of the stand-in API server (see ApiServer): the hardware centre. The device catalogue (categories, brands,
 * products) and the centre's banners, each user's bound devices (/iot/bind, /iot/unbind, /iot/home), the smart
 * mattress (its state, live readings and nights as the mattress reports them; /mattress/index, the sleep report
 * pages and the live WebSocket at AppConfig.getMattressUrl() + "pelnoro" + userId) and the drug recycle bin (what
 * each user recycled; /recycle/statistics, /recycle/records, /recycle/recordDetail).
 * What the operators and the devices themselves would put in (catalogue, banners, mattress readings, recycling at
 * the bin) comes in by the public methods below. The blood pressure and glucose screens bind through the same
 * /iot/bind and read the bound devices through bound() and device().
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HwCenterApi {
    /** The port of the mattress WebSocket, as the app's mattress_host setting names it. */
    public static final int MATTRESS_PORT = 18082;
    /** errno the bind screens read as "this device is bound to another user". */
    public static final int ERRNO_BOUND_BY_OTHER = 1109;
    public static final int ERRNO_NOT_BOUND = 1110;
    public static final int ERRNO_NO_PRODUCT = 1111;
    public static final int ERRNO_NO_DEVICE_ID = 1112;
    public static final int ERRNO_NO_RECORD = 1120;
    static final String REPORT_PATH = "/mattress/report";

    public static class Category {
        public final String code;
        public final String name;
        public final String icon;

        Category(String code, String name, String icon) {
            this.code = code;
            this.name = name;
            this.icon = icon;
        }
    }

    public static class Brand {
        public final String code;
        public final String name;
        public final Category category;

        Brand(String code, String name, Category category) {
            this.code = code;
            this.name = name;
            this.category = category;
        }
    }

    public static class Product {
        public final String code;
        public final String model;
        public final String icon;
        public final Brand brand;

        Product(String code, String model, String icon, Brand brand) {
            this.code = code;
            this.model = model;
            this.icon = icon;
            this.brand = brand;
        }
    }

    /** One device bound to one user. */
    public static class Device {
        public final Users.User user;
        public final Product product;
        public final String deviceId;
        public final String macAddress;
        public final String snCode;
        /** Epoch seconds. */
        public final long bindTime;

        Device(Users.User user, Product product, String deviceId, String macAddress, String snCode, long bindTime) {
            this.user = user;
            this.product = product;
            this.deviceId = deviceId;
            this.macAddress = macAddress;
            this.snCode = snCode;
            this.bindTime = bindTime;
        }

        JSONObject json() {
            return HwCenterApi.json(
                    "deviceId", deviceId,
                    "productCode", product.code,
                    "productName", product.brand.name,
                    "productModel", product.model,
                    "productIcon", product.icon,
                    "categoryCode", product.brand.category.code,
                    "categoryName", product.brand.category.name,
                    "macAddress", macAddress,
                    "snCode", snCode,
                    "bindTime", String.valueOf(bindTime));
        }
    }

    /** One night as the mattress reports it: minutes in each stage. */
    public static class Night {
        public final LocalDate date;
        public final String startSleepTime;
        public final int remMinutes;
        public final int lightMinutes;
        public final int deepMinutes;
        public final int score;
        public final int avgBreathRate;

        Night(LocalDate date, String startSleepTime, int remMinutes, int lightMinutes, int deepMinutes, int score,
              int avgBreathRate) {
            this.date = date;
            this.startSleepTime = startSleepTime;
            this.remMinutes = remMinutes;
            this.lightMinutes = lightMinutes;
            this.deepMinutes = deepMinutes;
            this.score = score;
            this.avgBreathRate = avgBreathRate;
        }

        int total() {
            return remMinutes + lightMinutes + deepMinutes;
        }

        /** The stage's share of the night in percent, one decimal. */
        String percent(int minutes) {
            return total() == 0 ? "NAN" : String.valueOf(Math.round(minutes * 1000.0 / total()) / 10.0);
        }
    }

    /** What the server holds of one mattress: its state, its latest reading and its nights. */
    static class Mattress {
        volatile Integer state;
        volatile int[] reading;
        final Map<LocalDate, Night> nights = new ConcurrentHashMap<>();
    }

    /** One drug put into the recycle bin. */
    public static class Drug {
        public final String drugName;
        public final String tradeCode;
        public final int drugNum;
        public final double score;
        public final boolean renew;
        public final String image;

        public Drug(String drugName, String tradeCode, int drugNum, double score, boolean renew, String image) {
            this.drugName = drugName;
            this.tradeCode = tradeCode;
            this.drugNum = drugNum;
            this.score = score;
            this.renew = renew;
            this.image = image;
        }
    }

    /** One visit to the recycle bin. */
    public static class Recycling {
        public final String serialNo;
        public final String recycleTime;
        public final double contribution;
        public final List<Drug> drugs;

        Recycling(String serialNo, String recycleTime, double contribution, List<Drug> drugs) {
            this.serialNo = serialNo;
            this.recycleTime = recycleTime;
            this.contribution = contribution;
            this.drugs = drugs;
        }

        int totalNum() {
            return drugs.stream().mapToInt(d -> d.drugNum).sum();
        }

        double totalScore() {
            return drugs.stream().mapToDouble(d -> d.score).sum();
        }
    }

    private final ApiServer server;
    /** In the order they were put in: the app lists them so, and loads only the first brand's products. */
    private final Map<String, Category> categories = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Brand> brands = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Product> products = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String[]> banners = new CopyOnWriteArrayList<>();
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final Map<String, Mattress> mattresses = new ConcurrentHashMap<>();
    private final Map<String, List<Recycling>> recyclings = new ConcurrentHashMap<>();
    private final AtomicInteger nextSerial = new AtomicInteger(1);
    private final MattressSocket socket;

    HwCenterApi(ApiServer server) {
        this.server = server;
        server.authorised("/iot/home", this::home);
        server.authorised("/iot/brands", call -> list(new ArrayList<>(brands.values()).stream()
                .filter(b -> b.category.code.equals(call.body.optString("categoryCode")))
                .map(b -> json("brandCode", b.code, "brandName", b.name))));
        server.authorised("/iot/products", call -> list(new ArrayList<>(products.values()).stream()
                .filter(p -> p.brand.code.equals(call.body.optString("brandCode")))
                .map(p -> json("productCode", p.code, "productModel", p.model, "productIcon", p.icon))));
        server.authorised("/iot/bind", call -> {
            bind(call.user, call.body.optString("productCode"), call.body.optString("deviceId"),
                    call.body.optString("macAddress"), call.body.optString("snCode"));
            return new JSONObject();
        });
        server.authorised("/iot/unbind", call -> {
            Device device = device(call.user, call.body.optString("deviceId"), call.body.optString("productCode"));
            if (device == null) {
                throw new ApiServer.Failure(ERRNO_NOT_BOUND, "设备未绑定");
            }
            devices.remove(device);
            return new JSONObject();
        });
        server.authorised("/mattress/index", this::mattressIndex);
        server.files(REPORT_PATH, this::report);
        server.authorised("/recycle/statistics", call -> {
            double score = 0;
            double contribution = 0;
            for (Recycling r : recyclings(call.user)) {
                score += r.totalScore();
                contribution += r.contribution;
            }
            return json("totalScore", number(score), "totalContribution", number(contribution));
        });
        server.authorised("/recycle/records", this::records);
        server.authorised("/recycle/recordDetail", call -> {
            String serialNo = call.body.optString("serialNo");
            Recycling recycling = recyclings(call.user).stream().filter(r -> r.serialNo.equals(serialNo)).findFirst()
                    .orElseThrow(() -> new ApiServer.Failure(ERRNO_NO_RECORD, "回收记录不存在"));
            JSONArray body = new JSONArray();
            for (Drug d : recycling.drugs) {
                body.put(json("drugName", d.drugName, "tradeCode", d.tradeCode, "drugNum", String.valueOf(d.drugNum),
                        "score", number(d.score), "renew", d.renew ? "1" : "0", "image", d.image));
            }
            return json("body", body);
        });
        socket = new MattressSocket(MATTRESS_PORT);
        socket.start();
    }

    void stop() {
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- catalogue and banners, as the operators put them in

    public Category addCategory(String code, String name, String icon) {
        Category category = new Category(code, name, icon);
        categories.put(code, category);
        return category;
    }

    public Brand addBrand(String categoryCode, String brandCode, String brandName) {
        Brand brand = new Brand(brandCode, brandName, categories.get(categoryCode));
        brands.put(brandCode, brand);
        return brand;
    }

    public Product addProduct(String brandCode, String productCode, String productModel, String productIcon) {
        Product product = new Product(productCode, productModel, productIcon, brands.get(brandCode));
        products.put(productCode, product);
        return product;
    }

    public void addBanner(String image, String linkUrl) {
        banners.add(new String[]{image, linkUrl});
    }

    // ---- bound devices

    /**
     * Binds a device of a catalogue product to the user, as /iot/bind does. Binding one the user already has keeps
     * the first binding; one that another user has fails with ERRNO_BOUND_BY_OTHER.
     */
    public synchronized Device bind(Users.User user, String productCode, String deviceId, String macAddress,
                                    String snCode) throws ApiServer.Failure {
        Product product = products.get(productCode);
        if (product == null) {
            throw new ApiServer.Failure(ERRNO_NO_PRODUCT, "未知的设备型号");
        }
        if (deviceId == null || deviceId.trim().isEmpty()) {
            throw new ApiServer.Failure(ERRNO_NO_DEVICE_ID, "设备编号不能为空");
        }
        for (Device d : devices) {
            if (d.product == product && d.deviceId.equals(deviceId)) {
                if (d.user != user) {
                    throw new ApiServer.Failure(ERRNO_BOUND_BY_OTHER, "该设备已被其他用户绑定");
                }
                return d;
            }
        }
        Device device = new Device(user, product, deviceId, macAddress, snCode, System.currentTimeMillis() / 1000);
        devices.add(device);
        return device;
    }

    /** The user's bound devices, oldest binding first. */
    public List<Device> bound(Users.User user) {
        List<Device> mine = new ArrayList<>();
        for (Device d : devices) {
            if (d.user == user) {
                mine.add(d);
            }
        }
        return mine;
    }

    /** The user's bound device of this id (of this product when productCode is not null), or null. */
    public Device device(Users.User user, String deviceId, String productCode) {
        for (Device d : devices) {
            if (d.user == user && d.deviceId.equals(deviceId) && (productCode == null || d.product.code.equals(productCode))) {
                return d;
            }
        }
        return null;
    }

    private Object home(ApiServer.Call call) {
        JSONArray bindProducts = new JSONArray();
        for (Device d : bound(call.user)) {
            bindProducts.put(d.json());
        }
        JSONArray bannerList = new JSONArray();
        for (String[] b : banners) {
            bannerList.put(json("image", b[0], "linkUrl", b[1]));
        }
        JSONArray recommends = new JSONArray();
        for (Category c : new ArrayList<>(categories.values())) {
            recommends.put(json("categoryCode", c.code, "categoryName", c.name, "categoryIcon", c.icon));
        }
        return json("bindProducts", bindProducts, "bannerList", bannerList, "recommends", recommends);
    }

    // ---- the smart mattress: what it reports, and what the app reads of it

    /** The mattress reports its state (IGuardDataHomeDeviceStateType: 3 out of bed, 4 in bed, 6 offline, ...). */
    public void mattressState(String deviceId, int state) {
        mattress(deviceId).state = state;
        socket.push(deviceId, 4, json("deviceNo", deviceId, "state", state));
    }

    /** The mattress reports a live reading. */
    public void mattressReading(String deviceId, int heartRate, int breathRate, int bodyMotion) {
        mattress(deviceId).reading = new int[]{heartRate, breathRate, bodyMotion};
        socket.push(deviceId, 1, reading(deviceId, mattress(deviceId).reading));
    }

    /** The mattress reports a night: when sleep began ("HH:mm") and the minutes of each stage. */
    public void mattressNight(String deviceId, LocalDate date, String startSleepTime, int remMinutes, int lightMinutes,
                              int deepMinutes, int score, int avgBreathRate) {
        mattress(deviceId).nights.put(date, new Night(date, startSleepTime, remMinutes, lightMinutes, deepMinutes, score,
                avgBreathRate));
    }

    /** How many sockets listen to this mattress now. */
    public int mattressListeners(String deviceId) {
        return socket.listeners(deviceId);
    }

    private Mattress mattress(String deviceId) {
        return mattresses.computeIfAbsent(deviceId, id -> new Mattress());
    }

    private static JSONObject reading(String deviceId, int[] r) {
        return json("deviceNo", deviceId, "heartRate", r[0], "breathRate", r[1], "bodyMotion", r[2]);
    }

    private Object mattressIndex(ApiServer.Call call) throws Exception {
        String deviceId = call.body.optString("deviceId");
        if (device(call.user, deviceId, null) == null) {
            throw new ApiServer.Failure(ERRNO_NOT_BOUND, "设备未绑定");
        }
        Mattress m = mattress(deviceId);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        JSONObject data = json("status", String.valueOf(m.state == null ? 0 : m.state));
        Night night = m.nights.get(yesterday);
        if (night != null) {
            data.put("yesterday", json(
                    "score", String.valueOf(night.score),
                    "totalSleepDuration", String.valueOf(night.total()),
                    "startSleepTime", night.startSleepTime,
                    "avgBreathRate", String.valueOf(night.avgBreathRate),
                    "rem", night.percent(night.remMinutes),
                    "lightSleep", night.percent(night.lightMinutes),
                    "deepSleep", night.percent(night.deepMinutes)));
        }
        // the last whole week (Monday to Sunday) and the last whole month before today
        LocalDate lastMonday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        LocalDate firstOfLastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        return data.put("links", json(
                "dayLink", link(deviceId, m, yesterday, yesterday),
                "weekLink", link(deviceId, m, lastMonday, lastMonday.plusDays(6)),
                "monthLink", link(deviceId, m, firstOfLastMonth, firstOfLastMonth.plusMonths(1).minusDays(1))));
    }

    /** A report of the nights from begin to end; it has a page only when some night falls in that range. */
    private JSONObject link(String deviceId, Mattress m, LocalDate begin, LocalDate end) {
        boolean has = !nights(m, begin, end).isEmpty();
        return json("hasReport", has ? "1" : "0", "beginDay", begin.toString(), "endDay", end.toString(),
                "url", has ? "http://127.0.0.1:" + server.port() + REPORT_PATH + "?deviceId=" + deviceId
                        + "&beginDay=" + begin + "&endDay=" + end : null);
    }

    private static List<Night> nights(Mattress m, LocalDate begin, LocalDate end) {
        List<Night> in = new ArrayList<>();
        new TreeMap<>(m.nights).forEach((date, night) -> {
            if (!date.isBefore(begin) && !date.isAfter(end)) {
                in.add(night);
            }
        });
        return in;
    }

    /** The sleep report page the report links open: one line a night. */
    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Mattress m = mattresses.get(query.getOrDefault("deviceId", ""));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>睡眠报告</title></head><body><h3>睡眠报告 ")
                .append(query.get("beginDay")).append(" ~ ").append(query.get("endDay")).append("</h3><ul>");
        int status = 404;
        try {
            if (m != null) {
                for (Night n : nights(m, LocalDate.parse(query.get("beginDay")), LocalDate.parse(query.get("endDay")))) {
                    html.append("<li>").append(n.date).append(" 入睡 ").append(n.startSleepTime).append(" 睡眠 ")
                            .append(n.total()).append(" 分钟，深睡 ").append(n.percent(n.deepMinutes)).append("%，得分 ")
                            .append(n.score).append("</li>");
                }
                status = 200;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] out = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The live socket: the app opens /mattress/pelnoro&lt;userId&gt; and sends {"command":1,"data":{"deviceNos",
     * "msgTypes"}}; for each listed device bound to that user it gets what the server holds (msgType 4 state, msgType
     * 1 heart rate, breath rate and body motion), then each new report as it comes.
     */
    class MattressSocket extends WebSocketServer {
        /** socket -> the user it was opened for; socket -> device -> the message types it listens to. */
        private final Map<WebSocket, String> users = new ConcurrentHashMap<>();
        private final Map<WebSocket, Map<String, Set<Integer>>> listening = new ConcurrentHashMap<>();

        MattressSocket(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            int at = path.lastIndexOf("pelnoro");
            if (!path.startsWith("/mattress/") || at < 0) {
                conn.close(1008, "unknown path");
                return;
            }
            users.put(conn, path.substring(at + "pelnoro".length()));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JSONObject command;
            try {
                command = new JSONObject(message);
            } catch (JSONException e) {
                return;
            }
            JSONObject data = command.optJSONObject("data");
            String userId = users.get(conn);
            if (command.optInt("command") != 1 || data == null || userId == null) {
                return;
            }
            Set<Integer> types = new HashSet<>();
            for (String t : data.optString("msgTypes").split(",")) {
                if (t.trim().matches("\\d+")) {
                    types.add(Integer.parseInt(t.trim()));
                }
            }
            Map<String, Set<Integer>> mine = listening.computeIfAbsent(conn, c -> new ConcurrentHashMap<>());
            for (String no : data.optString("deviceNos").split(",")) {
                String deviceNo = no.trim();
                if (devices.stream().noneMatch(d -> d.deviceId.equals(deviceNo) && d.user.userId.equals(userId))) {
                    continue;
                }
                mine.put(deviceNo, types);
                Mattress m = mattress(deviceNo);
                if (m.state != null && types.contains(4)) {
                    send(conn, 4, json("deviceNo", deviceNo, "state", m.state));
                }
                if (m.reading != null && types.contains(1)) {
                    send(conn, 1, reading(deviceNo, m.reading));
                }
            }
        }

        void push(String deviceId, int msgType, JSONObject data) {
            listening.forEach((conn, mine) -> {
                Set<Integer> types = mine.get(deviceId);
                if (types != null && types.contains(msgType)) {
                    send(conn, msgType, data);
                }
            });
        }

        int listeners(String deviceId) {
            return (int) listening.values().stream().filter(mine -> mine.containsKey(deviceId)).count();
        }

        private void send(WebSocket conn, int msgType, JSONObject data) {
            if (conn.isOpen()) {
                conn.send(json("msgType", msgType, "data", data).toString());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            users.remove(conn);
            listening.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                System.out.println("[stand-in server] mattress socket: " + ex);
            }
        }

        @Override
        public void onStart() {
        }
    }

    // ---- the recycle bin

    /**
     * The user recycles drugs at the bin: a visit at recycleTime ("yyyy-MM-dd HH:mm:ss", null for now) earning the
     * given environmental contribution. Returns the visit with its serial number.
     */
    public Recycling recycle(Users.User user, String recycleTime, double contribution, Drug... drugs) {
        String time = recycleTime != null ? recycleTime
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Recycling recycling = new Recycling(String.format("RB%s%04d", time.substring(0, 10).replace("-", ""),
                nextSerial.getAndIncrement()), time, contribution, List.of(drugs));
        recyclings.computeIfAbsent(user.userId, id -> new CopyOnWriteArrayList<>()).add(recycling);
        return recycling;
    }

    private List<Recycling> recyclings(Users.User user) {
        return recyclings.getOrDefault(user.userId, List.of());
    }

    /** The user's visits, newest first, a page at a time. */
    private Object records(ApiServer.Call call) {
        List<Recycling> all = new ArrayList<>(recyclings(call.user));
        all.sort((a, b) -> b.recycleTime.compareTo(a.recycleTime));
        int limit = call.body.optInt("limit", 10) > 0 ? call.body.optInt("limit", 10) : 10;
        int page = Math.max(1, call.body.optInt("page", 1));
        JSONArray body = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            Recycling r = all.get(i);
            body.put(json("serialNo", r.serialNo, "recycleTime", r.recycleTime,
                    "totalNum", String.valueOf(r.totalNum()), "totalScore", number(r.totalScore()),
                    "totalContribution", number(r.contribution),
                    "renew", r.drugs.stream().anyMatch(d -> d.renew) ? "1" : "0"));
        }
        return json("body", body);
    }

    // ---- helpers

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** An object of these keys and values. */
    static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject list(java.util.stream.Stream<JSONObject> items) {
        JSONArray body = new JSONArray();
        items.forEach(body::put);
        return json("body", body);
    }
}
