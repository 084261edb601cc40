/*
 * Logs in through WeChat with a WeChat user that has no mobile, so user info is stored but the
 * login flag stays false. It then binds a mobile on BindUserMobileActivity against a local
 * ApiServer. A wrong code gets the server's error toast and no login. The voice code, requested
 * afterwards under usage "login", replaces the SMS code sent under "bind", and entering it logs in
 * the same account, now bound to the mobile, and opens MainActivity.
 */
package com.pelnoro.healthy.user;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.login.BindUserMobileActivity;
import com.pelnoro.healthy.login.LoginModel;
import com.pelnoro.healthy.user.data.UserInfo;
import com.pelnoro.healthy.wxapi.WXUserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A WeChat login without a mobile binds one by the code sent last (here the voice code), which logs the account in. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
    private static final String MOBILE = "13800005555";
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
    public void wechatUserBindsAMobile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXUserInfo wx = new WXUserInfo();
        wx.unionid = "union-1";
        wx.nickname = "微信用户";
        // An error fails the test; on success the returned user info is stored, which is what the
        // test waits for.
        LoginModel.loginByWechat(wx, new CommonResponse<UserInfo>() {
            @Override
            public void errorResponse(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void dataResponse(int code, UserInfo info) {
                UserDataManager.get().setUserInfo(info);
            }
        });
        runUntil(() -> UserDataManager.get().getUserInfo() != null);
        // Kept to prove the mobile is bound to this WeChat account and not to a new one.
        String userId = UserDataManager.get().getUserInfo().userId;
        assertFalse(UserDataManager.get().getLoginLiveData().getValue());

        ARouter.getInstance().build("/User/BindMobile").navigation();
        BindUserMobileActivity screen = (BindUserMobileActivity) AppTestSupport.openNextStarted();
        EditText mobile = screen.findViewById(R.id.et_cellphone_input);
        EditText code = screen.findViewById(R.id.et_sms_code_input);
        mobile.setText(MOBILE);
        screen.findViewById(R.id.btn_get_sms_code).performClick();
        // The SMS code for binding is filed under usage "bind"; no "login" code exists yet.
        runUntil(() -> server.account.lastCode(MOBILE, "bind") != null);
        assertNull(server.account.lastCode(MOBILE, "login"));
        String sent = server.account.lastCode(MOBILE, "bind");

        // a wrong code: the server's error, no login
        code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        screen.findViewById(R.id.btn_login).performClick();
        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserDataManager.get().getLoginLiveData().getValue());

        // no SMS came: the voice code, sent with usage "login", is the code sent last
        screen.findViewById(R.id.btn_cannot_got_sms_code).performClick();
        runUntil(() -> server.account.lastCode(MOBILE, "login") != null);
        // The voice code, sent last, is the one that works.
        code.setText(server.account.lastCode(MOBILE, "login"));

        // the WeChat account now has the mobile and is logged in, and the home opens
        screen.findViewById(R.id.btn_login).performClick();
        runUntil(() -> UserDataManager.get().getLoginLiveData().getValue());
        assertEquals(MOBILE, UserDataManager.get().getUserInfo().mobile);
        assertEquals(userId, UserDataManager.get().getUserInfo().userId);
        // The server now finds the same user id under the mobile, so the binding went to the
        // WeChat account.
        assertEquals(userId, server.users.byMobile(MOBILE).userId);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
