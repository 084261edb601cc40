/*
 * Drives the health-data home screen end to end under Robolectric, against an ApiServer that is
 * started once for the class and stopped after it. The single test logs in and seeds two readings.
 * One is a blood pressure sent through the app's own upload call, the other a pulse test written
 * straight onto the server. It then opens the screen through its ARouter path and waits until the
 * list holds three rows. Finally it checks the abnormal-value count and flags and each row's
 * latest value, and that tapping the oxygen row starts the pulse and oxygen history on its oxygen
 * tab.
 */
package com.pelnoro.healthy.healthdata;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMonitorModel;
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData;
import com.pelnoro.healthy.healthy.healthydata.history.PulseAndOxygenActivity;
import com.pelnoro.healthy.healthyData.HealthyDataActivity;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The health-data home: the user's abnormal values of the last 30 days and the latest reading of each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HealthDataHomeTest {
    private static final String MOBILE = "13800007001";
    /**
     * Shared by the class's tests: assigned in startServer before any test runs and stopped in
     * stopServer after the last.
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

    @Test
    public void showsAbnormalValuesAndRecentReadingsAndOpensTheirReports() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Read after logIn, because the seeded readings and the server queries below are all keyed
        // by this user's id.
        String userId = UserDataManager.get().getUserInfo().userId;
        // a high blood pressure synced from a monitor, then a pulse test of the drug box with low oxygen
        RequestUploadData reading = new RequestUploadData();
        reading.setSbp("150");
        reading.setDbp("80");
        reading.setPulse("70");
        // The upload time is the current minute as "yyyy-MM-dd HH:mm", so the reading falls on
        // today and the pressure row later shows 今天.
        reading.setUpTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        // Both callbacks are empty and the upload completes asynchronously, so the test learns of
        // its arrival by polling the server on the next line instead.
        BPMonitorModel.requestUploadBPData("dev-1", "vr_product_bpm", reading.getUpTime(), 2,
                Collections.singletonList(reading), new DataNetResponse<JsonObjectData>() {
                    @Override
                    public void errorResponse(int code, String msg) {
                    }

                    @Override
                    public void dataResponse(int code, JsonObjectData data) {
                    }
                });
        // Without this wait the home screen could fetch its data before the upload lands and show
        // no pressure row.
        runUntil(() -> server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE).size() == 1);
        // The last two arguments are the pulse rate 72 and the oxygen 93, the values the pulse and
        // oxygen rows are asserted to show below.
        server.healthData.addPulse(userId, Arrays.asList("120", "140", "130"), 72, 93);

        ARouter.getInstance().build("/Healthy/Data/Home").navigation();
        // openNextStarted hands back the activity that the ARouter navigation just started, here
        // cast to the health-data screen.
        HealthyDataActivity screen = (HealthyDataActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = screen.findViewById(R.id.dataRv);
        assertEquals("健康数据", ((TextView) screen.findViewById(R.id.tv_top_bar_title)).getText().toString());
        // The rows fill in after the screen's own request returns; three means pressure, oxygen
        // and pulse have all arrived.
        runUntil(() -> rows.getChildCount() == 3);

        // two abnormal values: the pressure is high, the oxygen low; the pulse itself is normal
        assertEquals("2", ((TextView) screen.findViewById(R.id.exceptionNumTv)).getText().toString());
        // The description carries the same count of 2 as the number above it.
        assertEquals("近30天异常值2项", ((TextView) screen.findViewById(R.id.exceptionDescTv)).getText().toString());
        LinearLayout flags = screen.findViewById(R.id.exceptionFlagLayout);
        // One flag view per abnormal value, so two children; index 0 holds the pressure flag and
        // index 1 the oxygen flag.
        assertEquals(2, flags.getChildCount());
        assertEquals("血压偏高", ((TextView) flags.getChildAt(0).findViewById(R.id.highPressureFlagTv)).getText().toString());
        assertEquals("血氧偏低", ((TextView) flags.getChildAt(1).findViewById(R.id.oxygenExcepFlagTv)).getText().toString());
        // side by side, each as wide as its text
        assertTrue(flags.getChildAt(0).getWidth() > 0 && flags.getChildAt(1).getWidth() > 0);

        // rows in the screen's order: pressure, oxygen, pulse, each with today's reading
        View pressure = rows.getChildAt(0);
        assertEquals("150", ((TextView) pressure.findViewById(R.id.highPressureTv)).getText().toString());
        assertEquals("80", ((TextView) pressure.findViewById(R.id.lowPressureTv)).getText().toString());
        assertEquals("今天", ((TextView) pressure.findViewById(R.id.flagTv)).getText().toString());
        View oxygen = rows.getChildAt(1);
        assertEquals("93", ((TextView) oxygen.findViewById(R.id.oxygenTv)).getText().toString());
        assertEquals("72", ((TextView) rows.getChildAt(2).findViewById(R.id.pulseRateTv)).getText().toString());

        // the oxygen row opens the pulse and oxygen history on its oxygen tab
        oxygen.performClick();
        // The click starts the activity immediately, so the intent is already recorded;
        // getNextStartedActivity takes it off the application's queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PulseAndOxygenActivity.class.getName(), next.getComponent().getClassName());
        // The tabType extra is what selects the oxygen tab on the history screen.
        assertEquals("oxygen", next.getStringExtra("tabType"));
    }
}
