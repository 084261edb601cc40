/*
 * Checks that opening the reminder home turns the user's synced plan into one AlarmManager alarm
 * per reminder time over the coming week. Firing the earliest alarm must post a notification that
 * carries that alarm's text. After one time is deleted through the model, resuming the home must
 * leave only the remaining time's alarms. The expected trigger times are built from the device
 * clock and compared as sorted lists, so duplicate or extra alarms make the check fail.
 */
package com.pelnoro.healthy.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.healthy.addtimenotify.AddtimenotifyModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.addByTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.drug;
import static com.pelnoro.healthy.remind.RemindTestSupport.openNextController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local alarms: the synced day's plan sets one alarm a reminder time for the coming week; a fired alarm posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlarmsTest {
    private static final String MOBILE = "13800006007";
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
    public void theSyncedPlanSetsAlarmsAndAFiredOnePostsTheReminder() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Two times: 08:00 with two drugs, and 20:00 with one.
        addByTime("08:00", drug("D1", "阿莫西林胶囊", "2"), drug("D2", "维生素C片", "1"));
        addByTime("20:00", drug("D1", "阿莫西林胶囊", "2"));

        // the reminder home syncs the day's plan after listing the plans
        ARouter.getInstance().build("/Remind/Home").navigation();
        ActivityController<? extends Activity> home = openNextController();
        // The shadow records every alarm the app sets, with its trigger time and pending intent.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        List<Long> expected = coming(LocalTime.of(8, 0), LocalTime.of(20, 0));
        // Exact equality of the sorted lists: a missing, extra or duplicated alarm keeps this
        // waiting until runUntil gives up.
        runUntil(() -> triggers(alarms).equals(expected));

        // the first alarm fires: its reminder is posted
        ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().stream()
                .min((a, b) -> Long.compare(a.getTriggerAtMs(), b.getTriggerAtMs())).get();
        // The text the alarm will show travels as the tipContent extra of the intent saved in the
        // alarm's pending intent.
        String content = shadowOf(first.operation).getSavedIntent().getStringExtra("tipContent");
        // The content uses the drug name followed by "x" and the dose with no space; it is passed
        // as the message so a failure prints it.
        assertTrue(content, content.contains("阿莫西林胶囊 x2"));
        alarms.fireAlarm(first);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        runUntil(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The posted notification's body is exactly the alarm's tipContent.
        assertEquals(content, posted.extras.getString(Notification.EXTRA_TEXT));

        // the evening time goes: back on the home the plan is synced again and only the morning alarms stay
        AtomicInteger errno = new AtomicInteger(-1);
        // Deletes the 20:00 plan through the model, bypassing the UI; errno starts at -1 so the
        // wait below can tell "no answer yet" from success.
        AddtimenotifyModel.requestDeletePlanByTime("20:00", new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int code, JsonObjectData data) {
                errno.set(data.getErrno());
            }

            @Override
            public void errorResponse(int code, String msg) {
                // An error stores its code, so the wait keeps polling unless that code happens to
                // be 0.
                errno.set(code);
            }
        });
        runUntil(() -> errno.get() == 0);
        // Pausing and resuming makes the home list and sync the plan again, which resets the
        // alarms.
        home.pause().resume();
        List<Long> morning = coming(LocalTime.of(8, 0));
        // The evening alarms must be gone, not just joined by new ones, for this list to match.
        runUntil(() -> triggers(alarms).equals(morning));
    }

    /** The times of day from now on, today and the six days after. */
    private static List<Long> coming(LocalTime... times) {
        // Example: at 10:00 with times 08:00 and 20:00, today keeps only 20:00 and each of the six
        // later days keeps both, so there are 13 entries.
        LocalDateTime now = LocalDateTime.now();
        List<Long> out = new ArrayList<>();
        for (int day = 0; day <= 6; day++) {
            for (LocalTime time : times) {
                LocalDateTime at = LocalDate.now().plusDays(day).atTime(time);
                // Strictly after now: a time equal to the current instant is left out.
                if (at.isAfter(now)) {
                    out.add(at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                }
            }
        }
        // Natural order, matching the ascending order triggers() produces, so equals compares
        // position by position.
        out.sort(null);
        return out;
    }

    /**
     * Trigger times of every scheduled alarm, ascending; duplicates stay in the list.
     */
    private static List<Long> triggers(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).sorted()
                .collect(Collectors.toList());
    }
}
