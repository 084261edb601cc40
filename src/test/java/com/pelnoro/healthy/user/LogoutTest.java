/*
 * Checks logging out from the settings screen and what the next app start does afterwards. After
 * agreeing to the protocol and logging in, the test taps logout twice. The negative button leaves
 * the login in place. The positive button clears the token and user info from memory and from
 * "user_sp", keeps the "bubble" flag, and opens the SMS-code login. The test then builds a fresh
 * splash screen, waits for its version check plus three seconds, and expects it to start the login
 * again without finishing itself.
 */
package com.pelnoro.healthy.user;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.SplashActivity;
import com.pelnoro.healthy.login.LoginSmsCodeActivity;
import com.pelnoro.healthy.user.setting.SettingActivity;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the settings clears the session and opens the login; the next start asks for login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private static final String MOBILE = "13800003333";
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
    public void logoutClearsTheSessionAndOpensTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserDataManager.get().agreedProtocol();
        AppTestSupport.logIn(server, MOBILE);
        SharedPreferences userSp = app.getSharedPreferences("user_sp", Context.MODE_PRIVATE);
        // This precondition proves the login stored its token, so the key's later absence can only
        // come from the logout.
        assertTrue(userSp.contains("key_token"));
        ARouter.getInstance().build("/User/SystemSet").navigation();
        SettingActivity settings = (SettingActivity) AppTestSupport.openNextStarted();

        // the confirmation's negative button keeps the login
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negtive).performClick();
        // The login LiveData still holds true, so the cancel path changes nothing.
        assertTrue(UserDataManager.get().getLoginLiveData().getValue());

        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals("确认退出登录吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(UserDataManager.get().getLoginLiveData().getValue());
        assertNull(UserDataManager.get().getTokenData());
        assertNull(UserDataManager.get().getUserInfo());
        assertFalse(userSp.contains("key_token"));
        assertFalse(userSp.contains("key_user_info"));
        // The "bubble" flag survives the logout, so the clearing is limited to the session keys.
        assertTrue(userSp.getBoolean("bubble", false));
        assertEquals(LoginSmsCodeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the next start finds no login and asks for it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new splash activity, driven through its full lifecycle, sees only the state that the
        // logout left behind.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes its version check before deciding where to go. The three further
        // seconds of looper time give any delayed navigation time to run.
        runUntil(() -> SettingManager.get().getNewVersionLiveData().getValue() != null);
        AppTestSupport.runFor(Duration.ofSeconds(3));
        assertEquals(LoginSmsCodeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash stays open after it starts the login.
        assertFalse(splash.isFinishing());
    }
}
