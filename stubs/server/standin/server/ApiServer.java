/*
 * Stand-in for the app's API server, which can't be had here. A small working replacement on the JDK's HTTP
 * server: every path the app posts to answers {errno, error, dataType, data} from state kept in memory.
 * Run it alone with `java ... standin.server.ApiServer [port]`; tests and the start command start it themselves.
 * Each area's endpoints live in their own class (AccountApi, ...), registered in the constructor.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiServer {
    /** The port the app's http_host setting names. */
    public static final int DEFAULT_PORT = 18080;
    /** errno the app reads as "access token invalid" and "access token expired": both make it refresh. */
    public static final int ERRNO_TOKEN_INVALID = 1009;
    public static final int ERRNO_TOKEN_EXPIRED = 1010;
    /** The body key under which a multipart request's raw text (ISO-8859-1) reaches its endpoint. */
    public static final String RAW_BODY = "multipart";

    /** A request as an endpoint sees it: its JSON body and, for authorised paths, the caller's user. */
    public static class Call {
        public final JSONObject body;
        public final Users.User user;
        public final Map<String, String> headers;

        Call(JSONObject body, Users.User user, Map<String, String> headers) {
            this.body = body;
            this.user = user;
            this.headers = headers;
        }
    }

    /** An endpoint's answer is the data object (or array); a failure throws Failure with its errno. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    public static class Failure extends Exception {
        final int errno;

        public Failure(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> open = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> authorised = new ConcurrentHashMap<>();
    public final Users users = new Users();
    public final AccountApi account;
    public final TradingApi trading;
    public final SettingsApi settings;
    public final WebApi web;
    public final DrugBoxApi drugbox;
    public final HealthDataApi healthData;
    public final RemindApi remind;
    public final HomeApi home;
    public final HwCenterApi hwcenter;
    public final BpApi bp;
    public final GluPlanApi gluPlan;
    public final GluApi glu;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        account = new AccountApi(this);
        trading = new TradingApi(this);
        settings = new SettingsApi(this);
        web = new WebApi(this);
        drugbox = new DrugBoxApi(this);
        healthData = new HealthDataApi(this);
        remind = new RemindApi(this);
        healthData.medicationRecords = remind::takenPercent;
        home = new HomeApi(this);
        hwcenter = new HwCenterApi(this);
        bp = new BpApi(this);
        gluPlan = new GluPlanApi(this);
        glu = new GluApi(this);
    }

    /** Registers a path that needs no login. */
    public void open(String path, Endpoint endpoint) {
        open.put(path, endpoint);
    }

    /**
     * Registers a path that needs a valid accessToken header; the endpoint gets the caller's user. Returns the
     * endpoint it replaces, if any.
     */
    public Endpoint authorised(String path, Endpoint endpoint) {
        return authorised.put(path, endpoint);
    }

    /** Serves the paths under prefix as they are (files, not JSON), e.g. downloads. */
    public void files(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        trading.stop();
        hwcenter.stop();
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject envelope = new JSONObject();
        int status = 200;
        try {
            Map<String, String> headers = new ConcurrentHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            byte[] raw = exchange.getRequestBody().readAllBytes();
            JSONObject body = headers.getOrDefault("content-type", "").startsWith("multipart/")
                    ? new JSONObject().put(RAW_BODY, new String(raw, StandardCharsets.ISO_8859_1))
                    : parse(new String(raw, StandardCharsets.UTF_8));
            Endpoint endpoint = open.get(path);
            Users.User user = null;
            if (endpoint == null && (endpoint = authorised.get(path)) != null) {
                user = users.byAccessToken(headers.get("accesstoken"));
            }
            if (endpoint == null) {
                status = 404;
                envelope.put("errno", 404).put("error", "no such path: " + path);
            } else {
                Object data = endpoint.handle(new Call(body, user, headers));
                envelope.put("errno", 0).put("error", "")
                        .put("dataType", data instanceof JSONArray ? "array" : "object")
                        .put("data", data == null ? new JSONObject() : data);
            }
        } catch (Failure f) {
            put(envelope, "errno", f.errno);
            put(envelope, "error", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            put(envelope, "errno", 500);
            put(envelope, "error", String.valueOf(e));
        }
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject parse(String text) throws JSONException {
        text = text.trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ApiServer(port).start();
        System.out.println("stand-in API server on http://127.0.0.1:" + port);
    }
}
