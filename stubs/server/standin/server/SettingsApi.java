/*
 * Part of the stand-in API server (see ApiServer): what the settings, messages and account screens ask for.
 * The release packages behind /common/checkVersion's downloadUrl, the message centre (categories, each user's
 * messages, their read marks and unread counts), the equity notices behind the equity list's tab badges, the
 * WeChat login and the binding of a mobile to the account it made.
 * Catalogue-like data the app only reads (packages, categories, messages, equity notices) is put in by the
 * public methods below, as the operators' back office would.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingsApi {
    /** Where AccountApi's downloadUrl points: /download/app-&lt;version&gt;.apk. */
    static final String DOWNLOAD_PREFIX = "/download/";

    /** The kinds of equity notice, as /v/equity/unreadAmount names their counts. */
    public static final String EQUITY = "equityNum";
    public static final String GUARANTEE = "guaranteeNum";
    public static final String SOURCE = "sourceNum";

    /** A message category; the type is the vocabulary the list screen knows: logistics, service, activity. */
    public static class Category {
        public final String id;
        public final String type;
        public final String title;
        public final String icon;
        public volatile String linkUrl = "";

        Category(String id, String type, String title, String icon) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.icon = icon;
        }
    }

    /** One message sent to one user. */
    public static class Message {
        public final String id;
        public final Category category;
        public final Users.User user;
        public final String title;
        public final String summary;
        public final String url;
        public final long pushedAt;
        public volatile String headimg = "";
        final List<String[]> attach = new CopyOnWriteArrayList<>();
        public volatile boolean read;

        Message(String id, Category category, Users.User user, String title, String summary, String url, long pushedAt) {
            this.id = id;
            this.category = category;
            this.user = user;
            this.title = title;
            this.summary = summary;
            this.url = url;
            this.pushedAt = pushedAt;
        }

        /** Adds an attachment (an activity message's extra entries). */
        public Message attach(String summary, String url, String image) {
            attach.add(new String[]{summary, url, image});
            return this;
        }
    }

    /** The speed packages are sent at, as a network would limit it; a test may lower it to watch the progress. */
    public volatile int downloadBytesPerSecond = Integer.MAX_VALUE;

    private final ApiServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private final List<Category> categories = new CopyOnWriteArrayList<>();
    /** Every message, oldest first. */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    /** user id -> kind -> unread notices. */
    private final Map<String, Map<String, AtomicInteger>> equityUnread = new ConcurrentHashMap<>();
    /** WeChat unionid -> the user that WeChat login made. */
    private final Map<String, Users.User> wechatUsers = new ConcurrentHashMap<>();

    SettingsApi(ApiServer server) {
        this.server = server;
        server.files(DOWNLOAD_PREFIX, this::download);
        server.authorised("/account/categoryList", this::categoryList);
        server.authorised("/account/pushMessageList", this::messageList);
        server.authorised("/account/pushMessageRead", this::markRead);
        server.authorised("/account/uread", call -> new JSONObject()
                .put("unreadCount", String.valueOf(unread(call.user, null))));
        server.authorised("/v/equity/unreadAmount", this::equityUnread);
        server.open("/account/loginWx", this::loginWechat);
        server.open("/account/bindMobile", this::bindMobile);
    }

    /** Puts the package of a release (version as checkVersion names it, e.g. "v1.0.1") up for download. */
    public void publishPackage(String version, byte[] apk) {
        packages.put("app-" + version + ".apk", apk.clone());
    }

    /** The size in bytes of the package of this release, 0 when none is published. */
    long packageSize(String version) {
        byte[] apk = packages.get("app-" + version + ".apk");
        return apk == null ? 0 : apk.length;
    }

    public Category addCategory(String type, String title) {
        Category category = new Category(String.valueOf(nextId.getAndIncrement()), type, title, "");
        categories.add(category);
        return category;
    }

    /** Sends a message of the category to the user of this mobile, pushed now. */
    public Message addMessage(String mobile, Category category, String title, String summary, String url) {
        Message message = new Message(String.valueOf(nextId.getAndIncrement()), category,
                server.users.register(mobile), title, summary, url, System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** A new, unread equity notice of this kind (EQUITY, GUARANTEE, SOURCE) for the user of this mobile. */
    public void addEquityNotice(String mobile, String kind) {
        equityUnread.computeIfAbsent(server.users.register(mobile).userId, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] apk = packages.get(exchange.getRequestURI().getPath().substring(DOWNLOAD_PREFIX.length()));
        if (!"GET".equals(exchange.getRequestMethod()) || apk == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream os = exchange.getResponseBody()) {
            for (int at = 0, chunk = 64 * 1024; at < apk.length; at += chunk) {
                os.write(apk, at, Math.min(chunk, apk.length - at));
                os.flush();
                if (downloadBytesPerSecond != Integer.MAX_VALUE) {
                    try {
                        Thread.sleep(chunk * 1000L / downloadBytesPerSecond);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private Object categoryList(ApiServer.Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (Category category : categories) {
            Message latest = null;
            for (Message m : messages) {
                if (m.user == call.user && m.category == category) {
                    latest = m;
                }
            }
            list.put(new JSONObject()
                    .put("category_id", category.id)
                    .put("type", category.type)
                    .put("title", category.title)
                    .put("icon", category.icon)
                    .put("linkUrl", category.linkUrl)
                    .put("summary", latest == null ? "" : latest.title)
                    .put("pushTime", latest == null ? "" : time(latest.pushedAt))
                    .put("uread", String.valueOf(unread(call.user, category))));
        }
        return new JSONObject().put("categoryList", list);
    }

    /** A page of the category's messages, newest first: pageNo from 1, pageSize of them. */
    private Object messageList(ApiServer.Call call) throws Exception {
        String categoryId = call.body.optString("categoryId");
        int pageNo = Integer.parseInt(call.body.optString("pageNo", "1"));
        int pageSize = Integer.parseInt(call.body.optString("pageSize", "10"));
        if (pageNo < 1 || pageSize < 1) {
            throw new ApiServer.Failure(1002, "分页参数错误");
        }
        List<Message> mine = new ArrayList<>();
        for (Message m : messages) {
            if (m.user == call.user && m.category.id.equals(categoryId)) {
                mine.add(0, m);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            Message m = mine.get(i);
            JSONArray attach = new JSONArray();
            for (String[] a : m.attach) {
                attach.put(new JSONObject().put("summary", a[0]).put("url", a[1]).put("image", a[2]));
            }
            list.put(new JSONObject()
                    .put("messageId", m.id)
                    .put("title", m.title)
                    .put("summary", m.summary)
                    .put("url", m.url)
                    .put("headimg", m.headimg)
                    .put("pushTime", time(m.pushedAt))
                    .put("isRead", m.read)
                    .put("attach", attach));
        }
        return new JSONObject().put("total_items", String.valueOf(mine.size())).put("list", list);
    }

    private Object markRead(ApiServer.Call call) throws Exception {
        String messageId = call.body.optString("messageId");
        for (Message m : messages) {
            if (m.user == call.user && m.id.equals(messageId)) {
                m.read = true;
                return new JSONObject();
            }
        }
        throw new ApiServer.Failure(1404, "消息不存在");
    }

    private Object equityUnread(ApiServer.Call call) throws Exception {
        Map<String, AtomicInteger> counts = equityUnread.getOrDefault(call.user.userId, new ConcurrentHashMap<>());
        JSONObject answer = new JSONObject();
        for (String kind : new String[]{EQUITY, GUARANTEE, SOURCE}) {
            AtomicInteger n = counts.get(kind);
            answer.put(kind, String.valueOf(n == null ? 0 : n.get()));
        }
        return answer;
    }

    /** The user of this unionid (a new one on the first login); no mobile until one is bound. */
    private Object loginWechat(ApiServer.Call call) throws Exception {
        String unionid = call.body.optString("unionid");
        if (unionid.isEmpty()) {
            throw new ApiServer.Failure(1002, "微信授权失败");
        }
        Users.User user = wechatUsers.computeIfAbsent(unionid, u -> server.users.registerWithoutMobile());
        if (!call.body.optString("nickname").isEmpty()) {
            user.nickname = call.body.optString("nickname");
        }
        return AccountApi.userInfo(user, server.users.login(user)).put("unionId", unionid)
                .put("avatar", call.body.optString("headimg"));
    }

    /** Gives the account of userId the mobile that the bind code was sent to, and logs it in. */
    private Object bindMobile(ApiServer.Call call) throws Exception {
        String mobile = call.body.optString("mobile");
        Users.User user = server.users.byId(call.body.optString("userId"));
        if (user == null) {
            throw new ApiServer.Failure(1008, "用户不存在");
        }
        // the bind screen's voice code is sent with usage "login": the code sent last counts
        server.account.useCode(mobile, server.account.lastUsage(mobile, "bind", "login"), call.body.optString("validateCode"));
        server.users.bindMobile(user, mobile);
        return AccountApi.userInfo(user, server.users.login(user));
    }

    private int unread(Users.User user, Category category) {
        int n = 0;
        for (Message m : messages) {
            if (m.user == user && !m.read && (category == null || m.category == category)) {
                n++;
            }
        }
        return n;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
