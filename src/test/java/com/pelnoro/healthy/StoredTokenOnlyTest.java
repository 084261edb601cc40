package com.pelnoro.healthy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.pelnoro.healthy.login.LoginSmsCodeActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A start with a stored token but no stored user: the app starts logged out and sends the user to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredTokenOnlyTest.EarlierRun.class)
public class StoredTokenOnlyTest {
    private static ApiServer server;

    /** The app as it starts after an earlier run stored consent and a token, but its user info is gone. */
    public static class EarlierRun extends HealthyApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("healthy_sp", Context.MODE_PRIVATE).edit().putBoolean("isAgreedProtocol", true).commit();
            getSharedPreferences("user_sp", Context.MODE_PRIVATE).edit()
                    .putString("key_token", "{\"accessToken\":\"a1\",\"refreshToken\":\"r1\",\"webToken\":\"w1\"}").commit();
            super.onCreate();
        }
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
    public void storedTokenWithoutUserStartsLoggedOut() throws Exception {
        // the app starts (no crash) and, knowing no user, opens code login after the splash
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> SettingManager.get().getNewVersionLiveData().getValue() != null);
        runFor(Duration.ofSeconds(3));

        assertFalse(UserDataManager.get().getLoginLiveData().getValue());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
    }
}
