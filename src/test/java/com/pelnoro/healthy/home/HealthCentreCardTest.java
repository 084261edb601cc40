/*
 * Checks that the health centre's reminder and data card opens the right screens. It builds
 * MainActivity directly after login, finds each text with HomeViews.shownText, clicks it and reads
 * the class of the next started activity. The first clicks run with no reminder. The test then
 * creates a reminder through AddtimenotifyModel, waits for its success callback and pauses and
 * resumes the home so the card reloads. It finally checks that 添加提醒 starts the screen for adding a
 * reminder.
 */
package com.pelnoro.healthy.home;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.healthy.addtimenotify.AddTimeNotifyActivity;
import com.pelnoro.healthy.healthy.addtimenotify.AddtimenotifyModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.healthy.usedrugnotify.RemindHomeActivity;
import com.pelnoro.healthy.healthyData.HealthyDataActivity;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.home.HomeViews.shownText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The health centre's reminder and health-data card: its texts open the reminders, a new reminder and the health data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HealthCentreCardTest {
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
    public void cardViewsOpenTheirScreens() throws Exception {
        AppTestSupport.logIn(server, "13800003011");
        // setup takes the activity through create, start and resume, which begins the home's data
        // loading.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The card's texts appear only after the home's data returns, hence the wait.
        runUntil(() -> shownText(home.get().getWindow().getDecorView(), "立即设置") != null);

        // no reminder yet: 立即设置 opens the reminders (no box bound); 更多 the health data
        shownText(home.get().getWindow().getDecorView(), "立即设置").performClick();
        assertEquals(RemindHomeActivity.class.getName(), nextStarted());
        shownText(home.get().getWindow().getDecorView(), "更多").performClick();
        assertEquals(HealthyDataActivity.class.getName(), nextStarted());

        // with a reminder, back on the home: 添加提醒 adds another
        AddPlanDrugListData drug = new AddPlanDrugListData();
        drug.setDrugCode("D1");
        drug.setDrugName("阿莫西林胶囊");
        drug.setAmount("1");
        AtomicBoolean added = new AtomicBoolean();
        // The callback only records success; a failed request leaves added false and the wait
        // below unsatisfied.
        AddtimenotifyModel.requestAddPlanByTime("", "08:00", Collections.singletonList(drug), new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int code, JsonObjectData data) {
                added.set(true);
            }

            @Override
            public void errorResponse(int code, String msg) {
            }
        });
        runUntil(added::get);
        // The pause and resume are what make the home fetch again; the reminder card is expected
        // to show 添加提醒 only after this.
        home.pause().resume();
        runUntil(() -> shownText(home.get().getWindow().getDecorView(), "添加提醒") != null);
        shownText(home.get().getWindow().getDecorView(), "添加提醒").performClick();
        assertEquals(AddTimeNotifyActivity.class.getName(), nextStarted());
    }

    /**
     * Takes the application's next started intent off its queue and returns the component's class
     * name. Each click checked with it must start one activity, since getNextStartedActivity gives
     * null when none is queued.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
