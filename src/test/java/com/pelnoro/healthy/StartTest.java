/*
 * Walks a first start end to end: SplashActivity is built against the ApiServer, the test waits
 * for its location request and answers it, clicks agree in the consent dialog, advances the main
 * looper's clock and reads the next started intent. Each step waits with runUntil because the
 * splash moves on only after network answers that arrive on other threads. The test expects
 * consent to be saved in healthy_sp and code login to be opened without the splash finishing.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;

import com.pelnoro.healthy.login.LoginSmsCodeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start of a new user: version check, location permission, consent, then code login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void newUserAgreesAndIsSentToCodeLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // the version check answered "no newer version", so the screen asks for the location permission
        runUntil(() -> shadow.getLastRequestedPermission() != null);
        // 200 is the request code the splash used; the same code is passed back so its result
        // handler treats this as its own request.
        assertEquals(200, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric gives no permission answer by itself, so the grant is recorded on the shadow
        // application and the callback is called directly.
        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("ProtocolAndSecretDialog") != null);
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("ProtocolAndSecretDialog");
        consent.getView().findViewById(R.id.tv_agree).performClick();
        assertTrue(app.getSharedPreferences("healthy_sp", Context.MODE_PRIVATE).getBoolean("isAgreedProtocol", false));

        // no stored login and one-key login unavailable: code login opens after the splash's 3 s
        runFor(Duration.ofSeconds(3));
        // Returns null when nothing was started, which would fail the test at getComponent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
    }
}
