package com.pelnoro.healthy.drugbox;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.drugBox.PulseResultActivity;
import com.pelnoro.healthy.drugBox.TakeThePulseActivity;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.findOnTallScreen;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.opened;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runFor;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pulse test from the box centre: no finger for 30 s brings the notice, a finger lifted early interrupts the
 * test, a full 60 s measurement is uploaded and its assessment shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxPulseTest {
    private static final String MOBILE = "13800009031";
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
    public void pulseIsMeasuredUploadedAndAssessed() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:50:33");
        box.switchOn();
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(box::isConnected);

        ARouter.getInstance().build("/Devices/DrugBoxHome").navigation();
        DrugBoxCenterActivity centre = opened(DrugBoxCenterActivity.class);
        // The test waits until the test button is enabled, not only present, before it taps it.
        runUntil(() -> findOnTallScreen(centre, R.id.scTestBox) != null && findOnTallScreen(centre, R.id.scTestBox).isEnabled());
        findOnTallScreen(centre, R.id.scTestBox).performClick();
        TakeThePulseActivity test = opened(TakeThePulseActivity.class);
        assertEquals("请长按药盒功能键", text(test, R.id.stateContent));

        // no finger for 30 s: the notice; "retry" switches the sensor off and on again
        runFor(Duration.ofSeconds(31));
        DialogFragment notice = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("exceptionDialog");
        assertTrue(notice.isVisible());
        notice.getView().findViewById(R.id.retryTv).performClick();
        runUntil(() -> !notice.isVisible());
        // putFinger is retried until it returns true, after the retry has reached the box.
        runUntil(() -> box.putFinger(72, 98));

        // the finger comes off after 10 s: the test is interrupted and nothing is uploaded
        runUntil(() -> "72".equals(text(test, R.id.spTv)) && "98".equals(text(test, R.id.percentTv)));
        assertEquals("测量中", text(test, R.id.stateContent));
        // 10 s of measuring, well short of the full minute.
        runFor(Duration.ofSeconds(10));
        box.liftFinger();
        runUntil(() -> "测量中断".equals(text(test, R.id.stateContent)));
        assertEquals(View.VISIBLE, test.findViewById(R.id.failedLayout).getVisibility());
        String userId = server.users.byMobile(MOBILE).userId;
        // The interrupted measurement left no pulse record on the server.
        assertTrue(server.healthData.pulses(userId).isEmpty());

        // retry: a whole minute's measurement is uploaded and its result opens
        test.findViewById(R.id.retryBtn).performClick();
        runUntil(() -> box.putFinger(58, 93));
        // a whole minute on the sensor (clock time, however slow the machine is), then the upload
        runFor(Duration.ofMillis(StandInDrugBox.MEASURE_MILLIS));
        // The upload comes after the minute, so the server is polled until a record appears.
        runUntil(() -> !server.healthData.pulses(userId).isEmpty());
        HealthDataApi.Pulse pulse = server.healthData.pulses(userId).get(0);
        assertEquals(58, pulse.avgPulse);
        assertEquals(93, pulse.avgOxygen);
        // The upload carries the sample series, which for a full minute holds more than 1000
        // entries.
        assertTrue(pulse.pulseData.size() > 1000);
        runUntil(test::isFinishing);
        PulseResultActivity result = opened(PulseResultActivity.class);
        runUntil(() -> "58".equals(text(result, R.id.prTv)));
        assertEquals("93%", text(result, R.id.spoTv));
        // With 58 and 93, the result screen shows the exception layout, both exception notices and
        // a suggestion naming bradycardia ("心动过缓").
        assertEquals(View.VISIBLE, result.findViewById(R.id.exceptionLayout).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.prExceptionTv).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.spoExceptionTv).getVisibility());
        assertTrue(text(result, R.id.suggestTv).contains("心动过缓"));
    }
}
