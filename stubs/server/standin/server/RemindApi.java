/*
 * Part of the stand-in API server (see ApiServer): drug reminders. Each user's plans (a drug, a dose, a time of
 * day, the time's push switch), rules ("take A, wait N hours, then B"), orders and intake records; the drug
 * catalogue the search and the scan read. The day's plan that /boxPlan/syncPlan hands to the app's local alarms
 * and to the drug box follows from the stored plans and rules.
 * Records are due doses: one a plan a day from the day the plan was made, written when its time has passed
 * (not taken, -1) unless the box or the user has said otherwise (taken 1, late 2).
 * Catalogue-like data the app only reads (drugs, orders) is put in by the public methods below.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RemindApi {
    /** errno the rule screen reads as "the interval is over 24 hours". */
    public static final int ERRNO_INTERVAL = 10000;
    static final int ERRNO_INVALID = 10001;
    static final int ERRNO_NOT_FOUND = 10002;
    /** How many days after today /boxPlan/syncPlan's tipList covers. */
    static final int TIP_DAYS = 6;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A drug of the catalogue: drugId is the code plans keep, tradeCode the barcode searches and scans give. */
    static class Drug {
        final String drugId;
        final String tradeCode;
        final String name;
        final int dosageOnceNum;
        final int dosageDayNum;
        final List<String> times;

        Drug(String drugId, String tradeCode, String name, int dosageOnceNum, int dosageDayNum, List<String> times) {
            this.drugId = drugId;
            this.tradeCode = tradeCode;
            this.name = name;
            this.dosageOnceNum = dosageOnceNum;
            this.dosageDayNum = dosageDayNum;
            this.times = times;
        }
    }

    /** One plan: this drug, this dose, every day at this time, from the time it was made. */
    public static class PlanEntry {
        public final String drugCode;
        public final String drugName;
        public final String amount;
        /** "HH:mm" */
        public final String time;
        volatile int tipStatus = 1;
        volatile LocalDateTime since;
        /** The box's numbers for it in the current plan: its place in the plan and its time's place, from 1. */
        public volatile int sendId;
        public volatile int groupId;

        PlanEntry(String drugCode, String drugName, String amount, String time, LocalDateTime since) {
            this.drugCode = drugCode;
            this.drugName = drugName;
            this.amount = amount;
            this.time = time;
            this.since = since;
        }

        /** Whether the push of this plan is on (1) or off (0). */
        public int tipStatus() {
            return tipStatus;
        }
    }

    static class Rule {
        final int id;
        String parentName;
        String parentCode;
        String childName;
        String childCode;
        int interval;

        Rule(int id) {
            this.id = id;
        }
    }

    /** A due dose and what became of it. */
    static class Record {
        final int id;
        final LocalDate date;
        final String time;
        final String drugCode;
        final String drugName;
        final String amount;
        int status = -1;
        /** When it was taken, if the box or the user said so. */
        LocalTime takenAt;

        Record(int id, LocalDate date, String time, String drugCode, String drugName, String amount) {
            this.id = id;
            this.date = date;
            this.time = time;
            this.drugCode = drugCode;
            this.drugName = drugName;
            this.amount = amount;
        }

        boolean taken() {
            return status == 1 || status == 2;
        }
    }

    static class Order {
        final String orderAt;
        final List<Drug> drugs;

        Order(String orderAt, List<Drug> drugs) {
            this.orderAt = orderAt;
            this.drugs = drugs;
        }
    }

    /** One user's reminders; every endpoint works on it under its lock. */
    static class Book {
        final List<PlanEntry> entries = new ArrayList<>();
        final List<Rule> rules = new ArrayList<>();
        /** date + time + drugCode -> record */
        final Map<String, Record> records = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        int nextRuleId = 1;
    }

    /** A dose of one day's plan, at its time after the rules. */
    static class Dose {
        final PlanEntry entry;
        final LocalTime time;

        Dose(PlanEntry entry, LocalTime time) {
            this.entry = entry;
            this.time = time;
        }
    }

    private final ApiServer server;
    /** The server's "now"; a test may set another clock. */
    public volatile Clock clock = Clock.systemDefaultZone();
    private final Map<String, Drug> catalogue = new ConcurrentHashMap<>();
    private final List<Drug> catalogueOrder = new CopyOnWriteArrayList<>();
    private final Map<String, Book> books = new ConcurrentHashMap<>();
    private final AtomicInteger nextRecordId = new AtomicInteger(1);

    RemindApi(ApiServer server) {
        this.server = server;
        server.authorised("/boxPlan/timePlanList", call -> inBook(call, book -> timePlanList(book)));
        server.authorised("/boxPlan/drugPlanList", call -> inBook(call, book -> drugPlanList(book)));
        server.authorised("/boxPlan/updatePlanTipState", call -> inBook(call, book -> updateTipState(book, call.body)));
        server.authorised("/boxPlan/addPlanByTime", call -> inBook(call, book -> addPlanByTime(book, call.body)));
        server.authorised("/boxPlan/delPlanByTime", call -> inBook(call, book -> delPlanByTime(book, call.body)));
        server.authorised("/boxPlan/addPlanByDrug", call -> inBook(call, book -> addPlanByDrug(book, call.body)));
        server.authorised("/boxPlan/delPlanByDrug", call -> inBook(call, book -> delPlanByDrug(book, call.body)));
        server.authorised("/boxPlan/getDrugByScan", call -> dosage(call.body.optString("tradeCode")));
        server.authorised("/boxPlan/getDrugByName", call -> drugsByName(call.body));
        server.authorised("/boxPlan/getOrderDrugList", call -> inBook(call, book -> orderDrugs(book, call.body)));
        server.authorised("/boxPlan/getDrugConditionList", call -> inBook(call, book -> ruleList(book)));
        server.authorised("/boxPlan/addDrugCondition", call -> inBook(call, book -> saveRule(book, call.body, false)));
        server.authorised("/boxPlan/editDrugCondition", call -> inBook(call, book -> saveRule(book, call.body, true)));
        server.authorised("/boxPlan/delDrugCondition", call -> inBook(call, book -> deleteRule(book, call.body)));
        server.authorised("/boxPlan/drugList", call -> inBook(call, book -> planDrugs(book, call.body)));
        server.authorised("/boxPlan/planStatistics", call -> inBook(call, book -> statistics(book, call.body)));
        server.authorised("/boxPlan/getPlanRecordList", call -> inBook(call, book -> recordList(book, call.body)));
        server.authorised("/boxPlan/updatePlanState", call -> inBook(call, book -> updateRecordState(book, call.body)));
        server.authorised("/boxPlan/syncPlan", call -> inBook(call, this::syncPlan));
    }

    // ---- what the catalogue and the back office put in (tests call these)

    /** Adds a drug to the catalogue with its usual dose and reminder times ("HH:mm"). */
    public void addDrug(String drugId, String tradeCode, String name, int dosageOnceNum, int dosageDayNum, String... times) {
        Drug drug = new Drug(drugId, tradeCode, name, dosageOnceNum, dosageDayNum, List.of(times));
        catalogue.put(tradeCode, drug);
        catalogueOrder.add(drug);
    }

    /** Records an order of this user's (by mobile) holding the catalogue drugs of these trade codes. */
    public void addOrder(String mobile, String orderAt, String... tradeCodes) {
        List<Drug> drugs = new ArrayList<>();
        for (String code : tradeCodes) {
            Drug drug = catalogue.get(code);
            if (drug == null) {
                throw new IllegalArgumentException("no drug " + code + " in the catalogue");
            }
            drugs.add(drug);
        }
        Book book = book(server.users.register(mobile));
        synchronized (book) {
            book.orders.add(new Order(orderAt, drugs));
        }
    }

    /** As if this user's plans had been made the given number of days earlier: their past doses fall due. */
    public void backdatePlans(String mobile, int days) {
        Book book = book(server.users.register(mobile));
        synchronized (book) {
            for (PlanEntry entry : book.entries) {
                entry.since = entry.since.minusDays(days);
            }
        }
    }

    // ---- what the drug box's endpoints read and write

    /** The user's plans in the box's order, with their sendId and groupId. */
    public List<PlanEntry> plansOf(Users.User user) {
        Book book = book(user);
        synchronized (book) {
            number(book);
            return sorted(book);
        }
    }

    /** The day's plan as /boxPlan/syncPlan answers it. */
    public JSONObject syncPlanOf(Users.User user) throws Exception {
        Book book = book(user);
        synchronized (book) {
            return syncPlan(book);
        }
    }

    /**
     * The box says the dose of plan sendId on planDate ("y-M-d") was taken (1) or taken late (2) at executeTime
     * ("H:m"), or not taken (-1). False when no plan has that sendId or its dose is not due that day.
     */
    public boolean markDose(Users.User user, int sendId, String planDate, String executeTime, int status) {
        Book book = book(user);
        synchronized (book) {
            number(book);
            LocalDate date = LocalDate.parse(planDate, DateTimeFormatter.ofPattern("y-M-d"));
            for (PlanEntry entry : book.entries) {
                if (entry.sendId == sendId) {
                    // a dose of the plan's first day is due though its time came before the plan was made
                    Record record = settleOne(book, entry, date, entry.since.toLocalDate().atStartOfDay(), now().plusDays(1));
                    if (record == null) {
                        return false;
                    }
                    record.status = status;
                    record.takenAt = status == -1 ? null : LocalTime.parse(executeTime, DateTimeFormatter.ofPattern("H:m"));
                    return true;
                }
            }
            return false;
        }
    }

    // ---- plans

    private JSONObject timePlanList(Book book) throws Exception {
        JSONArray plans = new JSONArray();
        for (Map.Entry<String, List<PlanEntry>> slot : slots(book).entrySet()) {
            JSONArray drugs = new JSONArray();
            int status = 0;
            for (PlanEntry entry : slot.getValue()) {
                drugs.put(new JSONObject().put("drugName", entry.drugName).put("drugCode", entry.drugCode)
                        .put("amount", entry.amount).put("tipStatus", entry.tipStatus));
                status |= entry.tipStatus;
            }
            plans.put(new JSONObject().put("tipTime", slot.getKey()).put("tipStatus", status).put("drugList", drugs));
        }
        return new JSONObject().put("planList", plans);
    }

    private JSONObject drugPlanList(Book book) throws Exception {
        Map<String, List<PlanEntry>> byDrug = new LinkedHashMap<>();
        for (PlanEntry entry : sorted(book)) {
            byDrug.computeIfAbsent(entry.drugCode, k -> new ArrayList<>()).add(entry);
        }
        JSONArray plans = new JSONArray();
        for (List<PlanEntry> entries : byDrug.values()) {
            JSONArray times = new JSONArray();
            for (PlanEntry entry : entries) {
                times.put(new JSONObject().put("tipTime", entry.time).put("tipStatus", entry.tipStatus)
                        .put("drugCode", entry.drugCode));
            }
            PlanEntry first = entries.get(0);
            plans.put(new JSONObject().put("drugName", first.drugName).put("drugCode", first.drugCode)
                    .put("amount", first.amount).put("tipAmount", String.valueOf(entries.size())).put("timeList", times));
        }
        return new JSONObject().put("planList", plans);
    }

    /** Switches the push of a time (drugCode "") or of one drug at that time. */
    private JSONObject updateTipState(Book book, JSONObject body) throws Exception {
        String time = time(body.optString("planTime"));
        String drugCode = body.optString("drugCode");
        int status = body.optInt("tipStatus", -1);
        if (status != 0 && status != 1) {
            throw new ApiServer.Failure(ERRNO_INVALID, "提醒状态有误");
        }
        boolean found = false;
        for (PlanEntry entry : book.entries) {
            if (entry.time.equals(time) && (drugCode.isEmpty() || entry.drugCode.equals(drugCode))) {
                entry.tipStatus = status;
                found = true;
            }
        }
        if (!found) {
            throw new ApiServer.Failure(ERRNO_NOT_FOUND, "该提醒不存在");
        }
        return new JSONObject();
    }

    /** A time and its drugs; with oldPlanTime the time being edited is replaced. */
    private JSONObject addPlanByTime(Book book, JSONObject body) throws Exception {
        String time = time(body.optString("planTime"));
        String oldTime = body.optString("oldPlanTime");
        JSONArray drugs = body.optJSONArray("drugList");
        if (drugs == null || drugs.length() == 0) {
            throw new ApiServer.Failure(ERRNO_INVALID, "药品不能为空");
        }
        List<PlanEntry> added = new ArrayList<>();
        for (int i = 0; i < drugs.length(); i++) {
            JSONObject drug = drugs.getJSONObject(i);
            added.add(new PlanEntry(code(drug.optString("drugCode")), drug.optString("drugName"),
                    amount(drug.optString("amount")), time, now()));
        }
        Map<String, Integer> oldStatus = new LinkedHashMap<>();
        if (!oldTime.isEmpty()) {
            String old = time(oldTime);
            for (PlanEntry e : book.entries) {
                if (e.time.equals(old)) {
                    oldStatus.put(e.drugCode, e.tipStatus);
                }
            }
            book.entries.removeIf(e -> e.time.equals(old));
        }
        for (PlanEntry entry : added) {
            book.entries.removeIf(e -> e.time.equals(time) && e.drugCode.equals(entry.drugCode));
            entry.tipStatus = oldStatus.getOrDefault(entry.drugCode, 1);
            book.entries.add(entry);
        }
        return new JSONObject();
    }

    private JSONObject delPlanByTime(Book book, JSONObject body) throws Exception {
        String time = time(body.optString("planTime"));
        if (!book.entries.removeIf(e -> e.time.equals(time))) {
            throw new ApiServer.Failure(ERRNO_NOT_FOUND, "该提醒不存在");
        }
        return new JSONObject();
    }

    /** A drug and its times; the drug's earlier times are replaced. */
    private JSONObject addPlanByDrug(Book book, JSONObject body) throws Exception {
        String drugCode = code(body.optString("drugCode"));
        String amount = amount(body.optString("amount"));
        JSONArray times = body.optJSONArray("timeList");
        if (times == null || times.length() == 0) {
            throw new ApiServer.Failure(ERRNO_INVALID, "请设置提醒时间");
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < times.length(); i++) {
            String time = time(times.getString(i));
            if (list.contains(time)) {
                throw new ApiServer.Failure(ERRNO_INVALID, "您输入的时间重复，请重新设置时间");
            }
            list.add(time);
        }
        Map<String, Integer> oldStatus = new LinkedHashMap<>();
        for (PlanEntry e : book.entries) {
            if (e.drugCode.equals(drugCode)) {
                oldStatus.put(e.time, e.tipStatus);
            }
        }
        book.entries.removeIf(e -> e.drugCode.equals(drugCode));
        for (String time : list) {
            PlanEntry entry = new PlanEntry(drugCode, body.optString("drugName"), amount, time, now());
            entry.tipStatus = oldStatus.getOrDefault(time, 1);
            book.entries.add(entry);
        }
        return new JSONObject();
    }

    private JSONObject delPlanByDrug(Book book, JSONObject body) throws Exception {
        String drugCode = code(body.optString("drugCode"));
        if (!book.entries.removeIf(e -> e.drugCode.equals(drugCode))) {
            throw new ApiServer.Failure(ERRNO_NOT_FOUND, "该药品没有提醒");
        }
        return new JSONObject();
    }

    // ---- drugs

    private JSONObject dosage(String tradeCode) throws Exception {
        Drug drug = catalogue.get(tradeCode);
        if (drug == null) {
            throw new ApiServer.Failure(ERRNO_NOT_FOUND, "暂无此药品信息");
        }
        return new JSONObject().put("drugId", drug.drugId).put("drugName", drug.name)
                .put("dosageOnceNum", drug.dosageOnceNum).put("dosageDayNum", drug.dosageDayNum)
                .put("timeList", new JSONArray(drug.times));
    }

    /** Catalogue drugs whose name holds the text, one page. */
    private JSONObject drugsByName(JSONObject body) throws Exception {
        String name = body.optString("name").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        if (!name.isEmpty()) {
            for (Drug drug : catalogueOrder) {
                if (drug.name.toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(new JSONObject().put("drugName", drug.name).put("tradeCode", drug.tradeCode));
                }
            }
        }
        return new JSONObject().put("list", new JSONArray(page(found, body)));
    }

    /** The user's orders, newest first, one page. */
    private JSONObject orderDrugs(Book book, JSONObject body) throws Exception {
        List<Order> orders = new ArrayList<>(book.orders);
        orders.sort(Comparator.comparing((Order o) -> o.orderAt).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (Order order : orders) {
            JSONArray drugs = new JSONArray();
            for (Drug drug : order.drugs) {
                drugs.put(new JSONObject().put("drugName", drug.name).put("tradeCode", drug.tradeCode));
            }
            out.add(new JSONObject().put("orderAt", order.orderAt).put("list", drugs));
        }
        return new JSONObject().put("drugList", new JSONArray(page(out, body)));
    }

    /**
     * Drugs of the plans: type "" all of them (and those of past records); "parent" or "child" those that may
     * go with drugCode in a rule, i.e. every planned drug but that one.
     */
    private JSONObject planDrugs(Book book, JSONObject body) throws Exception {
        String type = body.optString("type");
        String drugCode = body.optString("drugCode");
        Map<String, String> drugs = new LinkedHashMap<>();
        for (PlanEntry entry : sorted(book)) {
            drugs.putIfAbsent(entry.drugCode, entry.drugName);
        }
        if (type.isEmpty()) {
            for (Record record : book.records.values()) {
                drugs.putIfAbsent(record.drugCode, record.drugName);
            }
        } else {
            drugs.remove(drugCode);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> drug : drugs.entrySet()) {
            list.put(new JSONObject().put("drugCode", drug.getKey()).put("drugName", drug.getValue()));
        }
        return new JSONObject().put("list", list);
    }

    // ---- rules

    private JSONObject ruleList(Book book) throws Exception {
        JSONArray list = new JSONArray();
        for (Rule rule : book.rules) {
            list.put(new JSONObject().put("id", rule.id).put("parentName", rule.parentName)
                    .put("parentCode", rule.parentCode).put("childName", rule.childName)
                    .put("childCode", rule.childCode).put("interval", String.valueOf(rule.interval)));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject saveRule(Book book, JSONObject body, boolean edit) throws Exception {
        Rule rule = edit ? rule(book, body.optInt("id", -1)) : null;
        String parentCode = code(body.optString("parentCode"));
        String childCode = code(body.optString("childCode"));
        int interval = body.optInt("interval", 0);
        if (interval > 24) {
            throw new ApiServer.Failure(ERRNO_INTERVAL, "间隔时间不能超过24小时");
        }
        if (interval < 1) {
            throw new ApiServer.Failure(ERRNO_INVALID, "间隔时间至少为1小时");
        }
        if (parentCode.equals(childCode)) {
            throw new ApiServer.Failure(ERRNO_INVALID, "请选择两种不同的药品");
        }
        for (Rule other : book.rules) {
            if (other != rule && other.parentCode.equals(parentCode) && other.childCode.equals(childCode)) {
                throw new ApiServer.Failure(ERRNO_INVALID, "该条件已存在");
            }
        }
        if (rule == null) {
            rule = new Rule(book.nextRuleId++);
            book.rules.add(rule);
        }
        rule.parentName = body.optString("parentName");
        rule.parentCode = parentCode;
        rule.childName = body.optString("childName");
        rule.childCode = childCode;
        rule.interval = interval;
        return new JSONObject();
    }

    private JSONObject deleteRule(Book book, JSONObject body) throws Exception {
        book.rules.remove(rule(book, body.optInt("id", -1)));
        return new JSONObject();
    }

    private static Rule rule(Book book, int id) throws ApiServer.Failure {
        for (Rule rule : book.rules) {
            if (rule.id == id) {
                return rule;
            }
        }
        throw new ApiServer.Failure(ERRNO_NOT_FOUND, "该条件不存在");
    }

    // ---- records

    /** One point a day of the range: the share of due doses taken (late ones count), in whole percent. */
    private JSONObject statistics(Book book, JSONObject body) throws Exception {
        LocalDate[] range = range(body);
        String drugCode = body.optString("drugCode");
        settle(book);
        JSONArray points = new JSONArray();
        for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
            Integer percent = takenPercent(book, day, drugCode);
            points.put(new JSONObject().put("recordDate", DAY.format(day))
                    .put("proportion", String.valueOf(percent == null ? 0 : percent))
                    .put("isShow", percent == null ? 0 : 1));
        }
        return new JSONObject().put("start", DAY.format(range[0])).put("end", DAY.format(range[1]))
                .put("statisticsList", points);
    }

    /** The data centre's medication trend: the share of the day's due doses taken, in percent; null if none was due. */
    public Integer takenPercent(String userId, LocalDate day) {
        Book book = books.get(userId);
        if (book == null) {
            return null;
        }
        synchronized (book) {
            settle(book);
            return takenPercent(book, day, "");
        }
    }

    /** The share of the day's due doses (of one drug, or of all for "") taken, in whole percent; null if none was due. */
    private static Integer takenPercent(Book book, LocalDate day, String drugCode) {
        int due = 0;
        int taken = 0;
        for (Record record : book.records.values()) {
            if (record.date.equals(day) && (drugCode.isEmpty() || record.drugCode.equals(drugCode))) {
                due++;
                taken += record.taken() ? 1 : 0;
            }
        }
        return due == 0 ? null : Math.round(100f * taken / due);
    }

    /** The range's records, newest first, one page. */
    private JSONObject recordList(Book book, JSONObject body) throws Exception {
        LocalDate[] range = range(body);
        String drugCode = body.optString("drugCode");
        settle(book);
        List<Record> records = new ArrayList<>();
        for (Record record : book.records.values()) {
            if (!record.date.isBefore(range[0]) && !record.date.isAfter(range[1])
                    && (drugCode.isEmpty() || record.drugCode.equals(drugCode))) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((Record r) -> r.date).thenComparing(r -> r.time).reversed()
                .thenComparing(r -> r.drugName));
        List<JSONObject> out = new ArrayList<>();
        for (Record record : records) {
            out.add(new JSONObject().put("id", record.id).put("planTime", DAY.format(record.date) + " " + record.time)
                    .put("drugName", record.drugName).put("drugCode", record.drugCode).put("amount", record.amount)
                    .put("status", record.status));
        }
        return new JSONObject().put("total_items", records.size()).put("recordList", new JSONArray(page(out, body)));
    }

    /** The user's word on a due dose: taken (1) or not taken (-1). */
    private JSONObject updateRecordState(Book book, JSONObject body) throws Exception {
        int id = body.optInt("id", -1);
        int status = body.optInt("status", 0);
        if (status != 1 && status != -1) {
            throw new ApiServer.Failure(ERRNO_INVALID, "服药状态有误");
        }
        for (Record record : book.records.values()) {
            if (record.id == id) {
                record.status = status;
                record.takenAt = status == 1 ? LocalTime.parse(record.time, TIME) : null;
                return new JSONObject();
            }
        }
        throw new ApiServer.Failure(ERRNO_NOT_FOUND, "该记录不存在");
    }

    // ---- the day's plan

    /**
     * planList: the plans for the box (tipTime "HH:mm"); recordList: today's doses still to take, at their times
     * after the rules; tipTodayList and tipList: the reminders of today and of the next days ("yyyy-MM-dd HH:mm"),
     * one a time, for the plans whose push is on.
     */
    private JSONObject syncPlan(Book book) throws Exception {
        settle(book);
        number(book);
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        JSONArray planList = new JSONArray();
        for (PlanEntry entry : sorted(book)) {
            planList.put(boxPlan(entry, entry.time));
        }
        JSONArray recordList = new JSONArray();
        for (Dose dose : dayPlan(book, today)) {
            Record record = book.records.get(key(today, dose.entry));
            if (record == null || !record.taken()) {
                recordList.put(boxPlan(dose.entry, TIME.format(dose.time)));
            }
        }
        JSONArray todayTips = new JSONArray(tips(book, today, now.toLocalTime()));
        JSONArray tips = new JSONArray();
        for (int i = 1; i <= TIP_DAYS; i++) {
            for (JSONObject tip : tips(book, today.plusDays(i), LocalTime.MIN)) {
                tips.put(tip);
            }
        }
        return new JSONObject().put("planList", planList).put("recordList", recordList)
                .put("tipTodayList", todayTips).put("tipList", tips);
    }

    private static JSONObject boxPlan(PlanEntry entry, String time) throws Exception {
        return new JSONObject().put("drugName", entry.drugName).put("drugCode", entry.drugCode)
                .put("amount", entry.amount).put("tipTime", time).put("interval", 1)
                .put("sendId", entry.sendId).put("groupId", entry.groupId);
    }

    /** The day's reminders from the given time on: one a time, naming the drugs due then and not yet taken. */
    private List<JSONObject> tips(Book book, LocalDate day, LocalTime from) throws Exception {
        Map<LocalTime, StringBuilder> byTime = new TreeMap<>();
        for (Dose dose : dayPlan(book, day)) {
            Record record = book.records.get(key(day, dose.entry));
            if (dose.entry.tipStatus != 1 || dose.time.isBefore(from) || record != null && record.taken()) {
                continue;
            }
            StringBuilder text = byTime.get(dose.time);
            if (text == null) {
                byTime.put(dose.time, text = new StringBuilder("该服药了："));
            } else {
                text.append("，");
            }
            text.append(dose.entry.drugName).append(" x").append(dose.entry.amount);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<LocalTime, StringBuilder> tip : byTime.entrySet()) {
            out.add(new JSONObject().put("tipTime", DAY_TIME.format(day.atTime(tip.getKey())))
                    .put("tipContent", tip.getValue().toString()));
        }
        return out;
    }

    /**
     * The day's doses. A rule "A, wait N hours, then B" moves a dose of B that falls within N hours after a dose
     * of A (taken then, or else planned then) to N hours after it; a dose moved past midnight is dropped.
     */
    private List<Dose> dayPlan(Book book, LocalDate day) {
        List<Dose> doses = new ArrayList<>();
        for (PlanEntry entry : sorted(book)) {
            if (!day.isBefore(entry.since.toLocalDate())) {
                doses.add(new Dose(entry, LocalTime.parse(entry.time, TIME)));
            }
        }
        for (Rule rule : book.rules) {
            List<LocalTime> parentTimes = new ArrayList<>();
            for (Dose dose : doses) {
                if (dose.entry.drugCode.equals(rule.parentCode)) {
                    Record record = book.records.get(key(day, dose.entry));
                    parentTimes.add(record != null && record.takenAt != null ? record.takenAt : dose.time);
                }
            }
            for (int i = 0; i < doses.size(); i++) {
                Dose dose = doses.get(i);
                if (!dose.entry.drugCode.equals(rule.childCode)) {
                    continue;
                }
                LocalDateTime at = day.atTime(dose.time);
                for (LocalTime parent : parentTimes) {
                    LocalDateTime earliest = day.atTime(parent).plusHours(rule.interval);
                    if (!at.isBefore(day.atTime(parent)) && at.isBefore(earliest)) {
                        at = earliest;
                    }
                }
                if (!at.toLocalDate().equals(day)) {
                    doses.remove(i--);
                } else {
                    doses.set(i, new Dose(dose.entry, at.toLocalTime()));
                }
            }
        }
        doses.sort(Comparator.comparing((Dose d) -> d.time).thenComparing(d -> d.entry.drugName));
        return doses;
    }

    /** Writes the records of the doses that have fallen due since each plan was made. */
    private void settle(Book book) {
        LocalDateTime now = now();
        for (PlanEntry entry : book.entries) {
            for (LocalDate day = entry.since.toLocalDate(); !day.isAfter(now.toLocalDate()); day = day.plusDays(1)) {
                settleOne(book, entry, day, entry.since.truncatedTo(ChronoUnit.MINUTES), now);
            }
        }
    }

    /** The record of the entry's dose on that day, written if it falls from the one time to the other; null if not. */
    private Record settleOne(Book book, PlanEntry entry, LocalDate day, LocalDateTime from, LocalDateTime dueBy) {
        LocalDateTime at = day.atTime(LocalTime.parse(entry.time, TIME));
        String key = key(day, entry);
        Record record = book.records.get(key);
        if (record == null && !at.isBefore(from) && !at.isAfter(dueBy)) {
            record = new Record(nextRecordId.getAndIncrement(), day, entry.time, entry.drugCode, entry.drugName,
                    entry.amount);
            book.records.put(key, record);
        }
        return record;
    }

    private static String key(LocalDate day, PlanEntry entry) {
        return DAY.format(day) + " " + entry.time + " " + entry.drugCode;
    }

    /** Numbers the plans for the box: sendId their place in time order, groupId their time's place. */
    private static void number(Book book) {
        List<PlanEntry> sorted = sorted(book);
        List<String> times = new ArrayList<>(slots(book).keySet());
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).sendId = i + 1;
            sorted.get(i).groupId = times.indexOf(sorted.get(i).time) + 1;
        }
    }

    private static List<PlanEntry> sorted(Book book) {
        List<PlanEntry> sorted = new ArrayList<>(book.entries);
        sorted.sort(Comparator.comparing((PlanEntry e) -> e.time).thenComparing(e -> e.drugName));
        return sorted;
    }

    private static Map<String, List<PlanEntry>> slots(Book book) {
        Map<String, List<PlanEntry>> slots = new TreeMap<>();
        for (PlanEntry entry : sorted(book)) {
            slots.computeIfAbsent(entry.time, k -> new ArrayList<>()).add(entry);
        }
        return slots;
    }

    // ---- helpers

    private interface BookWork {
        Object run(Book book) throws Exception;
    }

    private Object inBook(ApiServer.Call call, BookWork work) throws Exception {
        Book book = book(call.user);
        synchronized (book) {
            return work.run(book);
        }
    }

    private Book book(Users.User user) {
        return books.computeIfAbsent(user.userId, k -> new Book());
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    /** startDate..endDate ("yyyy-MM-dd"), the last 7 days when not given; at most 30 days. */
    private LocalDate[] range(JSONObject body) throws ApiServer.Failure {
        try {
            String start = body.optString("startDate");
            String end = body.optString("endDate");
            LocalDate last = end.isEmpty() ? now().toLocalDate() : LocalDate.parse(end, DAY);
            LocalDate first = start.isEmpty() ? last.minusDays(6) : LocalDate.parse(start, DAY);
            if (first.isAfter(last)) {
                throw new ApiServer.Failure(ERRNO_INVALID, "起始日期不能超过结束日期");
            }
            if (ChronoUnit.DAYS.between(first, last) > 29) {
                throw new ApiServer.Failure(ERRNO_INVALID, "最多只能查看30天的记录");
            }
            return new LocalDate[]{first, last};
        } catch (DateTimeParseException e) {
            throw new ApiServer.Failure(ERRNO_INVALID, "日期格式有误");
        }
    }

    private static <T> List<T> page(List<T> all, JSONObject body) {
        int pageNo = Math.max(1, body.optInt("pageNo", 1));
        int pageSize = Math.max(1, body.optInt("pageSize", 10));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static String time(String text) throws ApiServer.Failure {
        try {
            return TIME.format(LocalTime.parse(text, DateTimeFormatter.ofPattern("H:mm")));
        } catch (DateTimeParseException e) {
            throw new ApiServer.Failure(ERRNO_INVALID, "请设置提醒时间");
        }
    }

    private static String code(String code) throws ApiServer.Failure {
        if (code == null || code.isEmpty() || "null".equals(code)) {
            throw new ApiServer.Failure(ERRNO_INVALID, "请选择药品");
        }
        return code;
    }

    private static String amount(String amount) throws ApiServer.Failure {
        if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            throw new ApiServer.Failure(ERRNO_INVALID, "请输入准确的服用剂量");
        }
        return amount;
    }
}
