package com.pelnoro.healthy.bp;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.omron.lib.OMRONLib;
import com.omron.lib.model.BPData;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BloodPressureMonitorHomeActivity;
import com.pelnoro.healthy.bpMonitor.GetBPMDataGuideActivity;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;
import standin.server.HealthDataApi;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Readings: syncing through the guide reads the bound monitor's readings, uploads each by /iot/dataUp, and the screen
 * shows the day's newest one from /bpm/page.
 */
@RunWith(RobolectricTestRunner.class)
public class BPMSyncTest {
    private static final String MOBILE = "13800011002";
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
    public void syncUploadsTheMonitorsReadings() throws Exception {
        // The category, brand and product must be registered on the server before the device can
        // be bound to the product.
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        server.hwcenter.addBrand("category_bpm", "omron", "欧姆龙");
        server.hwcenter.addProduct("omron", "omron_u32j", "U32J", "");
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        server.hwcenter.bind(user, "omron_u32j", "u32j-7", "00:5F:BF:00:00:07", "");
        long now = System.currentTimeMillis();
        // The monitor holds two readings, 60 s and 30 s old, so 142/91 is the newer one and is the
        // one the home screen should end up showing.
        OMRONLib.getInstance().setMonitor(new OMRONLib.Monitor("U32J-7", "u32j-7", "00:5F:BF:00:00:07", Arrays.asList(
                new BPData(128, 82, 70, 0, 1, 0, now - 60_000), new BPData(142, 91, 76, 1, 0, 0, now - 30_000))));
        // The extras the home screen is opened with give the same id, product and MAC as the
        // server binding and the monitor.
        BindDeviceData device = new BindDeviceData(new JSONObject().put("deviceId", "u32j-7")
                .put("productCode", "omron_u32j").put("productName", "欧姆龙").put("productModel", "U32J")
                .put("categoryCode", "category_bpm").put("macAddress", "00:5F:BF:00:00:07"));

        ARouter.getInstance().build("/Devices/GetBloodPressure").withSerializable("bindDeviceData", device).navigation();
        // ARouter only records the start here; the recorded intent is then used to build the
        // screen with a controller.
        Intent homeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BloodPressureMonitorHomeActivity> controller =
                Robolectric.buildActivity(BloodPressureMonitorHomeActivity.class, homeIntent).setup();
        BloodPressureMonitorHomeActivity home = controller.get();

        // sync: the guide's "got" comes back and the monitor's readings go up as synced ones
        home.findViewById(R.id.syncDataBtn).performClick();
        // The sync button opens the guide for a result, and the guide is built from that same
        // intent.
        ShadowActivity.IntentForResult toGuide = shadowOf(home).getNextStartedActivityForResult();
        Activity guide = Robolectric.buildActivity(GetBPMDataGuideActivity.class,
                toGuide.intent).setup().get();
        guide.findViewById(R.id.syncDataBtn).performClick();
        // The guide's result code and data are delivered to home as the answer to the request it
        // made.
        shadowOf(home).receiveResult(toGuide.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        // The wait ends once both monitor readings are stored for this user.
        AppTestSupport.runUntil(() -> server.healthData.readings(user.userId, HealthDataApi.BLOOD_PRESSURE).size() == 2);
        List<HealthDataApi.Reading> stored = server.healthData.readings(user.userId, HealthDataApi.BLOOD_PRESSURE);
        // Index 1 is the 142 reading, so the server keeps the readings in the monitor's time
        // order.
        assertEquals("142", stored.get(1).value("sbp"));
        assertEquals("u32j-7", stored.get(1).deviceId);
        // A synced reading carries type 2 and the monitor's device id, while a reading typed by
        // hand is stored with type 1.
        assertEquals(2, stored.get(1).upType);

        // back on the screen: the day's newest reading is shown
        controller.pause().resume();
        // The null check comes before the cast, and the wait holds until the systolic field shows
        // the newest value, 142.
        AppTestSupport.runUntil(() -> home.findViewById(R.id.hBPTv) != null
                && "142".equals(((TextView) home.findViewById(R.id.hBPTv)).getText().toString()));
        assertEquals("91", ((TextView) home.findViewById(R.id.lBPTv)).getText().toString());
    }
}
