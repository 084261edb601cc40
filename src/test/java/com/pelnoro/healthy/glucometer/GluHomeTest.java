package com.pelnoro.healthy.glucometer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;
import com.sinocare.multicriteriasdk.MulticriteriaSDKManager;
import com.sinocare.multicriteriasdk.StandInMeter;
import com.sinocare.multicriteriasdk.bean.SnDataEaka;
import com.sinocare.multicriteriasdk.entity.SampleType;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.ApiServer;
import standin.server.HealthDataApi;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Glucose home: on opening, the bound meter connects, hands over its stored readings, each goes up by /iot/dataUp
 * and the meter's memory is cleared; the screen then shows the last reading against its target and that day's chart
 * from /bgm/recent.
 * Ketone tests are not glucose readings and stay out. Coming back to the screen, a reading taken while connected goes
 * up once. The help button opens the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GluHomeTest {
    private static final String MOBILE = "13800012001";
    private static final String MAC = "C0:26:DA:00:12:01";
    /** A reading's time of day, with its seconds even when they are 0 (LocalTime.toString leaves them out). */
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SnDataEaka reading(String sampleType, float value, String testTime) {
        SnDataEaka r = new SnDataEaka();
        r.setSampleType(new SampleType(sampleType));
        if (sampleType.equals("0001")) {
            r.setGlucose(value);
        } else {
            r.setKetResult(value);
        }
        r.setTestTime(testTime);
        return r;
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static ActivityController<BloodGlucoseHomeActivity> open(BindDeviceData device) {
        ARouter.getInstance().build("/Devices/Glucometer/Home").withSerializable("bindDeviceData", device).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BloodGlucoseHomeActivity.class, intent).setup();
    }

    @Test
    public void meterReadingsAreUploadedAndTheLastIsShown() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        String yesterday = LocalDate.now().minusDays(1).toString();
        StandInMeter meter = new StandInMeter("BDE_WEIXIN_TTM", MAC);
        meter.addHistory(reading("0001", 5.6f, yesterday + " 07:05:00"));
        meter.addHistory(reading("0003", 0.4f, yesterday + " 19:00:00"));
        meter.addHistory(reading("0001", 9.1f, yesterday + " 19:20:00"));
        MulticriteriaSDKManager.setStandInMeter(meter);
        BindDeviceData device = new BindDeviceData(new JSONObject().put("deviceId", MAC).put("macAddress", MAC)
                .put("productCode", "sino_anwen_air").put("productName", "安稳+Air").put("snCode", "3Q0012001"));
        ActivityController<BloodGlucoseHomeActivity> first = open(device);
        Activity home = first.get();

        // the stored glucose readings go up as the meter's (the ketone test is no glucose value), the meter is
        // cleared, the last one is shown against its target
        AppTestSupport.runUntil(() -> meter.getHistory().isEmpty() && "9.1".equals(text(home, R.id.valueTv)));
        List<HealthDataApi.Reading> stored = server.healthData.readings(user.userId, HealthDataApi.BLOOD_SUGAR);
        assertEquals(Arrays.asList("5.6", "9.1"), stored.stream().map(r -> r.value("glyx")).collect(Collectors.toList()));
        assertEquals(MAC, stored.get(1).deviceId);
        assertEquals(2, stored.get(1).upType);
        assertEquals("晚餐后 19:20 | 目标: 3.9 - 7.8", text(home, R.id.targetTv));
        assertEquals(yesterday.replace("-", "."), text(home, R.id.timeTv));
        // that day's chart: a bar for each time measured
        IBarDataSet bars = ((BarChart) home.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        assertEquals(2, bars.getEntryCount());
        assertEquals(5.6f, bars.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(9.1f, bars.getEntryForIndex(1).getY(), 0.001f);

        // back and in again: a reading taken now goes up once and becomes the last
        first.pause().stop().destroy();
        ActivityController<BloodGlucoseHomeActivity> second = open(device);
        Activity again = second.get();
        meter.measure(reading("0001", 6.2f, LocalDate.now() + " " + LocalTime.now().format(SECONDS)));
        AppTestSupport.runUntil(() -> "6.2".equals(text(again, R.id.valueTv)));
        Thread.sleep(300); // a second upload of the same reading would have landed by now
        assertEquals(3, server.healthData.readings(user.userId, HealthDataApi.BLOOD_SUGAR).size());

        // the home is recreated (e.g. the screen turns): a reading taken then still goes up once
        Activity turned = second.recreate().get();
        meter.measure(reading("0001", 6.8f, LocalDate.now() + " " + LocalTime.now().format(SECONDS)));
        AppTestSupport.runUntil(() -> "6.8".equals(text(turned, R.id.valueTv)));
        Thread.sleep(300); // a second upload of the same reading would have landed by now
        assertEquals(4, server.healthData.readings(user.userId, HealthDataApi.BLOOD_SUGAR).size());

        turned.findViewById(R.id.helpBtn).performClick();
        assertEquals(GetBloodGlucoseDataGuideActivity.class, AppTestSupport.openNextStarted().getClass());
    }
}
