/*
 * Checks the order of the home's start-up dialogs: the new-version dialog first, and only after it
 * is declined the new-user gifts dialog. The server is given the release and two gifts in
 * startServer, before any home opens, because the home asks for them as it starts. Dialogs are
 * found by their fragment tags, and every wait polls with runUntil because each dialog appears
 * only after a server reply. The test then claims the gifts, uses them, and checks that the home
 * stops offering gifts.
 */
package com.pelnoro.healthy.home;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.home.HomeViews.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home's dialogs: a newer version the server offers, then the new-user gifts, claimed and used. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogsTest {
    /**
     * Shared by the class; set up and seeded once, stopped after the last test.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // what the server says before the app starts: a newer release, and gifts for new users
        server.account.releaseVersion = "v99.0.0";
        server.account.releaseDescription = "修复已知问题";
        // Two gifts, so the dialog is checked for listing more than one.
        server.home.addNewUserGift("P1", "10元新人券", "新人专享", "10", "2099-12-31");
        server.home.addNewUserGift("P2", "体检8折卡", "健康体检", "20", "2099-12-31");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newVersionThenWelcomeGiftsClaimedAndUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(server, "13800003005");
        ARouter.getInstance().build("/Healthy/Home").navigation();
        // The route only records the home's intent; it is opened here so its start-up requests
        // run.
        MainActivity home = (MainActivity) AppTestSupport.openNextStarted();

        // The dialog is added only after the version reply, so the test polls for its tag instead
        // of looking once.
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("NewVersionDialog") != null);
        View update = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NewVersionDialog")).getView();
        assertEquals("发现新版本 v99.0.0", ((TextView) update.findViewById(R.id.tv_new_ver_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_new_ver_content)).getText().toString());

        // not now: the gifts of /activity/newGift are offered instead
        update.findViewById(R.id.negtive).performClick();
        // Three checks in turn: the fragment is added, its view is inflated, and the second gift's
        // text is shown, so the list is filled and not just created.
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Marketing") != null
                && ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Marketing")).getView() != null
                && shownText(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Marketing")).getView(), "体检8折卡") != null);
        View gifts = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Marketing")).getView();
        assertNotNull(shownText(gifts, "10元新人券"));

        // claim all, then use them
        gifts.findViewById(R.id.oneClickBtn).performClick();
        // After claiming, the same button switches to the use text, which is how the test knows
        // the claim reply came back.
        runUntil(() -> "立即使用".contentEquals(((TextView) gifts.findViewById(R.id.oneClickBtn)).getText()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The clock runs a second before the second press, and that press starts the cards page
        // instead of claiming again.
        runFor(Duration.ofSeconds(1));
        gifts.findViewById(R.id.oneClickBtn).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), page.getComponent().getClassName());
        // The url uses the server's own port, so the cards page follows whatever host the app is
        // pointed at.
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/myCards", page.getStringExtra("url"));
        // the dialog closes, and with nothing left to claim the home offers no gift any more
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Marketing") == null);
        // With both gifts claimed, the home's gift data reports isShow 0, and the marketing icon
        // is hidden with GONE.
        runUntil(() -> home.newGiftViewModel.getMainData().isShow == 0);
        assertEquals(View.GONE, home.findViewById(R.id.marketing_icon).getVisibility());
    }
}
