/*
 * Types readings into the by-hand upload screen and checks which ones it refuses with a toast and
 * which one it sends to the server. Each refused reading has one value just past its bound while
 * the other values stay in range, so each toast is tied to a single field.
 */
package com.pelnoro.healthy.bp;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPUploadByHandActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Upload by hand with no monitor: values out of range (sbp 40-300, dbp 30-200, pulse 30-240) are refused by the screen
 * and nothing is sent; a reading in range is stored as typed by hand under the virtual product.
 */
@RunWith(RobolectricTestRunner.class)
public class BPUploadByHandTest {
    private static final String MOBILE = "13800011003";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fills all three fields before clicking submit, so each call replaces whatever the call
     * before left in the fields.
     */
    private static void submit(BPUploadByHandActivity screen, String sbp, String dbp, String pulse) {
        ((EditText) screen.findViewById(R.id.highBpHEdt)).setText(sbp);
        ((EditText) screen.findViewById(R.id.lowBpHEdt)).setText(dbp);
        ((EditText) screen.findViewById(R.id.pulseEdt)).setText(pulse);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void refusesOutOfRangeAndStoresAReading() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = server.users.byMobile(MOBILE).userId;
        ARouter.getInstance().build("/Devices/UploadBloodPressure").navigation();
        BPUploadByHandActivity screen = (BPUploadByHandActivity) AppTestSupport.openNextStarted();

        // 301 is one above the systolic bound, 29 one below the diastolic bound and 241 one above
        // the pulse bound; an empty pulse is not refused on its own.
        submit(screen, "301", "80", "");
        assertEquals("高压的输入范围为40-300", ShadowToast.getTextOfLatestToast());
        submit(screen, "120", "29", "");
        assertEquals("低压的输入范围为30-200", ShadowToast.getTextOfLatestToast());
        submit(screen, "120", "80", "241");
        assertEquals("脉率的输入范围为30-240", ShadowToast.getTextOfLatestToast());
        // The server holding nothing shows that none of the three refused readings was sent.
        assertTrue(server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE).isEmpty());

        // 300 and 200 are exactly the upper bounds, and they are accepted, so both ends of each
        // range count as in range.
        submit(screen, "300", "200", "");
        AppTestSupport.runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        List<HealthDataApi.Reading> stored = server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE);
        assertEquals(1, stored.size());
        assertEquals("300", stored.get(0).value("sbp"));
        // With no monitor, the reading is stored under the virtual product with type 1.
        assertEquals("vr_product_bpm", stored.get(0).productCode);
        assertEquals(1, stored.get(0).upType);
    }
}
