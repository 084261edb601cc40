/*
 * Sets the ApiServer to announce a forced release before any splash is built, then checks that the
 * splash shows the NewVersionDialog and goes no further even after five seconds. A second test
 * feeds NewVersionData release strings directly and checks how they compare with the running
 * version.
 */
package com.pelnoro.healthy;

import com.pelnoro.healthy.user.setting.NewVersionData;
import com.pelnoro.healthy.user.setting.SettingManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version gate of the start: a forced update blocks it; versions compare number by number. */
@RunWith(RobolectricTestRunner.class)
public class VersionGateTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.account.releaseVersion = "v1.0.10";
        server.account.releaseForced = true;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void forcedUpdateBlocksTheStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("NewVersionDialog") != null);
        // Five seconds, more than the three-second splash delay the other start tests advance, so
        // any delayed step would have run.
        runFor(Duration.ofSeconds(5));

        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("ProtocolAndSecretDialog"));
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(SettingManager.get().hasNewVersion());
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // the app is 1.0.0
        assertTrue(release("v1.0.10").hasNewVersion());
        // Compared number by number: 1.1 beats 1.0.0 at the second number, 1.0.10 at the third
        // with 10 > 0, while 0.9.99 loses at the first with 0 < 1; the empty string counts as not
        // newer.
        assertTrue(release("v1.1").hasNewVersion());
        assertFalse(release("v1.0.0").hasNewVersion());
        assertFalse(release("v0.9.99").hasNewVersion());
        assertFalse(release("").hasNewVersion());
    }

    private static NewVersionData release(String version) throws Exception {
        // force is given as the string 0; only the version varies between these checks.
        return new NewVersionData(new JSONObject().put("version", version).put("force", "0"));
    }
}
