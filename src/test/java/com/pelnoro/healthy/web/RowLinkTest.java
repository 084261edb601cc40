package com.pelnoro.healthy.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.healthy.data.EntranceData;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.healthy.viewholder.EntranceItemViewHolder;
import com.pelnoro.healthy.home.MiniAppViewModel;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A home row's link, tapped: the name check, app routes, web pages and mini-program links. */
@RunWith(RobolectricTestRunner.class)
public class RowLinkTest {
    private static final String MOBILE = "13800005505";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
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
        AppTestSupport.logIn(server, MOBILE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseViewModelProvider models = new BaseViewModelProvider(host);
        ShowEquityDialogViewModel equity = models.get(ShowEquityDialogViewModel.class);
        List<RespondNameAuthenticationData> nameChecks = new ArrayList<>();
        equity.getNameAuthenticationLiveData().observe(host, nameChecks::add);
        List<RespondQrCodeData> codes = new ArrayList<>();
        equity.getQrCodeLiveData().observe(host, codes::add);

        // the name-check link: a user not yet checked is given the page where it is done
        tap(host, models, "PelnoRoHealthy://Dialog?type=equity");
        runUntil(() -> nameChecks.size() == 1);
        assertFalse(nameChecks.get(0).isAuth);
        assertEquals(AppConfig.getHttpHost() + "/h5/nameAuthentication", nameChecks.get(0).authenticationUrl);
        // once checked, the check lets the equity step go on (no prompt): the pay code of the first card with a balance
        server.web.authenticateName(MOBILE);
        tap(host, models, "PelnoRoHealthy://Dialog?type=equity");
        runUntil(() -> nameChecks.size() == 2);
        assertNull(nameChecks.get(1));
        runUntil(() -> codes.size() == 1);
        assertEquals("card", codes.get(0).type);
        assertEquals("C002", codes.get(0).equityNo);
        assertEquals(server.trading.currentCode(MOBILE), codes.get(0).token);

        // app links and web links
        tap(host, models, "PelnoRoHealthy://User/Message/Home");
        assertEquals("com.pelnoro.healthy.message.MessageActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String page = AppConfig.getHttpHost() + "/h5/vip";
        tap(host, models, page);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // a mini-program link asks for storage first, then goes to the mini-program view model
        String mini = "uniondrughealthy://MiniProgram?appid=__UNI__A1B2";
        tap(host, models, mini);
        assertEquals(999, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> clicked = new ArrayList<>();
        models.get(MiniAppViewModel.class).getClickUrl().observe(host, clicked::add);
        tap(host, models, mini);
        runUntil(() -> clicked.contains(mini));
    }

    /** Binds an entrance row with the link, as the home list does, and taps it. */
    private static void tap(AppCompatActivity host, BaseViewModelProvider models, String url) throws Exception {
        AppTestSupport.runFor(Duration.ofSeconds(1)); // taps further apart than the double-tap guard
        EntranceItemViewHolder row = new EntranceItemViewHolder(LayoutInflater.from(host), new FrameLayout(host));
        row.setViewModelProvider(models);
        row.showViewData(new EntranceData(new JSONObject().put("title", "入口").put("url", url).put("image", "")));
        row.get().itemView.findViewById(R.id.itemLayout).performClick();
        AppTestSupport.runFor(Duration.ofMillis(10));
    }
}
