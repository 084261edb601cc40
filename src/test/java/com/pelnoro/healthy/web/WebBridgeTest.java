/*
 * Calls methods of the page's JS bridge object as a script would and checks each effect. Those are
 * the share button and its copy popup, user and device answers written back to the page as
 * javascript: URLs, WeChat pay requests, the map chooser, and going back. Every call goes through
 * onBridge, which runs the call on a separate thread and then runs the main looper, so work the
 * call posted there happens before the assertions. Before the screen opens, the application's
 * WeChat API is replaced by a proxy that records what is sent to it. The map app is installed
 * partway through, so both outcomes of the chooser are seen. ScanFromPictureTest reuses the static
 * helpers.
 */
package com.pelnoro.healthy.web;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebJs;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.user.UserDataManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's JS bridge PelnoRoAndroid, called as the page's script calls it: on the bridge's own thread. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private static final String MOBILE = "13800005502";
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
    public void pageCallsTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(server, MOBILE);
        // This runs before the web screen opens and replaces the application's wxApi field with
        // the recorder.
        List<Object> sentToWeChat = weChatRecorder();
        String page = AppConfig.getHttpHost() + "/h5/store";
        ARouter.getInstance().build("/Healthy/Web").withString("url", page).navigation();
        HealthyWebActivity screen = (HealthyWebActivity) AppTestSupport.openNextStarted();
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getView();
        ShadowWebView shadowWeb = shadowOf(web);
        WebJs js = (WebJs) shadowWeb.getJavascriptInterface("PelnoRoAndroid");

        // share: the page shows the share button; its popup copies the page's link
        View shareBtn = screen.findViewById(R.id.btn_top_bar_right);
        // The share button stays hidden until the page asks for it through showShareIcon.
        assertEquals(View.GONE, shareBtn.getVisibility());
        onBridge(() -> js.showShareIcon("{\"shareTitle\":\"会员日\",\"shareLink\":\"" + page + "\",\"shareType\":\"1\"}"));
        assertEquals(View.VISIBLE, shareBtn.getVisibility());
        shareBtn.performClick();
        // popupView searches the window manager's views newest first, so it finds the copy button
        // of the popup that was just opened.
        popupView(R.id.copyBtn).performClick();
        assertEquals(page, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The only check here is that the call throws nothing, since onBridge turns any thrown
        // error into an AssertionError.
        onBridge(() -> js.gotoShare(null));

        // user and device: answered into the page's callbacks
        onBridge(js::getUserInfo);
        // between strips the setUserInfo(' prefix and the ') suffix, and what remains must parse
        // as a JSON object.
        JSONObject user = new JSONObject(between(shadowWeb.getLastLoadedUrl(), "javascript:window.setUserInfo('", "')"));
        assertEquals(MOBILE, user.getString("mobile"));
        assertEquals(UserDataManager.get().getTokenData().getAccessToken(), user.getString("accessToken"));
        // a page from another site that asks gets no answer
        web.loadUrl("https://elsewhere.example/page");
        onBridge(js::getUserInfo);
        // The last loaded URL is still the outside page, which shows that getUserInfo loaded no
        // setUserInfo call for a page off the app's host.
        assertEquals("https://elsewhere.example/page", shadowWeb.getLastLoadedUrl());
        onBridge(js::getDeviceInfo);
        // Here the suffix ends with a semicolon, while the user callback's suffix does not;
        // between fails if the exact ending differs.
        JSONObject device = new JSONObject(between(shadowWeb.getLastLoadedUrl(), "javascript:window.setDeviceInfo('", "');"));
        // Only the presence of the keys is checked, not their values.
        assertTrue(device.has("user_location_lat") && device.has("user_location_lng"));
        onBridge(js::getLocationState);
        // The answer is '0' before fine location is granted and '1' after, so it follows the
        // permission at the time of each call.
        assertEquals("javascript:window.getLocationState('0');", shadowWeb.getLastLoadedUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onBridge(js::getLocationState);
        assertEquals("javascript:window.getLocationState('1');", shadowWeb.getLastLoadedUrl());

        // WeChat pay: a complete request goes to WeChat as a PayReq; an incomplete one is not sent
        onBridge(() -> js.gotoWxpay("{\"appId\":\"wxapp\",\"partnerId\":\"p1\",\"prepayId\":\"wx201\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\"}"));
        // This request lacks packageValue, nonceStr, timeStamp and sign; the single recorded
        // request below shows it was not sent.
        onBridge(() -> js.gotoWxpay("{\"appId\":\"wxapp\",\"partnerId\":\"p1\",\"prepayId\":\"wx202\"}"));
        assertEquals(1, sentToWeChat.size());
        // The recorded argument is the request object itself, so its fields can be read as the app
        // filled them from the page's JSON.
        PayReq pay = (PayReq) sentToWeChat.get(0);
        assertEquals("wx201", pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("1700000000", pay.timeStamp);
        assertEquals("s1", pay.sign);

        // map chooser: Gaode is offered the place once it is installed
        onBridge(() -> js.gotoSelectMap("31.23", "121.47", "药店"));
        // While the package is not installed, choosing it only shows a toast.
        popupView(R.id.gaodeMap).performClick();
        assertEquals("高德地图未安装", ShadowToast.getTextOfLatestToast());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // After this, Robolectric's package manager reports the package as installed for the
        // second choice.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        onBridge(() -> js.gotoSelectMap("31.23", "121.47", "药店"));
        popupView(R.id.gaodeMap).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        Uri route = map.getData();
        // The coordinates are compared as numbers with a tolerance, so a formatting such as
        // 31.230000 would still pass.
        assertEquals(31.23, Double.parseDouble(route.getQueryParameter("dlat")), 1e-5);
        assertEquals(121.47, Double.parseDouble(route.getQueryParameter("dlon")), 1e-5);
        assertEquals("药店", route.getQueryParameter("dname"));

        // back: nothing to go back to in the page, so the screen closes
        onBridge(js::goback);
        // isFinishing shows that goback closed the screen.
        assertTrue(screen.isFinishing());
    }

    /** Runs a bridge call the way the web view does, on a thread of its own, then lets the main thread run. */
    static void onBridge(Runnable call) throws Exception {
        // Holds any throwable from the bridge thread, so a failure there fails the test instead of
        // being lost with the thread.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "JavaBridge");
        bridge.start();
        // join waits for the call to return, so everything it posted is queued before the looper
        // runs.
        bridge.join();
        if (failure.get() != null) {
            throw new AssertionError("bridge call failed", failure.get());
        }
        // Gives the main looper 100 ms of time for work the call posted, such as popups, toasts
        // and loadUrl.
        AppTestSupport.runFor(Duration.ofMillis(100));
    }

    static String between(String text, String start, String end) {
        // The whole text is used as the failure message, so a wrong callback is visible in the
        // report.
        assertTrue(text, text.startsWith(start) && text.endsWith(end));
        // Example: for javascript:window.getLocationState('1'); with start
        // javascript:window.getLocationState(' and end '); the result is 1.
        return text.substring(start.length(), text.length() - end.length());
    }

    /** A view of the popup window showing now. */
    static View popupView(int id) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // Searches newest window first, since the popup opened last is at the end of the list; an
        // older popup holding the same id is not returned.
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = views.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no popup shows the view");
    }

    /** WeChat is not on this device: what the app sends to it is recorded instead. */
    static List<Object> weChatRecorder() throws Exception {
        List<Object> sent = new ArrayList<>();
        // The proxy answers every IWXAPI method. sendReq records its request and returns true; any
        // other method returns false when its return type is boolean, and null otherwise.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The private field is replaced by reflection on the running application instance.
        Field field = HealthyApplication.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        field.set(HealthyApplication.get(), api);
        return sent;
    }
}
