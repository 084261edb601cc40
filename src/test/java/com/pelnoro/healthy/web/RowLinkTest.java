/*
 * Drives a logged-in home screen and taps entrance rows bound with different kinds of link,
 * checking what each one opens. Before any test, the class-wide ApiServer is seeded with two card
 * equities for one mobile, the first with a zero balance, so the pay code can be shown to pick the
 * card that still has money on it. The steps run in an order the assertions depend on. First the
 * name-check branch runs, then the server marks the name checked and the pay-code dialog is shown.
 * Route and web links follow, and last the mini-program link is tapped twice, once before and once
 * after storage permission is granted. The helpers wait a second before each tap to clear the
 * double-tap guard.
 */
package com.pelnoro.healthy.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;
import com.elmetro.appframework.mvvm.view.MvvmBaseDialog;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.healthy.data.EntranceData;
import com.pelnoro.healthy.healthy.viewholder.EntranceItemViewHolder;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.home.MiniAppViewModel;
import com.pelnoro.healthy.trading.widget.DrugUnionQrCodeDialog;
import com.pelnoro.healthy.widget.NameAuthenticationDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.home.HomeViews.shownText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A home row's link, tapped: the name check and pay code, app routes, web pages and mini-program links. */
@RunWith(RobolectricTestRunner.class)
public class RowLinkTest {
    /**
     * The same mobile is used for the seeded equities and for the login, so the pay code finds the
     * cards of the logged-in user.
     */
    private static final String MOBILE = "13800005505";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // This card is seeded with a balance of 0.00 and must be passed over: the dialog later
        // shows 20 / 100 from the second card, so the choice is the first card with a balance, not
        // simply the first card.
        server.trading.addEquity(MOBILE, "card", "C001", "已用完的卡", "100.00", "0.00", "2030-12-31", "M1");
        server.trading.addEquity(MOBILE, "card", "C002", "健康卡", "100.00", "20.00", "2030-12-31", "M1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tappedRowsFollowTheirLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The entrance is added before the home opens, and the test then waits until the row's
        // title is drawn before tapping it.
        server.home.addEntrance("会员码", "PelnoRoHealthy://Dialog?type=equity", "");
        AppTestSupport.logIn(server, MOBILE);
        ARouter.getInstance().build("/Healthy/Home").navigation();
        MainActivity home = (MainActivity) AppTestSupport.openNextStarted();
        runUntil(() -> shownText(home.getWindow().getDecorView(), "会员码") != null);

        // the name-check link, on the home: a user not yet checked gets the name dialog, whose 立即认证 opens the page where it is done
        tapRow(home, "会员码");
        // shownDialog waits for a fragment with this tag to be showing. The cast ties the tag to
        // the dialog class, so a different dialog under that tag fails here with a
        // ClassCastException.
        NameAuthenticationDialog name = (NameAuthenticationDialog) shownDialog(home, "NameAuthenticationDialog");
        name.getView().findViewById(R.id.auth_now_btn).performClick();
        Intent authPage = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), authPage.getComponent().getClassName());
        assertEquals(AppConfig.getHttpHost() + "/h5/nameAuthentication", authPage.getStringExtra("url"));
        // Waits until the name dialog has closed, so the pay-code step starts with no dialog on
        // screen.
        runUntil(() -> !name.isShowing());

        // once checked: the pay code of the first card with a balance, closed with its own button
        server.web.authenticateName(MOBILE);
        // The same row now yields the pay-code dialog instead of the name dialog; the only thing
        // that changed is the server's name state.
        tapRow(home, "会员码");
        DrugUnionQrCodeDialog code = (DrugUnionQrCodeDialog) shownDialog(home, "QrCodeDialog");
        // 20 / 100 is the second card's balance over its total, seeded as 20.00 and 100.00; the
        // first card would have shown 0 / 100.
        runUntil(() -> shownText(code.getView(), "20 / 100") != null);
        code.getView().findViewById(R.id.ivClose).performClick();
        runUntil(() -> !code.isShowing());

        // app links and web links
        BaseViewModelProvider models = new BaseViewModelProvider(home);
        // One provider bound to the home is passed to every tapped row, so the MiniAppViewModel
        // that the rows post to is the same one observed below.
        tap(home, models, "PelnoRoHealthy://User/Message/Home");
        assertEquals("com.pelnoro.healthy.message.MessageActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String page = AppConfig.getHttpHost() + "/h5/vip";
        tap(home, models, page);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // a mini-program link asks for storage first, then goes to the mini-program view model
        String mini = "uniondrughealthy://MiniProgram?appid=__UNI__A1B2";
        tap(home, models, mini);
        // The first mini-program tap, made with storage not yet granted, must request the
        // permission with this request code.
        assertEquals(999, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> clicked = new ArrayList<>();
        // The observer is attached after permission is granted, and the test then waits until the
        // second tap's link arrives in clicked.
        models.get(MiniAppViewModel.class).getClickUrl().observe(home, clicked::add);
        tap(home, models, mini);
        runUntil(() -> clicked.contains(mini));
    }

    /** Binds an entrance row with the link, as the home list does, and taps it. */
    private static void tap(AppCompatActivity host, BaseViewModelProvider models, String url) throws Exception {
        AppTestSupport.runFor(Duration.ofSeconds(1)); // taps further apart than the double-tap guard
        // Each tap builds a fresh holder with a throwaway FrameLayout parent, so no row state
        // carries over between links; the title and empty image are fixed and only the url varies.
        EntranceItemViewHolder row = new EntranceItemViewHolder(LayoutInflater.from(host), new FrameLayout(host));
        row.setViewModelProvider(models);
        row.showViewData(new EntranceData(new JSONObject().put("title", "入口").put("url", url).put("image", "")));
        row.get().itemView.findViewById(R.id.itemLayout).performClick();
        // Lets queued main-thread work run briefly, so a started activity or permission request
        // caused by the click is in place before the caller asserts.
        AppTestSupport.runFor(Duration.ofMillis(10));
    }

    /**
     * Clicks the parent of the view showing the title, because the clickable row is that parent.
     * If no view shows the title, getParent is called on null and the tap fails with a
     * NullPointerException.
     */
    private static void tapRow(MainActivity home, String title) throws Exception {
        AppTestSupport.runFor(Duration.ofSeconds(1)); // taps further apart than the double-tap guard
        ((View) shownText(home.getWindow().getDecorView(), title).getParent()).performClick();
    }

    /**
     * Polls until a fragment with the tag exists and is showing, then looks it up again to return
     * it, because the polling lambda cannot hand the fragment out.
     */
    private static MvvmBaseDialog shownDialog(MainActivity home, String tag) throws Exception {
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((MvvmBaseDialog) home.getSupportFragmentManager().findFragmentByTag(tag)).isShowing());
        return (MvvmBaseDialog) home.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
