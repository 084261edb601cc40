/*
 * Drives the hand-entry upload screen, which is reached from the health-data home's upload button.
 * For each tab, assertRefused types values, taps save and expects the screen's own range message
 * as the latest toast. After the refused pressures the test checks that the server is still empty.
 * It then saves a valid pressure and checks the stored values and upType, the report screen being
 * started and the upload screen finishing. The screen is then reopened on the sugar tab, both
 * sugar bounds are checked, and a reading is saved whose letter-only dosage is dropped.
 */
package com.pelnoro.healthy.healthdata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.report.BPMReportActivity;
import com.pelnoro.healthy.glucometer.detectionReport.DetectionReportActivity;
import com.pelnoro.healthy.healthyData.manualupload.HealthyDataManualUploadActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Readings typed by hand: the screen's own range checks, then the upload and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ManualUploadTest {
    private static final String MOBILE = "13800007003";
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
    public void refusesOutOfRangeValuesAndUploadsPressureAndSugar() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        ARouter.getInstance().build("/Healthy/Data/Home").navigation();
        Activity home = AppTestSupport.openNextStarted();

        // blood pressure: each value out of range is refused before anything is sent
        home.findViewById(R.id.manualUploadBtn).performClick();
        HealthyDataManualUploadActivity upload = (HealthyDataManualUploadActivity) AppTestSupport.openNextStarted();
        // Fragment 0 of the upload adapter is the pressure page; its root view holds the fields
        // and the save button.
        View pressure = upload.getAdapter().getFragmentList().get(0).getView();
        // Fields keep their text between calls, since each call sets only the fields it lists.
        // After the three calls the page holds 145 / 92 / 250, and the pulse set just below turns
        // that into the 145/92/76 asserted at the server.
        assertRefused(pressure, new int[]{R.id.highBpHEdt, R.id.lowBpHEdt, R.id.pulseEdt}, new String[]{"310", "80", ""}, "高压的输入范围为40-300");
        assertRefused(pressure, new int[]{R.id.highBpHEdt, R.id.lowBpHEdt}, new String[]{"145", "25"}, "低压的输入范围为30-200");
        assertRefused(pressure, new int[]{R.id.lowBpHEdt, R.id.pulseEdt}, new String[]{"92", "250"}, "脉率的输入范围为30-240");
        // None of the three refused saves reached the server.
        assertTrue(server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE).isEmpty());

        ((EditText) pressure.findViewById(R.id.pulseEdt)).setText("76");
        pressure.findViewById(R.id.saveBtn).performClick();
        // The save is asynchronous; the success toast marks its completion before the server is
        // read.
        runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        List<HealthDataApi.Reading> pressures = server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE);
        assertEquals(1, pressures.size());
        assertEquals("145/92/76", pressures.get(0).value("sbp") + "/" + pressures.get(0).value("dbp") + "/" + pressures.get(0).value("pulse"));
        assertEquals(1, pressures.get(0).upType);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BPMReportActivity.class.getName(), report.getComponent().getClassName());
        // After a successful save the upload screen finishes itself once the report screen has
        // been started.
        assertTrue(upload.isFinishing());

        // blood sugar on the second tab, with its own checks
        home.findViewById(R.id.manualUploadBtn).performClick();
        // A fresh upload activity, since the previous one is finishing.
        upload = (HealthyDataManualUploadActivity) AppTestSupport.openNextStarted();
        // The tab must be switched before fragment 1's view is read.
        upload.findViewById(R.id.sugarTabTv).performClick();
        View sugar = upload.getAdapter().getFragmentList().get(1).getView();
        // 0.5 is below the lower bound of 1.1 and 34 is above the upper bound of 33.3; each is
        // refused on its own.
        assertRefused(sugar, new int[]{R.id.bloodSugarEt}, new String[]{"0.5"}, "血糖值不能低于1.1");
        assertRefused(sugar, new int[]{R.id.bloodSugarEt}, new String[]{"34"}, "血糖值不能高于33.3");
        // a dosage typed as letters does not stop the save: the reading goes up without it
        ((EditText) sugar.findViewById(R.id.dosageEt)).setText("abc");
        ((EditText) sugar.findViewById(R.id.bloodSugarEt)).setText("7.2");
        sugar.findViewById(R.id.saveBtn).performClick();
        // Wait for the sugar reading to reach the server, as the save is asynchronous.
        runUntil(() -> !server.healthData.readings(userId, HealthDataApi.BLOOD_SUGAR).isEmpty());
        HealthDataApi.Reading glucose = server.healthData.readings(userId, HealthDataApi.BLOOD_SUGAR).get(0);
        assertEquals("7.2", glucose.value("glyx"));
        // The test taps no time tag, so the stored tag is the one the sugar page had selected.
        assertEquals("b_breakfast", glucose.value("timeTag"));
        // The letters typed into the dosage field arrive as an empty drugNum rather than blocking
        // the save.
        assertEquals("", glucose.value("drugNum"));
        // The report screen starts only after the upload returns. The wait uses peek, which leaves
        // the intent in place, and the next line then consumes it.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DetectionReportActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * fields and values are parallel arrays walked by the length of fields, so values needs at
     * least that many entries. Only the latest toast is compared, so the save must raise the
     * expected message itself.
     */
    private static void assertRefused(View page, int[] fields, String[] values, String toast) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) page.findViewById(fields[i])).setText(values[i]);
        }
        page.findViewById(R.id.saveBtn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
