package com.pelnoro.healthy.welfare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebJs;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.RespondWhiteListData;
import com.pelnoro.healthy.healthy.zxing.activity.CaptureActivity;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.message.MessageActivity;
import com.pelnoro.healthy.trading.prescribe.PrescribeActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welfare tab: the strict-selection page with the user's cookie and the JS bridge (a scan's code reaches the page); the page's links handled by the app. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest {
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
    public void welfarePageOpensWithCookieAndItsLinksAreHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getWhiteList().add(new RespondWhiteListData(new JSONObject()
                .put("apkTitle", "点评").put("apkPackageName", "com.example.review").put("apkWhiteList", "review://")));
        AppTestSupport.logIn(server, "13800003003");
        ARouter.getInstance().build("/Healthy/Home").navigation();
        MainActivity home = (MainActivity) AppTestSupport.openNextStarted();
        home.findViewById(R.id.layout_welfare_tab).performClick();
        runUntil(() -> home.findViewById(R.id.webview) != null);

        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webview)).getView();
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(AppConfig.getStrictSelection(), shadowWeb.getLastLoadedUrl());
        assertTrue(shadowWeb.getJavascriptInterface("PelnoRoAndroid") instanceof WebJs);
        assertEquals("union_token =" + UserDataManager.get().getTokenData().getWebToken(),
                CookieManager.getInstance().getCookie("127.0.0.1"));
        WebViewClient client = shadowWeb.getWebViewClient();

        // away from the strict-selection pages the home's tabs give the page the whole screen
        client.onPageFinished(web, AppConfig.getStrictSelection());
        web.loadUrl(AppConfig.getHttpHost() + "/h5/goods?id=3");
        client.onLoadResource(web, AppConfig.getHttpHost() + "/h5/goods.js");
        runUntil(() -> home.findViewById(R.id.layout_bottom).getVisibility() == android.view.View.GONE);
        web.loadUrl(AppConfig.getStrictSelection());
        client.onLoadResource(web, AppConfig.getHttpHost() + "/h5/list.js");
        runUntil(() -> home.findViewById(R.id.layout_bottom).getVisibility() == android.view.View.VISIBLE);

        // an ordinary link stays in the page; app links become routes; outside schemes leave the app
        assertFalse(client.shouldOverrideUrlLoading(web, AppConfig.getHttpHost() + "/h5/goods?id=4"));
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://User/Message/Home"));
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Prescription/Apply?from=welfare"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrescribeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("trading", true));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("tel:4008001234"), next.getData());
        // a white-listed app's link is refused while the app is missing
        assertTrue(client.shouldOverrideUrlLoading(web, "review://shop/9"));
        assertEquals("点评未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the page asks for a scan: without the camera the home asks for it, and once allowed the user is told to scan again
        ((WebJs) shadowWeb.getJavascriptInterface("PelnoRoAndroid")).scanQrcode();
        assertEquals(11003, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(11003, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("授权成功，您可以继续进行扫描", ShadowToast.getTextOfLatestToast());
        // the scanner starts on the home, and the code it returns reaches the page as a string, quotes and all
        ((WebJs) shadowWeb.getJavascriptInterface("PelnoRoAndroid")).scanQrcode();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "COUPON-'77'"));
        assertEquals("javascript:window.setScanQrcode(\"COUPON-'77'\");", shadowWeb.getLastLoadedUrl());

        // back goes back in the page while it can, instead of leaving
        shadowWeb.setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(home.isFinishing());

        // the page says the login is over: the session ends and the home asks to log in again
        assertTrue(client.shouldOverrideUrlLoading(web, "uniondrughealthy://Login/Home"));
        assertNull(UserDataManager.get().getTokenData());
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ErrorToken") != null);
    }
}
