/*
 * Checks how the app handles an access token that the server no longer accepts. With only the
 * access token expired, the message centre still loads its one category and shows no "ErrorToken"
 * dialog, so the token is renewed without the user seeing it. Once the server ends every session,
 * the renewal fails. The next message centre then shows a dialog that cannot be cancelled, and the
 * token is removed from the "user_sp" preferences. The dialog's confirm button starts the SMS-code
 * login and closes the dialog.
 */
package com.pelnoro.healthy.user;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.login.LoginSmsCodeActivity;
import com.pelnoro.healthy.message.MessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An expired login is refreshed unseen; when the server has ended it, a screen shows the expiry dialog, which leads to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginExpiryTest {
    private static final String MOBILE = "13800004444";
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
    public void endedLoginShowsTheDialogWhichLeadsToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(server, MOBILE);
        server.settings.addCategory("service", "服务通知");

        // an expired access token: the message centre still loads, no dialog
        server.users.expireAccessTokens();
        ARouter.getInstance().build("/User/Message/Home").navigation();
        MessageActivity first = (MessageActivity) AppTestSupport.openNextStarted();
        RecyclerView list = first.findViewById(R.id.recyclerview);
        // The list holds exactly one item of view type 1 once the category added above has loaded.
        // That can only happen if the request went through despite the expired token.
        runUntil(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 1);
        assertNull(first.getSupportFragmentManager().findFragmentByTag("ErrorToken"));

        // the server ends the session: the refresh fails and the screen says the login has expired
        server.users.endAllSessions();
        ARouter.getInstance().build("/User/Message/Home").navigation();
        MessageActivity second = (MessageActivity) AppTestSupport.openNextStarted();
        runUntil(() -> second.getSupportFragmentManager().findFragmentByTag("ErrorToken") != null);
        DialogFragment dialog = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("ErrorToken");
        assertFalse(dialog.isCancelable());
        assertEquals("您的登录状态已失效，请重新登录", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        // The ended session is removed from storage as well as being reported on screen.
        assertFalse(app.getSharedPreferences("user_sp", Context.MODE_PRIVATE).contains("key_token"));

        // its button leads to the login
        shadowOf(app).clearNextStartedActivities();
        // Clearing the earlier starts just before this click means getNextStartedActivity returns
        // what the button launched, not one of the message centres opened above.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginSmsCodeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The dialog removes itself after the click, so waiting for its tag to disappear confirms
        // that it closed.
        runUntil(() -> second.getSupportFragmentManager().findFragmentByTag("ErrorToken") == null);
    }
}
