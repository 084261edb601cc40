/*
 * Part of the stand-in API server (see ApiServer): version check, SMS codes, login, token refresh and the
 * user's account. Issued codes are logged so that a person can read them.
 */
package standin.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {
    /** How long an SMS code stays valid. */
    static final long CODE_LIFE_MILLIS = 5 * 60 * 1000L;

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** usage + ":" + mobile -> the code issued last, with its expiry. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** one-key login: channel tokens the operator has vouched for, and mobiles verified through them. */
    private final Map<String, String> channelMobiles = new ConcurrentHashMap<>();
    private final Map<String, Long> verifiedMobiles = new ConcurrentHashMap<>();

    /** The newest release the server offers: "v" + version name, whether it must be installed, its package. */
    public volatile String releaseVersion = "v1.0.0";
    public volatile boolean releaseForced = false;
    public volatile String releaseDescription = "";

    AccountApi(ApiServer server) {
        this.server = server;
        server.open("/common/checkVersion", call -> new JSONObject()
                .put("version", releaseVersion)
                .put("description", releaseDescription)
                .put("force", releaseForced ? "1" : "0")
                .put("downloadUrl", "http://127.0.0.1:" + server.port() + "/download/app-" + releaseVersion + ".apk")
                .put("appSize", String.valueOf(server.settings.packageSize(releaseVersion))));
        server.open("/account/validateCode", this::issueCode);
        server.open("/account/login", this::login);
        server.open("/account/refreshToken", call -> tokens(server.users.refresh(call.body.optString("refreshToken", null))));
        server.open("/account/getChannel", call -> new JSONObject().put("outId", UUID.randomUUID().toString()).put("cooperation", "standin"));
        server.open("/account/getMobile", this::mobileOfChannelToken);
    }

    /** The code most recently issued to this mobile for this usage ("login" or "bind"), as the SMS would show it. */
    public String lastCode(String mobile, String usage) {
        String[] code = codes.get(usage + ":" + mobile);
        return code == null ? null : code[0];
    }

    /** Of these usages, the one whose code was sent to this mobile last (the first when none was sent). */
    String lastUsage(String mobile, String... usages) {
        String last = usages[0];
        for (String usage : usages) {
            String[] code = codes.get(usage + ":" + mobile);
            String[] best = codes.get(last + ":" + mobile);
            if (code != null && (best == null || Long.parseLong(code[1]) > Long.parseLong(best[1]))) {
                last = usage;
            }
        }
        return last;
    }

    /** What the operator's one-key channel knows: this channel token stands for this mobile. */
    public void vouchChannelToken(String channelToken, String mobile) {
        channelMobiles.put(channelToken, mobile);
    }

    private Object issueCode(ApiServer.Call call) throws Exception {
        String mobile = call.body.optString("mobile");
        String usage = call.body.optString("usage", "login");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiServer.Failure(1002, "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(usage + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MILLIS)});
        String how = "voice".equals(call.body.optString("sendMethod")) ? "voice call" : "SMS";
        System.out.println("[stand-in server] " + how + " code for " + mobile + " (" + usage + "): " + code);
        return new JSONObject();
    }

    /** Checks and uses up the code; a wrong or stale code fails. */
    void useCode(String mobile, String usage, String given) throws ApiServer.Failure {
        String key = usage + ":" + mobile;
        String[] code = codes.get(key);
        if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis()) {
            throw new ApiServer.Failure(1003, "验证码已失效，请重新获取");
        }
        if (!code[0].equals(given)) {
            throw new ApiServer.Failure(1004, "验证码错误");
        }
        codes.remove(key);
    }

    private Object login(ApiServer.Call call) throws Exception {
        String mobile = call.body.optString("mobile");
        if ("1".equals(call.body.optString("loginMode"))) {
            Long verified = verifiedMobiles.remove(mobile);
            if (verified == null || verified < System.currentTimeMillis()) {
                throw new ApiServer.Failure(1005, "一键登录失败，请使用验证码登录");
            }
        } else {
            useCode(mobile, "login", call.body.optString("validateCode"));
        }
        Users.User user = server.users.register(mobile);
        return userInfo(user, server.users.login(user));
    }

    private Object mobileOfChannelToken(ApiServer.Call call) throws Exception {
        String mobile = channelMobiles.remove(call.body.optString("channelToken"));
        if (mobile == null) {
            throw new ApiServer.Failure(1006, "无法获取本机号码");
        }
        verifiedMobiles.put(mobile, System.currentTimeMillis() + CODE_LIFE_MILLIS);
        return new JSONObject().put("mobile", mobile);
    }

    static JSONObject tokens(Users.Session session) throws Exception {
        return new JSONObject()
                .put("accessToken", session.accessToken)
                .put("refreshToken", session.refreshToken)
                .put("webToken", session.webToken);
    }

    static JSONObject userInfo(Users.User user, Users.Session session) throws Exception {
        return tokens(session)
                .put("userId", user.userId)
                .put("mobile", user.mobile)
                .put("nickname", user.nickname)
                .put("drugBoxMac", user.drugBoxMac)
                .put("avatar", "")
                .put("gender", "");
    }
}
