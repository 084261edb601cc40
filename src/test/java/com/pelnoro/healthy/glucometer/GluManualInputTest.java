package com.pelnoro.healthy.glucometer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Manual input with no meter: typing stops above 35 and after one decimal, values outside 1.1-33.3 mmol/L are refused
 * by the screen and nothing is sent; a value in range goes up by /iot/dataUp as typed by hand, with the chosen day and
 * time tag.
 */
@RunWith(RobolectricTestRunner.class)
public class GluManualInputTest {
    private static final String MOBILE = "13800012003";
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
     * Reads a private field declared on the runtime class itself; getDeclaredField does not search
     * superclasses, so a field declared higher up throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Asserts the picker dialog is open before confirming, so a picker that failed to open fails
     * here rather than at the stored values.
     */
    private static void confirmPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Replaces the whole field text and then presses save.
     */
    private static void save(Activity screen, String value) {
        ((EditText) screen.findViewById(R.id.bloodSugarEt)).setText(value);
        screen.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void refusesOutOfRangeAndStoresAReading() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = server.users.byMobile(MOBILE).userId;
        ARouter.getInstance().build("/Devices/Glucometer/DataInput").navigation();
        Activity screen = AppTestSupport.openNextStarted();

        // typing stops above 35 and after one decimal
        EditText value = screen.findViewById(R.id.bloodSugarEt);
        // Trace: "3" is kept, "6" would make 36 (over 35) and is dropped, "." gives "3.", "2"
        // gives "3.2", and "5" would be a second decimal and is dropped.
        for (String key : new String[]{"3", "6", ".", "2", "5"}) {
            value.append(key);
        }
        assertEquals("3.2", value.getText().toString());

        // 1.0 falls just below the lowest accepted value of 1.1.
        save(screen, "1.0");
        assertEquals("血糖值不能低于1.1", ShadowToast.getTextOfLatestToast());
        // 33.4 falls just above the highest accepted value of 33.3.
        save(screen, "33.4");
        assertEquals("血糖值不能高于33.3", ShadowToast.getTextOfLatestToast());
        save(screen, "");
        assertEquals("请先输入您测量得到的血糖值", ShadowToast.getTextOfLatestToast());
        // None of the refused saves may reach the server.
        assertTrue(server.healthData.readings(userId, HealthDataApi.BLOOD_SUGAR).isEmpty());

        // yesterday, before sleep
        LocalDate yesterday = LocalDate.now().minusDays(1);
        screen.findViewById(R.id.dataLayout).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, so the LocalDate month is reduced by one.
        day.set(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        ((TimePickerView) field(screen, "pvCustomDate")).setDate(day);
        confirmPicker();
        // Selecting option index 7 in the time-tag picker is what stores the tag b_sleep checked
        // below.
        screen.findViewById(R.id.timeQuantumLayout).performClick();
        ((OptionsPickerView<?>) field(screen, "optionsPickerView")).setSelectOptions(7, 0, 0);
        confirmPicker();

        // a dosage typed as letters does not stop the save: the reading goes up without it
        ((EditText) screen.findViewById(R.id.dosageEt)).setText("abc");
        // 33.3 is the upper bound itself and is accepted.
        save(screen, "33.3");
        // The upload is asynchronous; its success toast is awaited before the screen is expected
        // to finish.
        AppTestSupport.runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        List<HealthDataApi.Reading> stored = server.healthData.readings(userId, HealthDataApi.BLOOD_SUGAR);
        assertEquals(1, stored.size());
        assertEquals("33.3", stored.get(0).value("glyx"));
        assertEquals("b_sleep", stored.get(0).value("timeTag"));
        // The letters typed as dosage are stored as an empty drugNum instead of blocking the save.
        assertEquals("", stored.get(0).value("drugNum"));
        // The stored epoch milliseconds, converted in the system zone, must fall on the day chosen
        // in the picker.
        assertEquals(yesterday, Instant.ofEpochMilli(stored.get(0).time).atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals("vr_product_bgm", stored.get(0).productCode);
        // A hand-typed reading is stored with upType 1, while the meter upload in the home test is
        // stored with 2.
        assertEquals(1, stored.get(0).upType);
    }
}
