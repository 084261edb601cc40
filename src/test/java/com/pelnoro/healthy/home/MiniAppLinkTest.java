package com.pelnoro.healthy.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini-app link (here in a push message) fetches the mini app's package named by /common/appletList and starts
 * it; a package already there at the server's version is started as it is, a newer version is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppLinkTest {
    private static final String APP_ID = "__UNI__A1B2C3";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What a push with the link starts: the home, the link in its messageBody. */
    private static Intent linkIntent(String linkUrl) throws Exception {
        ARouter.getInstance().build("/Healthy/Home")
                .withString("messageBody", new JSONObject().put("extra", new JSONObject().put("linkUrl", linkUrl)).toString())
                .navigation();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MainActivity openLink(String linkUrl) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, linkIntent(linkUrl)).setup().get();
    }

    private static String installed() throws Exception {
        File wgt = new File(Environment.getExternalStorageDirectory(), "PelnoRoHealthy/" + APP_ID + ".wgt");
        return new String(Files.readAllBytes(wgt.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void miniAppIsFetchedOnceAVersionAndStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = "uniondrughealthy://MiniProgram?appid=" + APP_ID.toLowerCase() + "&path=pages/index";
        server.home.publishApplet(APP_ID, "健康测评", "1.0.0", "package 1.0.0".getBytes(StandardCharsets.UTF_8));
        AppTestSupport.logIn(server, "13800003006");

        // storage is asked for first; once granted the package is fetched and the mini app started
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, linkIntent(link)).setup();
        MainActivity home = first.get();
        assertEquals(999, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        runUntil(() -> Integer.valueOf(MiniAppState.APP_OPENED).equals(home.miniAppViewModel.getMiniAppState().getValue()));
        assertEquals("package 1.0.0", installed());

        // the same version is not fetched again (the server's bytes changed, the installed package did not)
        server.home.publishApplet(APP_ID, "健康测评", "1.0.0", "package 1.0.0 rebuilt".getBytes(StandardCharsets.UTF_8));
        MainActivity again = openLink(link);
        runUntil(() -> Integer.valueOf(MiniAppState.APP_OPENED).equals(again.miniAppViewModel.getMiniAppState().getValue()));
        assertEquals("package 1.0.0", installed());

        // a newer version replaces it
        server.home.publishApplet(APP_ID, "健康测评", "1.1.0", "package 1.1.0".getBytes(StandardCharsets.UTF_8));
        MainActivity newer = openLink(link);
        runUntil(() -> Integer.valueOf(MiniAppState.APP_OPENED).equals(newer.miniAppViewModel.getMiniAppState().getValue()));
        assertEquals("package 1.1.0", installed());

        // a mini app the server does not know; the home is single in its task, so the link reaches the open one
        Intent unknown = linkIntent("uniondrughealthy://MiniProgram?appid=__UNI__NONE");
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(unknown.getComponent(), 0).launchMode);
        first.newIntent(unknown);
        runUntil(() -> "未找到对应页面".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(MiniAppState.APP_ERROR), home.miniAppViewModel.getMiniAppState().getValue());

        // a link with a bare flag in its query still starts the mini app
        first.newIntent(linkIntent(link + "&debug"));
        runUntil(() -> Integer.valueOf(MiniAppState.APP_OPENED).equals(home.miniAppViewModel.getMiniAppState().getValue()));
    }
}
