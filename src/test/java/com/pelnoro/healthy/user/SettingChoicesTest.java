/*
 * Walks through several settings in one test, sharing one settings screen and the app's "setting"
 * preferences. The auto-download choice starts at Wi-Fi only and is changed to never, where a
 * newly found release is not downloaded. It is then changed to Wi-Fi and mobile, where the next
 * check saves the package. The test then checks the do-not-disturb switch, which starts on and
 * stores false after one tap. Last it checks about us, whose logo starts the step screen only once
 * the app is flagged debuggable.
 */
package com.pelnoro.healthy.user;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.message.setting.MessageSettingActivity;
import com.pelnoro.healthy.stepUtil.StepUtil;
import com.pelnoro.healthy.user.setting.AboutUsActivity;
import com.pelnoro.healthy.user.setting.KotlinStudyActivity;
import com.pelnoro.healthy.user.setting.SettingActivity;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' choices: auto-download (stored, shown, and deciding whether a found version downloads by itself),
 * message settings' "do not disturb", and about us with its step screen for debug builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingChoicesTest {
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
    public void choicesAreStoredAndAboutUsShowsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/User/SystemSet").navigation();
        SettingActivity settings = (SettingActivity) AppTestSupport.openNextStarted();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_top_bar_title)).getText().toString());
        TextView status = settings.findViewById(R.id.tv_auto_download_status);
        // Wi-Fi only is the status shown before any choice is made.
        assertEquals(app.getString(R.string.only_wifi), status.getText().toString());

        settings.findViewById(R.id.ll_auto_download_setting).performClick();
        runUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("autoDownloadSet") != null);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("autoDownloadSet");
        // The dialog opens with the current choice, Wi-Fi only, already checked.
        assertTrue(((CheckBox) dialog.getView().findViewById(R.id.cb_only_wifi)).isChecked());
        dialog.getView().findViewById(R.id.ll_never).performClick();
        assertEquals(app.getString(R.string.never), status.getText().toString());
        assertTrue(((CheckBox) dialog.getView().findViewById(R.id.cb_never)).isChecked());
        // The never choice is stored as 3 under "autoDownloadStatus"; Wi-Fi and mobile is stored
        // as 2 further down.
        assertEquals(3, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("autoDownloadStatus", 0));

        // a newer release turns up: "never" leaves it alone
        server.account.releaseVersion = "v1.0.2";
        // A 1000-byte package lets the later download be checked by its length alone.
        server.settings.publishPackage("v1.0.2", new byte[1000]);
        // The check is started directly, so only the stored choice of never decides whether the
        // found release downloads.
        SettingManager.get().checkNewVersion();
        runUntil(SettingManager.get()::hasNewVersion);
        // A real sleep plus one second of looper time give any download that did start the chance
        // to write its file before the absence is asserted. The download status LiveData must
        // still read 0.
        Thread.sleep(500);
        AppTestSupport.runFor(Duration.ofSeconds(1));
        File apk = new File(SettingManager.get().getNewVerApk());
        assertFalse(apk.exists());
        assertEquals(0, (int) SettingManager.get().getNewVerDownloadStatus().getValue());

        // Wi-Fi and mobile: on the mobile network the next check downloads it
        dialog.getView().findViewById(R.id.ll_wifi_and_gprs).performClick();
        assertEquals(app.getString(R.string.wifi_and_gprs), status.getText().toString());
        // The same click updates both the status text and the stored value.
        assertEquals(2, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("autoDownloadStatus", 0));
        // On the mobile connection only the Wi-Fi and mobile choice allows this check to download;
        // the saved file holds the 1000 bytes published above.
        SettingManager.get().checkNewVersion();
        runUntil(apk::exists);
        assertEquals(1000, apk.length());
        dialog.dismiss();

        // message settings: "do not disturb" is on until turned off, and stored
        settings.findViewById(R.id.ll_message_setting).performClick();
        MessageSettingActivity messageSet = (MessageSettingActivity) AppTestSupport.openNextStarted();
        CheckBox undisturbed = messageSet.findViewById(R.id.cb_undisturbed);
        assertTrue(undisturbed.isChecked());
        assertEquals("已开启", ((TextView) messageSet.findViewById(R.id.tv_receive_notification_status)).getText().toString());
        undisturbed.performClick();
        // One tap unchecks the switch and writes false under "messageUndisturbed". Reading with a
        // default of true proves the key was actually written, not just missing.
        assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("messageUndisturbed", true));

        // about us: the version; the logo does nothing in a release build, in a debug build it opens the steps
        settings.findViewById(R.id.ll_about_setting).performClick();
        AboutUsActivity aboutUs = (AboutUsActivity) AppTestSupport.openNextStarted();
        assertEquals("药联健康 V1.0.0", ((TextView) aboutUs.findViewById(R.id.tv_app_name_version)).getText().toString());
        aboutUs.findViewById(R.id.iv_logo).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Setting FLAG_DEBUGGABLE on the shared ApplicationInfo makes the next logo click behave
        // as in a debug build, without rebuilding the screen.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Today's stored step count of 4321 is what the step screen shows in its step text.
        StepUtil.setTodayStep(app, 4321);
        aboutUs.findViewById(R.id.iv_logo).performClick();
        KotlinStudyActivity study = (KotlinStudyActivity) AppTestSupport.openNextStarted();
        assertEquals("4321", ((TextView) study.findViewById(R.id.stepTv)).getText().toString());
    }
}
