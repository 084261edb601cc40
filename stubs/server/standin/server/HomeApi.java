/*
 * Part of the stand-in API server (see ApiServer): what the home screen and its tabs ask for. The health
 * centre's home data (/healthCenter/newHome), the mine tab's user centre (/account/newUserInfo) and nearby stores
 * (/account/storeList), the new-user gift (/activity/newGift, claimed by /activity/getAllGiftCard), the mini apps
 * (/common/appletList, their packages served under /applet/), the clipboard channel's device (/iot/getBindByChannel)
 * and the push registration of each user (/account/updateRegistration).
 * Catalogue-like data the app only reads (entrances, services, articles, goods, tools, stores, gifts, mini apps,
 * channel products) is put in by the public methods below, as the operators' back office would. What belongs to
 * the user (claimed gifts, bound devices, registration, the drug plans that RemindApi keeps and the card balances that
 * TradingApi keeps) is answered from what was stored.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeApi {
    /** Where /common/appletList's downloadUrl points: /applet/&lt;APPID&gt;-&lt;version&gt;.wgt. */
    static final String APPLET_PREFIX = "/applet/";

    private final ApiServer server;

    // the health centre's home
    private final List<JSONObject> entrances = new CopyOnWriteArrayList<>();
    private final List<JSONObject> hotServices = new CopyOnWriteArrayList<>();
    private final List<JSONObject> articles = new CopyOnWriteArrayList<>();
    private final List<JSONObject> newcomerGoods = new CopyOnWriteArrayList<>();
    private final List<JSONObject> recommends = new CopyOnWriteArrayList<>();
    private volatile JSONObject homeBanner;

    // the mine tab
    private final List<JSONObject> tools = new CopyOnWriteArrayList<>();
    private final List<JSONObject> services = new CopyOnWriteArrayList<>();
    private final List<JSONObject> mineBanners = new CopyOnWriteArrayList<>();
    private final List<JSONObject> picks = new CopyOnWriteArrayList<>();
    private final List<Store> stores = new CopyOnWriteArrayList<>();

    // new-user gifts: planId -> gift; userId -> the planIds claimed
    private final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    private final Map<String, Set<String>> claimed = new ConcurrentHashMap<>();

    // mini apps: APPID -> newest package
    private final Map<String, Applet> applets = new ConcurrentHashMap<>();

    // clipboard channels: channel -> {productCode, brand, model}; userId -> productCode -> bound device
    private final Map<String, JSONObject> channels = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> boundDevices = new ConcurrentHashMap<>();

    private final Map<String, JSONObject> registrations = new ConcurrentHashMap<>();

    static class Store {
        final JSONObject json;
        final double lng;
        final double lat;

        Store(JSONObject json, double lng, double lat) {
            this.json = json;
            this.lng = lng;
            this.lat = lat;
        }
    }

    static class Applet {
        final String appId;
        final String title;
        final String versionName;
        final byte[] wgt;
        final long publishedAt = System.currentTimeMillis() / 1000;

        Applet(String appId, String title, String versionName, byte[] wgt) {
            this.appId = appId;
            this.title = title;
            this.versionName = versionName;
            this.wgt = wgt;
        }
    }

    HomeApi(ApiServer server) {
        this.server = server;
        server.authorised("/healthCenter/newHome", call -> home(call.user));
        server.authorised("/account/newUserInfo", call -> userCentre(call.user));
        server.authorised("/account/storeList", this::storeList);
        server.authorised("/activity/newGift", call -> newGift(call.user));
        server.authorised("/activity/getAllGiftCard", call -> claimAllGifts(call.user));
        server.authorised("/common/appletList", call -> appletList());
        server.authorised("/iot/getBindByChannel", this::bindByChannel);
        server.authorised("/account/updateRegistration", this::updateRegistration);
        server.files(APPLET_PREFIX, this::downloadApplet);
    }

    // ---- the operators' back office

    public void addEntrance(String title, String url, String image) throws Exception {
        entrances.add(new JSONObject().put("title", title).put("url", url).put("image", image));
    }

    public void setHomeBanner(String title, String url, String image) throws Exception {
        homeBanner = new JSONObject().put("title", title).put("url", url).put("image", image);
    }

    /** The home shows the hot services only as a row of three or of four. */
    public void addHotService(String title, String url, String image) throws Exception {
        hotServices.add(new JSONObject().put("title", title).put("url", url).put("image", image));
    }

    public void addHealthArticle(String title, String url, String image) throws Exception {
        articles.add(new JSONObject().put("title", title).put("url", url).put("image", image));
    }

    /** Goods recommended to newcomers (the home's "guess you like" row). */
    public void addNewcomerGoods(String title, String linkUrl, String imageUrl) throws Exception {
        newcomerGoods.add(new JSONObject().put("title", title).put("linkUrl", linkUrl).put("imageUrl", imageUrl));
    }

    /** Goods of the home's recommendation list, two a line. */
    public void addRecommend(String title, String subtitle, String linkUrl, String originPrice, String currentPrice) throws Exception {
        recommends.add(new JSONObject().put("title", title).put("subtitle", subtitle).put("linkUrl", linkUrl)
                .put("imageUrl", "").put("originPrice", originPrice).put("currentPrice", currentPrice));
    }

    /** The user centre's "my services" (the mine tab's count and /User/MyService). */
    public void addService(String title, String linkUrl, String imageUrl) throws Exception {
        services.add(new JSONObject().put("title", title).put("linkUrl", linkUrl).put("imageUrl", imageUrl));
    }

    public void addTool(String name, String url) throws Exception {
        tools.add(new JSONObject().put("name", name).put("icon", "").put("url", url));
    }

    public void addMineBanner(String title, String linkUrl) throws Exception {
        mineBanners.add(new JSONObject().put("title", title).put("image", "").put("linkUrl", linkUrl));
    }

    /** Goods of the mine tab's picks ("为您精选"). */
    public void addPick(String goodsNo, String title, String linkUrl, String originPrice, String currentPrice) throws Exception {
        picks.add(new JSONObject().put("goodsNo", goodsNo).put("title", title).put("subtitle", "").put("imageUrl", "")
                .put("linkUrl", linkUrl).put("originPrice", originPrice).put("currentPrice", currentPrice)
                .put("goodsChannel", "app"));
    }

    /** A store at this longitude and latitude (the app's "lng,lat" order) with its rating of 0-5 stars. */
    public void addStore(String title, String address, double lng, double lat, int starNum, boolean delivery, boolean allDay) throws Exception {
        JSONObject json = new JSONObject().put("title", title).put("logo", "").put("address", address)
                .put("location", lng + "," + lat).put("starNum", starNum)
                .put("isDelivery", delivery ? "1" : "0").put("isAllDay", allDay ? "1" : "0")
                .put("isNewDrug", "0").put("is_reclaim", "0").put("soldAmount", "0")
                .put("linkUrl", host() + "/h5/store?title=" + title);
        stores.add(new Store(json, lng, lat));
    }

    /** A gift card every new user is offered until they claim it. */
    public void addNewUserGift(String planId, String cardName, String schemeName, String deductAmount, String expire) throws Exception {
        synchronized (gifts) {
            gifts.put(planId, new JSONObject().put("planId", planId).put("cardName", cardName).put("schemeName", schemeName)
                    .put("deductAmount", deductAmount).put("expire", expire)
                    .put("linkUrl", host() + "/h5/giftCard?planId=" + planId));
        }
    }

    /** Publishes a mini app package; a newer version replaces the one before. */
    public void publishApplet(String appId, String title, String versionName, byte[] wgt) {
        String id = appId.toUpperCase(Locale.ROOT);
        applets.put(id, new Applet(id, title, versionName, wgt));
    }

    /** What a clipboard channel code stands for: a device product. */
    public void addChannelProduct(String channel, String productCode, String brand, String model) throws Exception {
        channels.put(channel, new JSONObject().put("productCode", productCode).put("brand", brand).put("model", model));
    }

    /** The user has bound a device of this product (as the device's binding screens do). */
    public void bindDevice(String userId, String productCode, String deviceId, String macAddress) throws Exception {
        boundDevices.computeIfAbsent(userId, u -> new ConcurrentHashMap<>()).put(productCode, new JSONObject()
                .put("deviceId", deviceId).put("productCode", productCode).put("macAddress", macAddress)
                .put("bindTime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** What the user's device last registered for push (/account/updateRegistration), or null. */
    public JSONObject registrationOf(String userId) {
        return registrations.get(userId);
    }

    // ---- endpoints

    private String host() {
        return "http://127.0.0.1:" + server.port();
    }

    private Object home(Users.User user) throws Exception {
        JSONObject home = new JSONObject()
                .put("entranceList", new JSONArray(entrances))
                .put("serviceList", new JSONArray(hotServices))
                .put("plan", plans(user))
                .put("iotHealthInfo", recentReadings(user))
                .put("equityTotalFee", server.trading.equityTotal(user.userId))
                .put("equity_url", host() + "/h5/equity")
                .put("payCodeUrl", host() + "/h5/payCode");
        if (homeBanner != null) {
            home.put("banner", homeBanner);
        }
        if (!articles.isEmpty()) {
            home.put("healthInfo", new JSONObject().put("healthTitle", "健康常识").put("healthSubTitle", "")
                    .put("healthList", new JSONArray(articles)));
        }
        if (!newcomerGoods.isEmpty()) {
            home.put("recommendInfo", new JSONObject().put("type", newcomerGoods.size() == 1 ? "0" : "1")
                    .put("tipTitle", "猜你喜欢").put("goodsList", new JSONArray(newcomerGoods)));
        }
        if (!recommends.isEmpty()) {
            home.put("recommendList", new JSONArray(recommends)).put("recommendMore", host() + "/h5/recommend");
        }
        return home;
    }

    /** The latest reading of each kind that HealthDataApi holds for the user. */
    private JSONArray recentReadings(Users.User user) throws Exception {
        JSONObject recent = server.healthData.home(user.userId).getJSONObject("recent");
        JSONArray items = new JSONArray();
        for (String item : recent.keySet()) {
            items.put(recent.get(item));
        }
        return items;
    }

    /**
     * The user's drug plans (kept by RemindApi) by time of day: the doses still due today first ("isToday" 1),
     * then those whose time has passed, due next tomorrow.
     */
    private JSONArray plans(Users.User user) throws Exception {
        Map<String, JSONArray> byTime = new TreeMap<>();
        for (RemindApi.PlanEntry entry : server.remind.plansOf(user)) {
            int amount;
            try {
                amount = Integer.parseInt(entry.amount.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                amount = 1;
            }
            byTime.computeIfAbsent(entry.time, t -> new JSONArray())
                    .put(new JSONObject().put("drugName", entry.drugName).put("amount", amount));
        }
        String now = LocalTime.now().toString().substring(0, 5);
        JSONArray today = new JSONArray();
        JSONArray tomorrow = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byTime.entrySet()) {
            boolean due = e.getKey().compareTo(now) > 0;
            (due ? today : tomorrow).put(new JSONObject().put("planTime", e.getKey())
                    .put("isToday", due ? "1" : "0").put("drugList", e.getValue()));
        }
        for (int i = 0; i < tomorrow.length(); i++) {
            today.put(tomorrow.get(i));
        }
        return today;
    }

    private Object userCentre(Users.User user) throws Exception {
        String h5 = host() + "/h5/";
        return new JSONObject()
                .put("name", user.nickname)
                .put("mobile", user.mobile)
                .put("headimg", "")
                .put("accountSum", "0")
                .put("guaranteeCount", "0")
                .put("serviceCount", String.valueOf(services.size()))
                .put("equityTotalFee", server.trading.equityTotal(user.userId))
                .put("cardCount", String.valueOf(claimedBy(user).size()))
                .put("familyCount", "0")
                .put("order_wait_pay", "0").put("order_wait_receive", "0")
                .put("order_complete", "0").put("order_closure", "0")
                .put("coupon_url", h5 + "coupon").put("guarantee_url", h5 + "guarantee")
                .put("service_url", h5 + "service").put("equity_url", h5 + "equity").put("account_url", h5 + "account")
                .put("order_all_url", h5 + "order?status=all").put("order_wait_pay_url", h5 + "order?status=waitPay")
                .put("order_wait_receive_url", h5 + "order?status=waitReceive")
                .put("order_complete_url", h5 + "order?status=complete").put("order_closure_url", h5 + "order?status=closure")
                .put("onlineChatUrl", h5 + "chat").put("authenticationUrl", h5 + "authentication")
                .put("familyAddUrl", h5 + "family/add").put("familyListUrl", h5 + "family/list")
                .put("payCodeUrl", h5 + "payCode").put("editInfoUrl", h5 + "editInfo")
                .put("recommendMoreUrl", h5 + "picks").put("renewServiceUrl", h5 + "renew")
                .put("adviserUrl", h5 + "adviser").put("ambassadorUrl", h5 + "ambassador")
                .put("my_tool", new JSONArray(tools))
                .put("my_service", new JSONArray(services))
                .put("bannerList", new JSONArray(mineBanners))
                .put("recommendList", new JSONArray(picks));
    }

    /** The stores nearest to "autonavi:lng,lat", nearest first, a page of limit at a time. */
    private Object storeList(ApiServer.Call call) throws Exception {
        String location = call.body.optString("location");
        String[] lngLat = location.startsWith("autonavi:") ? location.substring("autonavi:".length()).split(",") : new String[0];
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(lngLat[0]);
            lat = Double.parseDouble(lngLat[1]);
        } catch (RuntimeException e) {
            throw new ApiServer.Failure(2001, "定位信息有误");
        }
        int page = Math.max(1, call.body.optInt("page", 1));
        int limit = Math.max(1, call.body.optInt("limit", 10));
        List<Store> nearest = new ArrayList<>(stores);
        nearest.sort(Comparator.comparingDouble(s -> metres(lng, lat, s.lng, s.lat)));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(nearest.size(), page * limit); i++) {
            Store s = nearest.get(i);
            double m = metres(lng, lat, s.lng, s.lat);
            list.put(new JSONObject(s.json.toString())
                    .put("distance", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000)));
        }
        return new JSONObject().put("list", list).put("total", nearest.size());
    }

    /** Great-circle distance in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Set<String> claimedBy(Users.User user) {
        return claimed.computeIfAbsent(user.userId, u -> ConcurrentHashMap.newKeySet());
    }

    /** The gifts on offer with the user's status of each (0 not claimed, 1 claimed); shown while one is unclaimed. */
    private Object newGift(Users.User user) throws Exception {
        Set<String> mine = claimedBy(user);
        JSONArray list = new JSONArray();
        boolean unclaimed = false;
        synchronized (gifts) {
            for (JSONObject gift : gifts.values()) {
                boolean got = mine.contains(gift.getString("planId"));
                unclaimed |= !got;
                list.put(new JSONObject(gift.toString()).put("status", got ? 1 : 0));
            }
        }
        return new JSONObject().put("isShow", unclaimed ? 1 : 0).put("image", "").put("gift", list);
    }

    /** Claims every gift the user has not claimed yet; the link opens the user's cards. */
    private Object claimAllGifts(Users.User user) throws Exception {
        Set<String> mine = claimedBy(user);
        int added = 0;
        synchronized (gifts) {
            for (String planId : gifts.keySet()) {
                if (mine.add(planId)) {
                    added++;
                }
            }
        }
        if (added == 0) {
            throw new ApiServer.Failure(3001, "礼包已领取");
        }
        return new JSONObject().put("linkUrl", host() + "/h5/myCards");
    }

    private Object appletList() throws Exception {
        JSONArray list = new JSONArray();
        List<Applet> all = new ArrayList<>(applets.values());
        all.sort(Comparator.comparing(a -> a.appId));
        for (Applet a : all) {
            list.put(new JSONObject().put("id", a.appId).put("appId", a.appId).put("title", a.title)
                    .put("versionName", a.versionName).put("appSize", String.valueOf(a.wgt.length))
                    .put("gmtCreated", String.valueOf(a.publishedAt))
                    .put("downloadUrl", host() + APPLET_PREFIX + a.appId + "-" + a.versionName + ".wgt"));
        }
        return new JSONObject().put("list", list);
    }

    private void downloadApplet(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(APPLET_PREFIX.length());
        Applet found = null;
        for (Applet a : applets.values()) {
            if (name.equals(a.appId + "-" + a.versionName + ".wgt")) {
                found = a;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(found == null ? 404 : 200, found == null ? -1 : found.wgt.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (found != null) {
                os.write(found.wgt);
            }
        }
    }

    /** Whether the member has bound the device the channel names: the bound device, or what to bind. */
    private Object bindByChannel(ApiServer.Call call) throws Exception {
        String channel = call.body.optString("channel");
        JSONObject product = channels.get(channel);
        if (product == null) {
            throw new ApiServer.Failure(4004, "渠道不存在");
        }
        JSONObject bound = boundDevices.getOrDefault(call.user.userId, Collections.emptyMap())
                .get(product.getString("productCode"));
        JSONObject answer = new JSONObject().put("channel", channel).put("isBind", bound != null ? "1" : "0")
                .put("bindInfo", product);
        if (bound != null) {
            answer.put("bindProduct", new JSONObject(bound.toString()).put("productName", product.getString("brand"))
                    .put("productModel", product.getString("model")));
        }
        return answer;
    }

    private Object updateRegistration(ApiServer.Call call) throws Exception {
        if (!call.user.userId.equals(call.body.optString("userId"))) {
            throw new ApiServer.Failure(1008, "用户信息不匹配");
        }
        registrations.put(call.user.userId, new JSONObject()
                .put("registrationId", call.body.optString("registrationId"))
                .put("deviceToken", call.body.optString("deviceToken"))
                .put("deviceType", call.body.optInt("deviceType")));
        return new JSONObject();
    }
}
