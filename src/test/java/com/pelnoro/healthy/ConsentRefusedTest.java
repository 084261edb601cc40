/*
 * Runs the splash screen under Robolectric and refuses consent: the test grants the location
 * permission, builds SplashActivity, polls the main looper until the fragment tagged
 * ProtocolAndSecretDialog exists, clicks its refuse view, and then expects the activity to be
 * finishing and healthy_sp to hold no true isAgreedProtocol. The ApiServer is started once before
 * the class's tests and stopped after them.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refusing the consent dialog leaves the app, and nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class ConsentRefusedTest {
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
    public void disagreeExits() throws Exception {
        // Granted before the splash is built, so unlike StartTest no permission request is
        // answered here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("ProtocolAndSecretDialog") != null);
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("ProtocolAndSecretDialog");
        consent.getView().findViewById(R.id.tv_not_agree).performClick();

        assertTrue(splash.isFinishing());
        // getBoolean falls back to false, so a key never written passes too; only a stored true
        // fails.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("healthy_sp", Context.MODE_PRIVATE)
                .getBoolean("isAgreedProtocol", false));
    }
}
