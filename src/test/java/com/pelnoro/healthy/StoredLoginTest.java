/*
 * Checks that a start with a saved login opens the home screen. EarlierRun, installed as the
 * application through @Config, fills healthy_sp and user_sp before HealthyApplication.onCreate
 * runs, getting a real user and token from the ApiServer with plain HttpURLConnection posts, so
 * the server must be running before the application is created. The test then builds the splash,
 * waits for the version answer, advances three seconds and expects MainActivity to be started and
 * the splash to finish.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A start with a login stored by an earlier run goes straight to the home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredLoginTest.EarlierRun.class)
public class StoredLoginTest {
    private static ApiServer server;

    /** The app as it starts after an earlier run stored consent and a login. */
    public static class EarlierRun extends HealthyApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the value is in place before super.onCreate runs.
            getSharedPreferences("healthy_sp", Context.MODE_PRIVATE).edit().putBoolean("isAgreedProtocol", true).commit();
            try {
                // the login the earlier run got from the server and stored as UserDataManager stores it
                post("/account/validateCode", "{\"mobile\":\"13800001234\",\"usage\":\"login\"}");
                // Uses the code the server recorded for the validateCode call just made, read back
                // through server.account.
                JSONObject user = post("/account/login", "{\"mobile\":\"13800001234\",\"loginMode\":\"2\",\"validateCode\":\""
                        + server.account.lastCode("13800001234", "login") + "\"}").getJSONObject("data");
                // Only the three token fields are copied from the login's data into the key_token
                // JSON.
                JSONObject token = new JSONObject().put("accessToken", user.get("accessToken"))
                        .put("refreshToken", user.get("refreshToken")).put("webToken", user.get("webToken"));
                getSharedPreferences("user_sp", Context.MODE_PRIVATE).edit()
                        .putString("key_user_info", user.toString()).putString("key_token", token.toString()).commit();
            } catch (Exception e) {
                // Any failed call fails application creation, and with it the test.
                throw new AssertionError(e);
            }
            // Called last so the application starts from the prepared preferences.
            super.onCreate();
        }
    }

    /**
     * setDoOutput turns the request into a POST; the reply body is parsed as JSON, and an error
     * status throws from getInputStream.
     */
    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void storedLoginOpensHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the version answer first, so the three seconds of runFor start after the
        // version check is behind the splash.
        runUntil(() -> SettingManager.get().getNewVersionLiveData().getValue() != null);
        runFor(Duration.ofSeconds(3));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
