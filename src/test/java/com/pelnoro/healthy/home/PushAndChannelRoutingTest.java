/*
 * Drives the home the way a push notification and a channel's clipboard marker do, and checks
 * which screen the home starts next and with which extras. openHome puts the link into a JSON
 * messageBody, opens the home from the route, then polls until the home starts another activity
 * and returns that intent. copyChannel sets the clipboard and reads it through ClipBoardUtil, so a
 * channel must be copied before openHome(null) is called. The one test logs in first and keeps its
 * order, because the device channel's result changes once the server has a binding for the user.
 */
package com.pelnoro.healthy.home;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.bpMonitor.BPMBindActivity;
import com.pelnoro.healthy.bpMonitor.BloodPressureMonitorHomeActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.drugBox.DrugBoxConnectionActivity;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;
import com.pelnoro.healthy.hwcenter.recyclebin.RecycleBinCenterActivity;
import com.pelnoro.healthy.message.MessageActivity;
import com.pelnoro.healthy.message.msglist.MessageDetailListActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.ClipBoardUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home opened by a push message routes to the message's link; opened after a channel page, to the channel's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushAndChannelRoutingTest {
    /**
     * Shared by the whole class: started once in startServer before any test and stopped in
     * stopServer after all of them.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the home as a push notification does (its body in the messageBody extra) and waits for where it leads. */
    private static Intent openHome(String linkUrl) throws Exception {
        // A null link leaves messageBody null, so the home opens with no push and any route it
        // takes comes from the clipboard channel; otherwise the body is {"title":…,
        // "extra":{"linkUrl":…}}, the shape the home reads the link from.
        String body = linkUrl == null ? null : new JSONObject().put("title", "提醒")
                .put("extra", new JSONObject().put("linkUrl", linkUrl)).toString();
        ARouter.getInstance().build("/Healthy/Home").withString("messageBody", body).navigation();
        // The route only records the home's intent as started, so the home has to be opened from
        // it here before it can route anywhere.
        AppTestSupport.openNextStarted();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the intent it polled.
        Intent[] next = new Intent[1];
        // Routing can wait on server replies, so this polls; each getNextStartedActivity call
        // takes the intent off the queue, which is why it is kept on the pass where it is
        // non-null.
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What a channel's web page leaves on the clipboard, read at start as the splash screen does. */
    private static void copyChannel(String channel) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A null channel leaves an empty clip; otherwise the channel is wrapped in the page's
        // marker, e.g. "o2o" becomes "###***title=药联健康&channel=o2o***###".
        clipboard.setPrimaryClip(ClipData.newPlainText("", channel == null ? "" : "###***title=药联健康&channel=" + channel + "***###"));
        // Read now, as the splash screen does at start, so the channel is there when the home
        // opens next.
        ClipBoardUtil.getContent();
    }

    @Test
    public void pushLinksAndClipboardChannelsOpenTheirScreens() throws Exception {
        AppTestSupport.logIn(server, "13800003004");
        String userId = UserDataManager.get().getUserInfo().userId;

        // The query's messagetype=2 reaches the list as category_type "2" with that type's title,
        // while category_id passes through unchanged.
        Intent next = openHome("PelnoRoHealthy://User/Message/List?category_id=12&messagetype=2");
        assertEquals(MessageDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("category_id"));
        assertEquals("2", next.getStringExtra("category_type"));
        assertEquals("服务提醒", next.getStringExtra("topBarTitle"));
        // The scheme is spelled differently here and still routes, so the check covers both
        // spellings.
        assertEquals(MessageActivity.class.getName(), openHome("uniondrughealthy://User/Message/Home").getComponent().getClassName());
        // A plain web link under the app's own host opens the web screen with the whole link,
        // query included, as its url.
        next = openHome(AppConfig.getHttpHost() + "/h5/activity?id=1");
        assertEquals(HealthyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.getHttpHost() + "/h5/activity?id=1", next.getStringExtra("url"));

        // The o2o channel opens the web screen on the configured home page rather than a native
        // screen.
        copyChannel("o2o");
        next = openHome(null);
        assertEquals(HealthyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.getToHomeUrl(), next.getStringExtra("url"));
        copyChannel("recyclebin");
        assertEquals(RecycleBinCenterActivity.class.getName(), openHome(null).getComponent().getClassName());
        copyChannel("uniondrugbox");
        assertEquals(DrugBoxConnectionActivity.class.getName(), openHome(null).getComponent().getClassName());
        // a device channel: /iot/getBindByChannel says whether the user has that device yet
        server.home.addChannelProduct("om_u32j", "OMRON-U32J", "欧姆龙", "U32J");
        copyChannel("om_u32j");
        next = openHome(null);
        assertEquals(BPMBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OMRON-U32J", next.getStringExtra("productCode"));
        assertEquals("U32J", next.getStringExtra("model"));
        // Once the user has the device bound, the same channel skips binding and opens the
        // monitor's home with that device and closeActivityFlag set.
        server.home.bindDevice(userId, "OMRON-U32J", "dev-1", "AA:BB:CC:DD:EE:01");
        next = openHome(null);
        assertEquals(BloodPressureMonitorHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dev-1", ((BindDeviceData) next.getSerializableExtra("bindDeviceData")).getDeviceId());
        assertTrue(next.getBooleanExtra("closeActivityFlag", false));
    }
}
