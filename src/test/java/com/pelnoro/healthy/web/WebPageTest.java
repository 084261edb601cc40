/*
 * Opens the web screen through the /Healthy/Web route after login and checks what it set up for
 * the page. It then feeds URLs straight into the screen's WebViewClient.shouldOverrideUrlLoading
 * to see how each kind of link is handled. A pharmacy app is added to AppConfig's white list
 * before the screen opens, and its package is installed only partway through, so both the refused
 * and the handed-over cases run. The steps share state and run in order. The started-activity
 * queue is drained after each routed link, so each assertion sees only that link's activity. The
 * login link goes last because it ends the session and closes the screen.
 */
package com.pelnoro.healthy.web;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.RespondWhiteListData;
import com.pelnoro.healthy.trading.TradingInStoreActivity;
import com.pelnoro.healthy.trading.prescribe.PrescribeActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** /Healthy/Web: the page opens with the user's cookie and the app's user agent; its links are handled by the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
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
    public void pageOpensWithCookieAndItsLinksAreRouted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(server, "13800005501");
        // an app that web pages may hand their links to
        AppConfig.getWhiteList().add(new RespondWhiteListData(new JSONObject()
                .put("apkTitle", "药店App").put("apkPackageName", "com.example.pharmacy").put("apkWhiteList", "pharmacy://")));
        String page = AppConfig.getHttpHost() + "/h5/activity?id=7";
        // The topBarTitle extra must be shown as the screen's title, which is checked below.
        ARouter.getInstance().build("/Healthy/Web").withString("url", page).withString("topBarTitle", "活动").navigation();
        HealthyWebActivity screen = (HealthyWebActivity) AppTestSupport.openNextStarted();

        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getView();
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(page, shadowWeb.getLastLoadedUrl());
        assertEquals("活动", ((TextView) screen.findViewById(R.id.tv_top_bar_title)).getText().toString());
        // The user agent must end with a space, the marker, and the app's versionName as read from
        // the package manager.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" pelnoro_app/" + app.getPackageManager()
                .getPackageInfo(app.getPackageName(), 0).versionName));
        assertEquals("union_token =" + UserDataManager.get().getTokenData().getWebToken(),
                CookieManager.getInstance().getCookie("127.0.0.1"));

        WebViewClient client = shadowWeb.getWebViewClient();
        // an ordinary page link stays in the web view
        assertFalse(client.shouldOverrideUrlLoading(web, AppConfig.getHttpHost() + "/h5/next"));
        // app links become routes
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Prescription/Apply"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrescribeActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so reading false proves the route put
        // trading=false into the intent.
        assertFalse(next.getBooleanExtra("trading", true));
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://User/Message/Home"));
        assertEquals("com.pelnoro.healthy.message.MessageActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // outside schemes leave the app
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        // The tel: link leaves as an ACTION_VIEW intent carrying the same Uri, for whatever
        // handles that scheme.
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("tel:4008001234"), next.getData());
        // WeChat pay pages are loaded with the Referer they ask for
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/pay?prepay_id=1"));
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?prepay_id=1", shadowWeb.getLastLoadedUrl());
        // The Referer header sent with the pay page must be AppConfig's WeChat pay callback URL.
        assertEquals(AppConfig.getWxpayCallbackUrl(), shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
        // a white-listed app's link: refused while the app is missing, handed over once it is installed
        assertTrue(client.shouldOverrideUrlLoading(web, "pharmacy://order?id=1"));
        assertEquals("药店App未安装", ShadowToast.getTextOfLatestToast());
        // While the app is missing, the link is still consumed (true) but only the toast results
        // and nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        PackageInfo pharmacy = new PackageInfo();
        pharmacy.packageName = "com.example.pharmacy";
        shadowOf(app.getPackageManager()).installPackage(pharmacy);
        assertTrue(client.shouldOverrideUrlLoading(web, "pharmacy://order?id=1"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("pharmacy://order?id=1"), next.getData());

        // the till's room link: the app joins the room, then opens in-store trading with the page's card and balance,
        // once, though the link was tapped twice before the room was joined
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Drug/Recording?roomid=R7701&type=card&balance=88.50"));
        // The same room link is tapped twice before the room join completes; the member count of
        // one and the single trading screen below show the second tap adds nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Drug/Recording?roomid=R7701&type=card&balance=88.50"));
        // Waits first for the server to count one member in the room, then for the trading screen
        // to be queued.
        runUntil(() -> server.trading.rooms.members("R7701") == 1);
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(TradingInStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("card", next.getStringExtra("type"));
        assertEquals("88.50", next.getStringExtra("balanceValue"));
        // Gives the main looper another half second; the empty queue afterwards proves the
        // repeated tap brings no second trading screen.
        AppTestSupport.runFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // a room link whose balance is empty opens in-store trading too
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Drug/Recording?roomid=R7702&type=card&balance="));
        runUntil(() -> server.trading.rooms.members("R7702") == 1);
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(TradingInStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("card", next.getStringExtra("type"));

        // the page says the login is over: the session ends and the page closes
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Login/Home"));
        // After the login link, the session's token data is null and the error-token LiveData
        // holds true.
        assertNull(UserDataManager.get().getTokenData());
        assertTrue(UserDataManager.get().getErrorTokenLiveData().getValue());
        assertTrue(screen.isFinishing());
    }
}
