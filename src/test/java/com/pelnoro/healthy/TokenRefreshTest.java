/*
 * Logs a user in through LoginModel, then sends requests through HttpClient while the ApiServer
 * changes its token state. First the access tokens are expired: the request must still answer
 * errno 0 and the stored access token must change, with the error-token flag left false. Then all
 * sessions are ended: the request answers ERRNO_TOKEN_INVALID, the error-token flag turns true,
 * the stored token is cleared and the login flag turns false. Both phases share one
 * AtomicReference that the callbacks fill.
 */
package com.pelnoro.healthy;

import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.login.LoginModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** errno 1009/1010: HttpClient refreshes the token and resends; when refreshing fails the login ends. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private static final String MOBILE = "13900005678";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndAFailedRefreshEndsTheLogin() throws Exception {
        // The callbacks are empty; only the code the server records for this number is used.
        LoginModel.requestSmsCode(MOBILE, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
            }
        });
        runUntil(() -> server.account.lastCode(MOBILE, "login") != null);
        // A failed login is silent here and shows up as the 60 s timeout of the next runUntil.
        LoginModel.loginBySmsCode(MOBILE, server.account.lastCode(MOBILE, "login"), new CommonResponse<UserInfo>() {
            @Override
            public void errorResponse(int code, String msg) {
            }

            @Override
            public void dataResponse(int code, UserInfo info) {
                UserDataManager.get().setUserInfo(info);
            }
        });
        runUntil(() -> Boolean.TRUE.equals(UserDataManager.get().getLoginLiveData().getValue()));
        // Kept to prove below that the refresh produced a different access token.
        String firstToken = UserDataManager.get().getTokenData().getAccessToken();

        // expired: refreshed through /account/refreshToken and the request answered as if nothing happened
        server.users.expireAccessTokens();
        AtomicReference<Integer> errno = new AtomicReference<>();
        post(errno);
        runUntil(() -> errno.get() != null);
        assertEquals(0, (int) errno.get());
        assertNotEquals(firstToken, UserDataManager.get().getTokenData().getAccessToken());
        assertFalse(UserDataManager.get().getErrorTokenLiveData().getValue());

        // the server ended the session: the refresh fails, the stored login is cleared and the app is told
        server.users.endAllSessions();
        // Cleared so that runUntil waits for the second answer rather than passing on the first.
        errno.set(null);
        post(errno);
        runUntil(() -> errno.get() != null);
        assertEquals(ApiServer.ERRNO_TOKEN_INVALID, (int) errno.get());
        // The flag can turn true after the callback has run, so it is awaited separately.
        runUntil(() -> Boolean.TRUE.equals(UserDataManager.get().getErrorTokenLiveData().getValue()));
        assertNull(UserDataManager.get().getTokenData());
        assertFalse(UserDataManager.get().getLoginLiveData().getValue());
    }

    /**
     * Both callbacks write into the same reference, so the caller sees an errno whether it came as
     * an error code or inside the data; userId is empty when no user is stored.
     */
    private static void post(AtomicReference<Integer> errno) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", UserDataManager.get().getUserInfo() == null ? "" : UserDataManager.get().getUserInfo().userId);
        } catch (org.json.JSONException e) {
            // put throws a checked JSONException, turned here into an assertion failure.
            throw new AssertionError(e);
        }
        new HttpClient("/account/updateRegistration").post(body, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
                errno.set(code);
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
                errno.set(data.getErrno());
            }
        });
    }
}
