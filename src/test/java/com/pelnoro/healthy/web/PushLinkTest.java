package com.pelnoro.healthy.web;

import android.app.Application;
import android.content.Intent;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.util.JPushLinkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.service.JPushMessageReceiver;
import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push notification is opened: its link opens now when someone is logged in, else once the home asks after login. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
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
    public void openedNotificationRoutesToItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // nobody logged in: the link is kept, nothing opens
        String news = AppConfig.getHttpHost() + "/h5/news?id=3";
        open(app, "{\"linkUrl\":\"" + news + "\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // after login the home asks for it: a web link opens in the web page, once
        AppTestSupport.logIn(server, "13800005504");
        JPushLinkManager.get().routeToLinkPathIfHas();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(news, next.getStringExtra("url"));
        JPushLinkManager.get().routeToLinkPathIfHas();
        assertNull(shadowOf(app).getNextStartedActivity());

        // logged in: an app link opens its screen at once
        open(app, "{\"linkUrl\":\"PelnoRoHealthy://User/Message/Home\"}");
        assertEquals("com.pelnoro.healthy.message.MessageActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // a notification without a link only opens the app
        open(app, "{\"msgId\":\"9\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // nor does one with no extras at all
        open(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The push service's broadcast when the user taps a notification. */
    private static void open(Application app, String extras) {
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, "健康提醒")
                .putExtra(JPushMessageReceiver.EXTRA_CONTENT, "您有一条新消息")
                .putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras));
        AppTestSupport.runFor(java.time.Duration.ofMillis(10));
    }
}
