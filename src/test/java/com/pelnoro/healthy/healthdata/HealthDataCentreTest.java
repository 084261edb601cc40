package com.pelnoro.healthy.healthdata;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.MyDeviceActivity;
import com.pelnoro.healthy.healthy.healthydata.HealthyDataCenterActivity;
import com.pelnoro.healthy.healthy.healthydata.history.PulseAndOxygenActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The health data centre: the medication trend and the last pulse measurement, its way to a pulse test and to the history. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataCentreTest {
    private static final String MOBILE = "13800007002";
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
    public void showsTrendAndLastPulseAndOpensKitAndHistory() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        // the reminder records: half of yesterday's doses taken, all of today's
        LocalDate today = LocalDate.now();
        java.util.Map<LocalDate, Integer> taken = new java.util.HashMap<>();
        taken.put(today.minusDays(1), 50);
        taken.put(today, 100);
        server.healthData.medicationRecords = (user, day) -> user.equals(userId) ? taken.get(day) : null;
        server.healthData.addPulse(userId, System.currentTimeMillis() - 3_600_000, Arrays.asList("90", "100"), 66, 99);
        HealthDataApi.Pulse last = server.healthData.addPulse(userId, Arrays.asList("120", "180", "140", "110"), 78, 97);

        ARouter.getInstance().build("/Healthy/Data").navigation();
        HealthyDataCenterActivity screen = (HealthyDataCenterActivity) AppTestSupport.openNextStarted();
        TextView avgPulse = screen.findViewById(R.id.avgPulseTv);
        runUntil(() -> "78".equals(avgPulse.getText().toString()));

        // the last measurement: its averages, its time and its wave
        assertEquals("97", ((TextView) screen.findViewById(R.id.avgOxygenTv)).getText().toString());
        assertEquals("上次检测 " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(last.time)),
                ((TextView) screen.findViewById(R.id.timeTv)).getText().toString());
        LineDataSet wave = (LineDataSet) ((LineChart) screen.findViewById(R.id.pulseLineChart)).getData().getDataSetByIndex(0);
        assertEquals(4, wave.getEntryCount());
        assertEquals(180f, wave.getEntryForIndex(1).getY(), 0f);

        // the trend: one point a day with records, in percent
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notifyDataLayout).getVisibility());
        LineDataSet trend = (LineDataSet) ((LineChart) screen.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        assertEquals(2, trend.getEntryCount());
        assertEquals(50f, trend.getEntryForIndex(0).getY(), 0f);
        assertEquals(100f, trend.getEntryForIndex(1).getY(), 0f);

        // no drug box connected: "take the pulse" opens the device kit; the history button the pulse history
        screen.findViewById(R.id.takePulseBtn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyDeviceActivity.class.getName(), next.getComponent().getClassName());
        screen.findViewById(R.id.showHistory).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PulseAndOxygenActivity.class.getName(), next.getComponent().getClassName());
    }
}
