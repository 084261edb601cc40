package com.pelnoro.healthy.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user logs in by SMS code: the screen's own checks, a wrong code, a voice code, then the right code. */
@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeTest {
    private static final String MOBILE = "13800001234";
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
    public void newUserLogsInByCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginSmsCodeActivity screen = Robolectric.buildActivity(LoginSmsCodeActivity.class).setup().get();
        EditText mobile = screen.findViewById(R.id.et_cellphone_input);
        EditText code = screen.findViewById(R.id.et_sms_code_input);
        ((CheckBox) screen.findViewById(R.id.protocol_btn)).setChecked(true);

        // a code shorter than 4 is refused by the screen before anything is sent
        mobile.setText(MOBILE);
        code.setText("12");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());

        // request a code: the server issues it and the button counts down
        screen.findViewById(R.id.btn_get_sms_code).performClick();
        runUntil(() -> server.account.lastCode(MOBILE, "login") != null);
        runUntil(() -> !screen.findViewById(R.id.btn_get_sms_code).isEnabled());
        runFor(Duration.ofSeconds(1));
        assertEquals("验证码已成功发送", ShadowToast.getTextOfLatestToast());

        // the voice variant, through the screen's dialog
        screen.findViewById(R.id.btn_cannot_got_smscode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(() -> "语音验证码已成功发送".equals(ShadowToast.getTextOfLatestToast()));
        String voiceCode = server.account.lastCode(MOBILE, "login");

        // a wrong code shows the server's error and logs nobody in
        code.setText(String.format("%04d", (Integer.parseInt(voiceCode) + 1) % 10000));
        screen.findViewById(R.id.btn_login).performClick();
        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserDataManager.get().getTokenData());

        // the code last sent logs the new user in and opens the home
        code.setText(voiceCode);
        screen.findViewById(R.id.btn_login).performClick();
        runUntil(() -> Boolean.TRUE.equals(UserDataManager.get().getLoginLiveData().getValue()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(MOBILE, UserDataManager.get().getUserInfo().mobile);
        assertNotNull(server.users.byMobile(MOBILE));
        assertTrue(app.getSharedPreferences("user_sp", Context.MODE_PRIVATE).getString("key_token", "")
                .contains(UserDataManager.get().getTokenData().getAccessToken()));
    }
}
