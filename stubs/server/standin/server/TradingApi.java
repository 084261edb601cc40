/*
 * Part of the stand-in API server (see ApiServer): in-store trading, pay codes, orders and payment, the order pages'
 * adviser and recommended goods, picture upload and prescriptions. The pharmacy's catalogue (drugs, stores,
 * advisers, goods), users' real names and equity cards are put in by the public methods below; the till
 * (tillScansCode, tillScansPrescription, join, openOrder), the pay provider (notifyPaid) and the doctor
 * (reviewPrescription) are driven from here too. The socket.io rooms are TradingRooms, on their own port; a card the
 * app chooses in a room (returnEquity) pays that room's orders.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class TradingApi {
    /** How long a pay code stays valid: the app refreshes it every 15 s. */
    public static final long CODE_LIFE_MILLIS = 60_000L;
    public static final int ERRNO_PRESCRIPTIONS_USED_UP = 1044;
    /** How many prescriptions a user may apply for in one day; one more is refused with errno 1044. A test may change it. */
    public volatile int prescriptionsPerDay = 3;

    static class Drug {
        String tradeCode, internalId, commonName, form, pack, unitPrice, imageUrl;
        boolean rx;
    }

    static class Store {
        String storeId, partnerId, merchantId, name, adviserId;
    }

    static class Adviser {
        String adviserId, name, consultUrl;
    }

    static class Equity {
        String type, equityNo, equityId, name, nominalValue, balanceValue, availableTo;
        Set<String> merchantIds = ConcurrentHashMap.newKeySet();
    }

    static class PayCode {
        String userId, type, cardNo;
        long expiresAt;
    }

    static class Order {
        String orderNo, userId, roomId, type, cardNo, payMode;
        Store store;
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO, direct = BigDecimal.ZERO;
        int goodsTotal;
        volatile boolean paid;
    }

    static class Prescription {
        String id, rxId, waterNo, applyNo, roomId, userId, name, idCard, diseaseName, description, cartNo, storeId;
        JSONArray drugs;
        List<String> pictures = new ArrayList<>();
        LocalDate day;
        volatile int status = 1;
        volatile String failedReason = "";
        /** An order of its room has been paid. */
        volatile boolean used;
    }

    private final ApiServer server;
    public final TradingRooms rooms;
    private final AtomicLong serial = new AtomicLong(100001);
    private final Map<String, Drug> drugs = new ConcurrentHashMap<>();
    private final Map<String, Store> stores = new ConcurrentHashMap<>();
    private final Map<String, Adviser> advisers = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> goods = new ConcurrentHashMap<>();
    /** userId -> [real name, id card number] */
    private final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    private final Map<String, List<Equity>> equities = new ConcurrentHashMap<>();
    private final Map<String, PayCode> codes = new ConcurrentHashMap<>();
    /** userId -> [room id, type, card number] of the user's latest pay code session. */
    private final Map<String, String[]> userRooms = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> boundAdvisers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Prescription> prescriptions = new ConcurrentHashMap<>();
    private final List<Till> tills = new CopyOnWriteArrayList<>();

    TradingApi(ApiServer server) {
        this.server = server;
        rooms = new TradingRooms(TradingRooms.DEFAULT_PORT, this::heard);
        rooms.start();
        server.authorised("/v/equity/code", this::payCode);
        server.authorised("/v/equity/refreshCode", call -> new JSONObject().put("token", issueCode(call).getString("token")));
        server.authorised("/v/equity/uuid", this::userRoom);
        server.authorised("/v/equity/getFirstEquity", this::firstEquity);
        server.authorised("/v/equity/checkCoupon", call -> {
            equity(call.user.userId, call.body.optString("cardId"));
            return new JSONObject();
        });
        server.authorised("/common/getImageByCode", call -> new JSONObject().put("linkUrl", drug(call.body.optString("tradeCode")).imageUrl));
        server.authorised("/v/equity/orderDetail", call -> orderJson(order(call, call.body.optString("orderNo"))));
        server.authorised("/v/equity/pay", this::pay);
        server.authorised("/common/getAdviserInfo", this::adviserOfOrder);
        server.authorised("/common/bindAdviser", this::bindAdviser);
        server.authorised("/common/getGoods", this::recommendedGoods);
        server.authorised("/common/upload", this::upload);
        server.authorised("/v/prescription/index", this::prescriptionInProgress);
        server.authorised("/v/prescription/addDetail", this::prescriptionForm);
        server.authorised("/v/prescription/getDrug", this::rxDrug);
        server.authorised("/v/prescription/submitPrescription", this::submitPrescription);
        server.authorised("/v/prescription/detail", call -> prescriptionJson(prescription(call, call.body.optString("waterNo"))));
        server.authorised("/v/prescription/list", this::prescriptionList);
        server.authorised("/v/prescription/equityList", this::equityList);
    }

    void stop() {
        for (Till till : tills) {
            till.leave();
        }
        rooms.stop();
    }

    // ---- what tests or a person put in -------------------------------------------------------------------------

    public void addDrug(String tradeCode, String commonName, String form, String pack, String unitPrice, boolean rx) {
        Drug d = new Drug();
        d.tradeCode = tradeCode;
        d.internalId = "G" + tradeCode;
        d.commonName = commonName;
        d.form = form;
        d.pack = pack;
        d.unitPrice = unitPrice;
        d.rx = rx;
        d.imageUrl = "http://127.0.0.1:" + server.port() + "/images/drug/" + tradeCode + ".png";
        drugs.put(tradeCode, d);
    }

    public void addAdviser(String adviserId, String name) {
        Adviser a = new Adviser();
        a.adviserId = adviserId;
        a.name = name;
        a.consultUrl = "http://127.0.0.1:" + server.port() + "/h5/consult?adviserId=" + adviserId;
        advisers.put(adviserId, a);
    }

    /** A pharmacy store of a chain (merchantId), with the adviser who serves its customers. */
    public void addStore(String storeId, String partnerId, String merchantId, String name, String adviserId) {
        Store s = new Store();
        s.storeId = storeId;
        s.partnerId = partnerId;
        s.merchantId = merchantId;
        s.name = name;
        s.adviserId = adviserId;
        stores.put(storeId, s);
    }

    /** A recommended item shown at a position ("payed", "prescription", "bpm", ...). */
    public void addRecommendedGoods(String position, String title, String currentPrice, String originPrice) throws Exception {
        goods.computeIfAbsent(position, p -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                .put("title", title).put("subtitle", "")
                .put("imageUrl", "http://127.0.0.1:" + server.port() + "/images/goods/" + Math.abs(title.hashCode()) + ".png")
                .put("linkUrl", "http://127.0.0.1:" + server.port() + "/h5/goods?id=" + Math.abs(title.hashCode()))
                .put("currentPrice", currentPrice).put("originPrice", originPrice));
    }

    /**
     * The user of this mobile has passed real-name authentication with this name and id card number (the
     * /common/checkAuthName answer is WebApi's; the prescription form needs the name too).
     */
    public void authenticate(String mobile, String name, String idCard) {
        realNames.put(server.users.register(mobile).userId, new String[]{name, idCard});
        server.web.authenticateName(mobile);
    }

    /** An equity card ("card" or "equity") of the user of this mobile, usable at the given chains. */
    public void addEquity(String mobile, String type, String equityNo, String name, String nominalValue,
                          String balanceValue, String availableTo, String... merchantIds) {
        Equity e = new Equity();
        e.type = type;
        e.equityNo = equityNo;
        e.equityId = "E" + equityNo;
        e.name = name;
        e.nominalValue = nominalValue;
        e.balanceValue = balanceValue;
        e.availableTo = availableTo;
        e.merchantIds.addAll(List.of(merchantIds));
        equities.computeIfAbsent(server.users.register(mobile).userId, u -> new CopyOnWriteArrayList<>()).add(e);
    }

    /**
     * A prescription the (authenticated) user of this mobile applied for elsewhere, e.g. on the web, on the given
     * day; answers its water number.
     */
    public String applyFor(String mobile, LocalDate day, String diseaseName, String... tradeCodes) throws Exception {
        String userId = server.users.byMobile(mobile).userId;
        JSONArray list = new JSONArray();
        for (String tradeCode : tradeCodes) {
            Drug d = drug(tradeCode);
            list.put(new JSONObject().put("goodsInternalId", d.internalId).put("drugName", d.commonName)
                    .put("tradeCode", d.tradeCode).put("form", d.form).put("pack", d.pack));
        }
        String[] name = realNames.get(userId);
        return newPrescription(userId, name, diseaseName, "", "", "", list, new ArrayList<>(), day).waterNo;
    }

    // ---- the till, the pay provider and the doctor ---------------------------------------------------------------

    /**
     * The till of this store scans a pay code: it joins the room of that user's code session. A code that is not
     * current fails; an equity card that this store's chain does not take is told to the app (scan, status "no").
     */
    public Till tillScansCode(String token, String storeId) throws Exception {
        PayCode code = codes.get(token);
        if (code == null || code.expiresAt < System.currentTimeMillis()) {
            throw new IllegalStateException("pay code not valid: " + token);
        }
        String[] session = userRooms.get(code.userId);
        if (session == null) {
            throw new IllegalStateException("the user has no trading room");
        }
        Till till = join(session[0]);
        if (!"none".equals(code.type) && !equity(code.userId, code.cardNo).merchantIds.contains(store(storeId).merchantId)) {
            till.send("scan", "status", "no");
        }
        return till;
    }

    /** The till scans an issued prescription's code: it joins the prescription's room. */
    public Till tillScansPrescription(String waterNo) throws Exception {
        Prescription p = prescriptions.get(waterNo);
        if (p == null || p.status != 2) {
            throw new IllegalStateException("no issued prescription " + waterNo);
        }
        return join(p.roomId);
    }

    /** A till joining a room by its id. */
    public Till join(String roomId) throws Exception {
        Till till = new Till(rooms.port(), roomId);
        tills.add(till);
        return till;
    }

    /**
     * The till of this store rings up the drugs scanned (trade code, count, ...) for the user of this mobile, as one
     * unpaid order, and answers its order number. The card of the user's latest session (its pay code's, or the one chosen
     * in a room) pays what its balance covers; paying an order uses up the prescriptions of its room.
     */
    public String openOrder(String mobile, String storeId, Object... tradeCodeCounts) throws Exception {
        String userId = server.users.byMobile(mobile).userId;
        String[] session = userRooms.getOrDefault(userId, new String[]{"", "none", ""});
        Order o = new Order();
        o.orderNo = "SO" + serial.getAndIncrement();
        o.userId = userId;
        o.roomId = session[0];
        o.type = session[1];
        o.cardNo = session[2];
        o.store = store(storeId);
        for (int i = 0; i + 1 < tradeCodeCounts.length; i += 2) {
            Drug d = drug((String) tradeCodeCounts[i]);
            int count = (Integer) tradeCodeCounts[i + 1];
            o.items.put(drugJson(d).put("count", String.valueOf(count)));
            o.total = o.total.add(new BigDecimal(d.unitPrice).multiply(BigDecimal.valueOf(count)));
            o.goodsTotal += count;
        }
        if (!"none".equals(o.type)) {
            o.direct = o.total.min(new BigDecimal(equity(userId, o.cardNo).balanceValue));
        }
        orders.put(o.orderNo, o);
        return o.orderNo;
    }

    /** The room of the user's latest code session (what the till finds by scanning the user's code), or null. */
    public String roomOf(String mobile) {
        String[] session = userRooms.get(server.users.byMobile(mobile).userId);
        return session == null ? null : session[0];
    }

    /** The current pay code of the user of this mobile, as the code on the screen shows it, or null. */
    public String currentCode(String mobile) {
        String userId = server.users.byMobile(mobile).userId;
        for (Map.Entry<String, PayCode> e : codes.entrySet()) {
            if (e.getValue().userId.equals(userId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The pay provider's notice that the order is paid; the till then tells the app (paySuccess). */
    public void notifyPaid(String orderNo) {
        Order o = orders.get(orderNo);
        o.paid = true;
        for (Prescription p : prescriptions.values()) {
            p.used |= p.roomId.equals(o.roomId);
        }
    }

    /** The pay mode the app last asked for on this order ("CSWXPAY", "CSALIPAY"), or null. */
    public String payModeOf(String orderNo) {
        return orders.get(orderNo).payMode;
    }

    /** The doctor's review: issued (status 2, with its code) or rejected (status -1, with the reason). */
    public void reviewPrescription(String waterNo, boolean issued, String reason) {
        Prescription p = prescriptions.get(waterNo);
        p.status = issued ? 2 : -1;
        p.failedReason = issued ? "" : reason;
    }

    public boolean isBound(String mobile, String adviserId) {
        return boundAdvisers.getOrDefault(server.users.byMobile(mobile).userId, Set.of()).contains(adviserId);
    }

    /** The prescriptions of the user of this mobile, oldest first, as the detail endpoint answers them. */
    public List<JSONObject> prescriptionsOf(String mobile) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Prescription p : byApplied(server.users.byMobile(mobile).userId)) {
            list.add(prescriptionJson(p).put("cartNo", p.cartNo).put("storeId", p.storeId));
        }
        return list;
    }

    /** The bytes uploaded under this URL, or null. */
    public byte[] uploaded(String url) {
        return uploads.get(url);
    }

    // ---- pay codes and rooms -----------------------------------------------------------------------------------

    private Object payCode(ApiServer.Call call) throws Exception {
        JSONObject code = issueCode(call);
        code.put("equityListUrl", "http://127.0.0.1:" + server.port() + "/h5/equityList");
        if (!"none".equals(code.getString("type"))) {
            Equity e = equity(call.user.userId, call.body.optString("cardNo"));
            code.put("equityNo", e.equityNo).put("id", e.equityId).put("equityName", e.name)
                    .put("nominalValue", e.nominalValue).put("balanceValue", e.balanceValue)
                    .put("availableTo", e.availableTo);
        } else {
            code.put("equityNo", "").put("balanceValue", "0.00").put("nominalValue", "0.00");
        }
        return code;
    }

    /** The card the user chose in a room (the app's "returnEquity") pays the room's orders from now on. */
    private void heard(String roomId, JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null || !"returnEquity".equals(data.optString("type"))) {
            return;
        }
        String userId = data.optString("memberId");
        String[] session = {roomId, "none", ""};
        for (Equity e : equities.getOrDefault(userId, List.of())) {
            if (e.equityNo.equals(data.optString("cardId")) || e.equityId.equals(data.optString("equityId"))) {
                session = new String[]{roomId, e.type, e.equityNo};
            }
        }
        userRooms.put(userId, session);
    }

    /** The user's first card with a balance, for the pay code; type "none" when no card has one. */
    private Object firstEquity(ApiServer.Call call) throws Exception {
        String h5 = "http://127.0.0.1:" + server.port() + "/h5/";
        JSONObject answer = new JSONObject().put("equityType", "none").put("equityNo", "").put("equityName", "")
                .put("equityStateExtra", "").put("equityListUrl", h5 + "equityList").put("equityUseUrl", h5 + "equity")
                .put("needForceJump", false);
        for (Equity e : equities.getOrDefault(call.user.userId, List.of())) {
            if (new BigDecimal(e.balanceValue).signum() > 0) {
                return answer.put("equityType", e.type).put("equityNo", e.equityNo).put("equityName", e.name)
                        .put("equityStateExtra", "有效期至" + e.availableTo);
            }
        }
        return answer;
    }

    /** What the user's cards hold together (the home's and the user centre's equityTotalFee). */
    String equityTotal(String userId) {
        BigDecimal total = BigDecimal.ZERO;
        for (Equity e : equities.getOrDefault(userId, List.of())) {
            total = total.add(new BigDecimal(e.balanceValue));
        }
        return money(total);
    }

    /** A new code for the user's card (or "none"); the user's earlier codes stop working. */
    private JSONObject issueCode(ApiServer.Call call) throws Exception {
        String type = call.body.optString("type", "none");
        String cardNo = call.body.optString("cardNo", "");
        if (!"none".equals(type)) {
            equity(call.user.userId, cardNo);
        }
        codes.values().removeIf(c -> c.userId.equals(call.user.userId));
        PayCode code = new PayCode();
        code.userId = call.user.userId;
        code.type = type;
        code.cardNo = cardNo;
        code.expiresAt = System.currentTimeMillis() + CODE_LIFE_MILLIS;
        String token = "PC" + UUID.randomUUID().toString().replace("-", "");
        codes.put(token, code);
        return new JSONObject().put("type", type).put("token", token);
    }

    private Object userRoom(ApiServer.Call call) throws Exception {
        String type = call.body.optString("type", "none");
        String cardNo = call.body.optString("cardNo", "");
        if (!"none".equals(type)) {
            equity(call.user.userId, cardNo);
        }
        String roomId = UUID.randomUUID().toString();
        userRooms.put(call.user.userId, new String[]{roomId, type, cardNo});
        return new JSONObject().put("uuid", roomId);
    }

    // ---- orders and payment ------------------------------------------------------------------------------------

    private Order order(ApiServer.Call call, String orderNo) throws ApiServer.Failure {
        Order o = orders.get(orderNo);
        if (o == null || !o.userId.equals(call.user.userId)) {
            throw new ApiServer.Failure(2001, "订单不存在");
        }
        return o;
    }

    private JSONObject orderJson(Order o) throws Exception {
        return new JSONObject().put("orderNo", o.orderNo).put("storeName", o.store.name)
                .put("totalAmount", money(o.total)).put("directAmount", money(o.direct))
                .put("amount", money(o.total.subtract(o.direct))).put("goodsTotal", o.goodsTotal)
                .put("items", o.items).put("coupon", new JSONArray()).put("voucher", new JSONArray())
                .put("credit", new JSONArray());
    }

    private Object pay(ApiServer.Call call) throws Exception {
        Order o = order(call, call.body.optString("orderNo"));
        String mode = call.body.optString("payMode");
        if (o.paid) {
            throw new ApiServer.Failure(2002, "订单已支付");
        }
        String amount = money(o.total.subtract(o.direct));
        JSONObject pay = new JSONObject().put("type", mode).put("amount", amount).put("outTradeNo", o.orderNo);
        if ("CSWXPAY".equals(mode)) {
            String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
            pay.put("appid", "wxstandin").put("partnerid", "1900000000").put("prepayid", prepay)
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", Integer.toHexString((prepay + amount).hashCode()));
        } else if ("CSALIPAY".equals(mode)) {
            pay.put("params", "app_id=standin&out_trade_no=" + o.orderNo + "&total_amount=" + amount);
        } else {
            throw new ApiServer.Failure(2003, "不支持的支付方式");
        }
        o.payMode = mode;
        return pay;
    }

    private Object adviserOfOrder(ApiServer.Call call) throws Exception {
        Order o = order(call, call.body.optString("orderNo"));
        Adviser a = advisers.get(o.store.adviserId);
        if (a == null) {
            throw new ApiServer.Failure(2004, "该门店暂无健康顾问");
        }
        boolean bound = boundAdvisers.getOrDefault(call.user.userId, Set.of()).contains(a.adviserId);
        return new JSONObject().put("name", a.name).put("adviserId", a.adviserId).put("consultUrl", a.consultUrl)
                .put("isBind", bound ? "1" : "0");
    }

    private Object bindAdviser(ApiServer.Call call) throws Exception {
        String adviserId = call.body.optString("adviserId");
        if (!advisers.containsKey(adviserId)) {
            throw new ApiServer.Failure(2005, "健康顾问不存在");
        }
        boundAdvisers.computeIfAbsent(call.user.userId, u -> ConcurrentHashMap.newKeySet()).add(adviserId);
        return new JSONObject();
    }

    private Object recommendedGoods(ApiServer.Call call) throws Exception {
        String orderNo = call.body.optString("orderNo", "");
        if (!orderNo.isEmpty()) {
            order(call, orderNo);
        }
        return new JSONObject().put("title", "").put("moreUrl", "")
                .put("goodsList", new JSONArray(goods.getOrDefault(call.body.optString("position"), List.of())));
    }

    // ---- pictures ----------------------------------------------------------------------------------------------

    /** A multipart form with the part "file": kept, and answered with the URL it is kept under. */
    private Object upload(ApiServer.Call call) throws Exception {
        String type = call.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        String raw = call.body.optString(ApiServer.RAW_BODY, null);
        if (at < 0 || raw == null) {
            throw new ApiServer.Failure(3001, "请选择图片");
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, head);
            int name = headers.indexOf("filename=\"");
            String fileName = name < 0 ? "file" : headers.substring(name + 10, headers.indexOf('"', name + 10));
            String url = "http://127.0.0.1:" + server.port() + "/uploads/" + serial.getAndIncrement() + "/" + fileName;
            uploads.put(url, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return new JSONObject().put("url", url);
        }
        throw new ApiServer.Failure(3001, "请选择图片");
    }

    // ---- prescriptions -----------------------------------------------------------------------------------------

    private String[] realName(ApiServer.Call call) throws ApiServer.Failure {
        String[] name = realNames.get(call.user.userId);
        if (name == null) {
            throw new ApiServer.Failure(3002, "请先完成实名认证");
        }
        return name;
    }

    /** isPrescription 1 while one of the user's prescriptions waits for the doctor. */
    private Object prescriptionInProgress(ApiServer.Call call) throws Exception {
        JSONObject answer = new JSONObject().put("isPrescription", 0).put("reason", "");
        for (Prescription p : byApplied(call.user.userId)) {
            if (p.status == 1) {
                answer.put("isPrescription", 1).put("waterNo", p.waterNo).put("id", p.id).put("rxId", p.rxId)
                        .put("status", p.status).put("reason", "您有一张处方正在处理中");
            }
        }
        return answer;
    }

    private Object prescriptionForm(ApiServer.Call call) throws Exception {
        String[] name = realName(call);
        JSONArray options = new JSONArray();
        for (String disease : new String[]{"高血压", "糖尿病", "高血脂", "冠心病", "其他"}) {
            options.put(new JSONObject().put("value", disease));
        }
        return new JSONObject().put("name", name[0]).put("memberIdCard", name[1]).put("options", options);
    }

    private Object rxDrug(ApiServer.Call call) throws Exception {
        Drug d = drug(call.body.optString("tradeCode"));
        if (!d.rx) {
            throw new ApiServer.Failure(3003, "该药品无需处方");
        }
        return new JSONObject().put("goodsInternalId", d.internalId).put("drugName", d.commonName)
                .put("tradeCode", d.tradeCode).put("form", d.form).put("pack", d.pack);
    }

    private Object submitPrescription(ApiServer.Call call) throws Exception {
        JSONObject b = call.body;
        String[] name = realName(call);
        if (!name[0].equals(b.optString("name")) || !name[1].equals(b.optString("idcard"))) {
            throw new ApiServer.Failure(3004, "请为实名认证本人开方");
        }
        JSONArray drugList = b.optJSONArray("drugs");
        if (drugList == null || drugList.length() == 0) {
            throw new ApiServer.Failure(3005, "请添加药品");
        }
        for (int i = 0; i < drugList.length(); i++) {
            drug(drugList.getJSONObject(i).optString("tradeCode"));
        }
        if (b.optString("diseaseName").isEmpty()) {
            throw new ApiServer.Failure(3006, "请选择病情");
        }
        List<String> pictures = new ArrayList<>();
        for (String url : b.optString("diseasePic", "").split(",")) {
            if (!url.isEmpty()) {
                if (!uploads.containsKey(url)) {
                    throw new ApiServer.Failure(3007, "图片未上传");
                }
                pictures.add(url);
            }
        }
        LocalDate today = LocalDate.now();
        long usedToday = byApplied(call.user.userId).stream().filter(p -> p.day.equals(today)).count();
        if (usedToday >= prescriptionsPerDay) {
            throw new ApiServer.Failure(ERRNO_PRESCRIPTIONS_USED_UP, "今日开方次数已用完，请明天再试");
        }
        Prescription p = newPrescription(call.user.userId, name, b.optString("diseaseName"),
                b.optString("otherDescription", ""), b.optString("cartNo", ""), b.optString("storeId", ""),
                drugList, pictures, today);
        return new JSONObject().put("waterNo", p.waterNo).put("id", p.id).put("rxId", p.rxId).put("status", p.status);
    }

    private Prescription newPrescription(String userId, String[] name, String diseaseName, String description,
                                         String cartNo, String storeId, JSONArray drugList, List<String> pictures,
                                         LocalDate day) {
        Prescription p = new Prescription();
        long n = serial.getAndIncrement();
        p.id = String.valueOf(n);
        p.rxId = "RX" + n;
        p.waterNo = "W" + n;
        p.applyNo = "A" + n;
        p.roomId = UUID.randomUUID().toString();
        p.userId = userId;
        p.name = name[0];
        p.idCard = name[1];
        p.diseaseName = diseaseName;
        p.description = description;
        p.cartNo = cartNo;
        p.storeId = storeId;
        p.drugs = drugList;
        p.pictures = pictures;
        p.day = day;
        prescriptions.put(p.waterNo, p);
        return p;
    }

    private List<Prescription> byApplied(String userId) {
        List<Prescription> list = new ArrayList<>();
        for (Prescription p : prescriptions.values()) {
            if (p.userId.equals(userId)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(a.id), Long.parseLong(b.id)));
        return list;
    }

    private Prescription prescription(ApiServer.Call call, String waterNo) throws ApiServer.Failure {
        Prescription p = prescriptions.get(waterNo);
        if (p == null || !p.userId.equals(call.user.userId)) {
            throw new ApiServer.Failure(3008, "处方不存在");
        }
        return p;
    }

    private JSONObject prescriptionJson(Prescription p) throws Exception {
        JSONArray drugRows = new JSONArray();
        for (int i = 0; i < p.drugs.length(); i++) {
            JSONObject d = p.drugs.getJSONObject(i);
            drugRows.put(new JSONObject().put("drugName", d.optString("drugName"))
                    .put("form", d.optString("form")).put("description", "遵医嘱"));
        }
        boolean issued = p.status == 2;
        return new JSONObject().put("applyNo", p.applyNo).put("diseaseName", p.diseaseName)
                .put("diseaseDesc", p.description).put("roomId", p.roomId).put("rxId", p.rxId)
                .put("waterNo", p.waterNo).put("memberName", p.name).put("memberIdCard", p.idCard)
                .put("isO2o", 1).put("status", p.status).put("failedReason", p.failedReason)
                .put("qrCodeUrl", issued ? "rx:" + p.waterNo : "").put("prescriptionDrug", drugRows)
                .put("useState", 0).put("timeState", issued ? 3 : 0).put("barCodeStatus", issued ? 1 : 0)
                .put("pictures", new JSONArray(p.pictures));
    }

    /**
     * Newest first, page by page; canUse 1 keeps only issued prescriptions. An issued one's status is 1 valid, 2 used,
     * 3 expired (0 for one not issued).
     */
    private Object prescriptionList(ApiServer.Call call) throws Exception {
        int page = Math.max(1, call.body.optInt("page", 1));
        int limit = Math.max(1, call.body.optInt("limit", 10));
        boolean usableOnly = call.body.optInt("canUse", 0) == 1;
        List<Prescription> list = new ArrayList<>();
        for (Prescription p : byApplied(call.user.userId)) {
            if (!usableOnly || p.status == 2) {
                list.add(0, p);
            }
        }
        JSONArray body = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            Prescription p = list.get(i);
            LocalDate expire = p.day.plusDays(30);
            body.put(new JSONObject().put("rxId", p.rxId).put("title", p.diseaseName)
                    .put("description", p.drugs.getJSONObject(0).optString("drugName")
                            + (p.drugs.length() > 1 ? "等" + p.drugs.length() + "种药品" : ""))
                    .put("waterNo", p.waterNo).put("expire", expire.toString())
                    .put("status", p.status != 2 ? 0 : p.used ? 2 : expire.isBefore(LocalDate.now()) ? 3 : 1));
        }
        return new JSONObject().put("body", body);
    }

    /** Self-pay ("none") and the user's cards that the chain (channelId) takes. */
    private Object equityList(ApiServer.Call call) throws Exception {
        String merchantId = call.body.optString("channelId");
        JSONArray list = new JSONArray().put(new JSONObject().put("type", "none").put("equityName", "个人支付")
                .put("equityNo", "").put("equityId", "").put("cardId", "").put("amount", "0.00"));
        for (Equity e : equities.getOrDefault(call.user.userId, List.of())) {
            if (e.merchantIds.contains(merchantId)) {
                list.put(new JSONObject().put("type", e.type).put("schemeId", "").put("equityId", e.equityId)
                        .put("equityNo", e.equityNo).put("equityStyle", "card".equals(e.type) ? 1 : 2)
                        .put("equityName", e.name).put("availableTo", e.availableTo).put("amount", e.balanceValue)
                        .put("cardId", e.equityNo).put("intro", ""));
            }
        }
        return new JSONObject().put("list", list);
    }

    // ---- catalogue look-ups ------------------------------------------------------------------------------------

    private Drug drug(String tradeCode) throws ApiServer.Failure {
        Drug d = drugs.get(tradeCode);
        if (d == null) {
            throw new ApiServer.Failure(2006, "未找到该药品");
        }
        return d;
    }

    private Store store(String storeId) {
        Store s = stores.get(storeId);
        if (s == null) {
            throw new IllegalStateException("no store " + storeId);
        }
        return s;
    }

    private Equity equity(String userId, String cardNo) throws ApiServer.Failure {
        for (Equity e : equities.getOrDefault(userId, List.of())) {
            if (e.equityNo.equals(cardNo)) {
                return e;
            }
        }
        throw new ApiServer.Failure(2007, "权益卡不存在");
    }

    /** A drug as the till's socket messages carry it. */
    public JSONObject drugJson(String tradeCode) throws Exception {
        return drugJson(drug(tradeCode));
    }

    private static JSONObject drugJson(Drug d) throws Exception {
        return new JSONObject().put("tradeCode", d.tradeCode).put("internalId", d.internalId)
                .put("commonName", d.commonName).put("form", d.form).put("pack", d.pack)
                .put("unitPrice", d.unitPrice).put("memberPrice", d.unitPrice).put("isRx", d.rx ? "1" : "0");
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
