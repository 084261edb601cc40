/*
 * Checks the manual version check in settings and the download it starts. At class start the
 * server gets a newer release and a 3 MiB package of seeded random bytes, served at 1 MiB per
 * second. The download therefore takes about three seconds, and its progress can be caught part
 * way. The test taps the check, reads the "NewVersionDialog", taps upgrade and watches the
 * progress. It then waits for the install prompt, compares the saved file byte for byte, and taps
 * install to reach the unknown-sources setting.
 */
package com.pelnoro.healthy.user;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.setting.SettingActivity;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings: a manual check finds a new version, and its dialog downloads the package with its progress. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionDownloadTest {
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes, which the dialog shows as "3M/3M".
     */
    private static final byte[] PACKAGE = new byte[3 * 1024 * 1024];
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // A fixed seed gives the same content on every run. Random bytes make a truncated or
        // reordered download fail the byte comparison.
        new Random(4).nextBytes(PACKAGE);
        server.account.releaseVersion = "v1.0.1";
        server.account.releaseDescription = "修复已知问题";
        server.settings.publishPackage("v1.0.1", PACKAGE);
        // At this rate the 3 MiB body takes about three seconds, which is long enough to catch a
        // progress value strictly between 0 and 100.
        server.settings.downloadBytesPerSecond = 1024 * 1024;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void checkFindsNewVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted so that the package can be written to storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/User/SystemSet").navigation();
        SettingActivity settings = (SettingActivity) AppTestSupport.openNextStarted();

        settings.findViewById(R.id.ll_new_version_check).performClick();
        runUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("NewVersionDialog") != null);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("NewVersionDialog");
        TextView title = dialog.getView().findViewById(R.id.tv_new_ver_title);
        TextView button = dialog.getView().findViewById(R.id.positive);
        assertEquals("发现新版本 v1.0.1", title.getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.getView().findViewById(R.id.tv_new_ver_content)).getText().toString());

        // "立即升级": the package comes from the server with the progress shown, then the dialog offers to install
        ProgressBar progress = dialog.getView().findViewById(R.id.progress_download);
        button.performClick();
        // While the download runs, the title changes, the progress bar shows and the button
        // switches to the background option.
        runUntil(() -> progress.getProgress() > 0 && progress.getProgress() < 100);
        assertEquals("正在下载更新，请耐心等待", title.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("后台升级", button.getText().toString());
        runUntil(() -> title.getText().toString().equals("是否安装新版本v1.0.1"));
        assertEquals(100, progress.getProgress());
        // checkVersion's appSize is the published package's
        assertEquals("3M/3M", ((TextView) dialog.getView().findViewById(R.id.tv_download_size)).getText().toString());
        File apk = new File(SettingManager.get().getNewVerApk());
        assertEquals("v1.0.1.apk", apk.getName());
        assertArrayEquals(PACKAGE, Files.readAllBytes(apk.toPath()));
        // The download folder contains nothing but the new package: no temporary or partial files
        // are left behind.
        assertEquals(Arrays.asList("v1.0.1.apk"), Arrays.asList(apk.getParentFile().list()));

        // "立即安装": without the install permission the app sends the user to grant it
        button.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The app lacks the permission to install packages, so the button opens the system screen
        // for granting it instead of installing.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
    }
}
