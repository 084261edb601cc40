/*
 * Part of the stand-in API server (see ApiServer): the users it has registered and the tokens it has issued.
 */
package standin.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Users {
    /** How long an access token lives; a test may shorten it. */
    public volatile long accessTokenLifeMillis = 2 * 60 * 60 * 1000L;

    public static class User {
        public final String userId;
        /** Empty for a WeChat login until a mobile is bound. */
        public volatile String mobile;
        public String nickname;
        /** The address of the drug box bound to the user (DrugBoxApi), empty when none. */
        public volatile String drugBoxMac = "";

        User(String userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
            this.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
    }

    /** The tokens of one login; refreshing replaces all three. */
    static class Session {
        final User user;
        final String accessToken = UUID.randomUUID().toString();
        final String refreshToken = UUID.randomUUID().toString();
        final String webToken = UUID.randomUUID().toString();
        volatile long expiresAt;

        Session(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final Map<String, User> byMobile = new ConcurrentHashMap<>();
    private final Map<String, User> byId = new ConcurrentHashMap<>();
    private final Map<String, Session> byAccess = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefresh = new ConcurrentHashMap<>();

    /** The user of this mobile; a new mobile registers a new user. */
    public User register(String mobile) {
        return byMobile.computeIfAbsent(mobile, m -> new User(String.valueOf(nextId.getAndIncrement()), m));
    }

    public User byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    /** A user that a WeChat login made: no mobile yet. */
    User registerWithoutMobile() {
        User user = new User(String.valueOf(nextId.getAndIncrement()), "");
        byId.put(user.userId, user);
        return user;
    }

    User byId(String userId) {
        User user = byId.get(userId);
        return user != null ? user : byMobile.values().stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    /** Gives the user this mobile; a mobile that is already another user's can't be bound. */
    void bindMobile(User user, String mobile) throws ApiServer.Failure {
        User owner = byMobile.putIfAbsent(mobile, user);
        if (owner != null && owner != user) {
            throw new ApiServer.Failure(1007, "该手机号已绑定其他账号");
        }
        if (!mobile.equals(user.mobile)) {
            byMobile.remove(user.mobile, user);
            user.mobile = mobile;
        }
    }

    Session login(User user) {
        Session session = new Session(user, System.currentTimeMillis() + accessTokenLifeMillis);
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        return session;
    }

    /** Trades a refresh token for a new session; the old tokens stop working. */
    Session refresh(String refreshToken) throws ApiServer.Failure {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) {
            throw new ApiServer.Failure(1011, "登录已失效，请重新登录");
        }
        byAccess.remove(old.accessToken);
        return login(old.user);
    }

    User byAccessToken(String accessToken) throws ApiServer.Failure {
        Session session = accessToken == null ? null : byAccess.get(accessToken);
        if (session == null) {
            throw new ApiServer.Failure(ApiServer.ERRNO_TOKEN_INVALID, "accessToken无效");
        }
        if (System.currentTimeMillis() >= session.expiresAt) {
            throw new ApiServer.Failure(ApiServer.ERRNO_TOKEN_EXPIRED, "accessToken已过期");
        }
        return session.user;
    }

    /** Ends every session at once, as when the server logs all users out. */
    public void endAllSessions() {
        byAccess.clear();
        byRefresh.clear();
    }

    /** Lets every access token expire now, keeping refresh tokens. */
    public void expireAccessTokens() {
        for (Session s : byAccess.values()) {
            s.expiresAt = 0;
        }
    }
}
