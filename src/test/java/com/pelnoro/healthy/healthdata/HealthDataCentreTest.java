/*
 * Checks the health data centre screen against data put on the local ApiServer: daily medication
 * percentages, two pulse measurements and a drug box bound to the user. The test reads the last
 * pulse's averages, time and wave and the medication trend. It then checks which activity each
 * button starts, first while the box is not connected and again after MainActivity has connected
 * it. opensOnClick reports the class name of the activity a click starts, as Robolectric records
 * it.
 */
package com.pelnoro.healthy.healthdata;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.MyDeviceActivity;
import com.pelnoro.healthy.drugBox.TakeThePulseActivity;
import com.pelnoro.healthy.healthy.healthydata.HealthyDataCenterActivity;
import com.pelnoro.healthy.healthy.healthydata.history.PulseAndOxygenActivity;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.uniondrugbox.DrugBoxProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health data centre: the medication trend and the last pulse measurement; "take the pulse" opens the device
 * kit while no drug box is connected and the pulse test once the box is; the history button opens the history.
 */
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
    public void showsTrendAndLastPulseAndOpensKitTestOrHistory() throws Exception {
        // a phone with Bluetooth, the user's bound box switched on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Permissions are granted and Bluetooth switched on so that the home screen can later find
        // and connect the box.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The drug box provider is given the application before any screen tries to connect.
        DrugBoxProvider.INSTANCE.init(RuntimeEnvironment.getApplication());
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:70:02");
        box.switchOn();
        // The box is bound to this mobile on the server before logging in.
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        // the reminder records: half of yesterday's doses taken, all of today's
        LocalDate today = LocalDate.now();
        Map<LocalDate, Integer> taken = new HashMap<>();
        taken.put(today.minusDays(1), 50);
        taken.put(today, 100);
        // Gives a percentage only for the logged-in user's yesterday and today and null otherwise,
        // so the trend has exactly two days.
        server.healthData.medicationRecords = (user, day) -> user.equals(userId) ? taken.get(day) : null;
        // An older measurement one hour back. The one added after it is kept as last, and its time
        // and values are checked below.
        server.healthData.addPulse(userId, System.currentTimeMillis() - 3_600_000, Arrays.asList("90", "100"), 66, 99);
        HealthDataApi.Pulse last = server.healthData.addPulse(userId, Arrays.asList("120", "180", "140", "110"), 78, 97);

        ARouter.getInstance().build("/Healthy/Data").navigation();
        HealthyDataCenterActivity screen = (HealthyDataCenterActivity) AppTestSupport.openNextStarted();
        TextView avgPulse = screen.findViewById(R.id.avgPulseTv);
        // 78 is the last measurement's average pulse; the screen is treated as loaded once it
        // shows.
        runUntil(() -> "78".equals(avgPulse.getText().toString()));

        // the last measurement: its averages, its time and its wave
        assertEquals("97", ((TextView) screen.findViewById(R.id.avgOxygenTv)).getText().toString());
        // The expected text uses minute precision in the default time zone, matching the screen's
        // format.
        assertEquals("上次检测 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last.time)),
                ((TextView) screen.findViewById(R.id.timeTv)).getText().toString());
        LineDataSet wave = (LineDataSet) ((LineChart) screen.findViewById(R.id.pulseLineChart)).getData().getDataSetByIndex(0);
        assertEquals(4, wave.getEntryCount());
        // The wave plots the measurement's values in order, and index 1 is the second one, 180.
        assertEquals(180f, wave.getEntryForIndex(1).getY(), 0f);

        // the trend: one point a day with records, in percent
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notifyDataLayout).getVisibility());
        LineDataSet trend = (LineDataSet) ((LineChart) screen.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        // One point per day with records: 50 for yesterday, then 100 for today.
        assertEquals(2, trend.getEntryCount());
        assertEquals(50f, trend.getEntryForIndex(0).getY(), 0f);
        assertEquals(100f, trend.getEntryForIndex(1).getY(), 0f);

        // not connected yet: the device kit; the history button: the pulse history
        assertEquals(MyDeviceActivity.class.getName(), opensOnClick(screen, R.id.takePulseBtn));
        assertEquals(PulseAndOxygenActivity.class.getName(), opensOnClick(screen, R.id.showHistory));

        // the home connects the box: now the pulse test
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main looper is advanced in 100 ms steps, with short sleeps so other threads can run,
        // and the loop gives up after 30 seconds of wall time.
        long end = System.currentTimeMillis() + 30_000;
        while (!box.isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(box.isConnected());
        // One more second of looper time lets the screen react to the connection. Activities
        // started so far are then cleared so that the next check sees only the one the click
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(TakeThePulseActivity.class.getName(), opensOnClick(screen, R.id.pulseTryNowBtn));
    }

    private static String opensOnClick(HealthyDataCenterActivity screen, int button) {
        screen.findViewById(button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the oldest recorded start not yet taken, and null is
        // returned when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }
}
