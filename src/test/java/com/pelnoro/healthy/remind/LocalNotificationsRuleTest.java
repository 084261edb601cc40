/*
 * Unit-tests LocalNotificationsUtil.SetLocalNotification directly, feeding it sync data built from
 * JSON without any server. Each test builds tips at times relative to now and reads back the
 * alarms that AlarmManager holds. The first test checks that past tips are skipped and that a tip
 * appearing in both lists gets only one alarm. The second checks that a new sync removes the
 * alarms of the previous one.
 */
package com.pelnoro.healthy.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.util.LocalNotificationsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alarm times from a synced plan: one alarm a future reminder, each once, replacing those of the last sync. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsRuleTest {
    /**
     * Tip times carry minutes only, so the tests truncate now to the whole minute before building
     * them.
     */
    private static final DateTimeFormatter TIP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Test
    public void futureTipsGetOneAlarmEach() throws Exception {
        // Zeroing seconds and nanos makes the millis computed here equal the trigger times parsed
        // back from the minute-precision strings.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        // An hour in the past, so it must get no alarm.
        String past = tip(now.minusHours(1), "past");
        String soon = tip(now.plusHours(2), "soon");
        String tomorrow = tip(now.plusDays(1), "tomorrow");
        // today's list and the coming days' list may both hold the same reminder
        sync("[" + past + "," + soon + "]", "[" + soon + "," + tomorrow + "]");

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        // Two alarms from four entries: the past tip is dropped and the duplicated "soon" counts
        // once.
        assertEquals(2, alarms.size());
        assertEquals(millis(now.plusHours(2)), alarms.get(0).getTriggerAtMs());
        assertEquals(millis(now.plusDays(1)), alarms.get(1).getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("CLOCK_IN", fired.getAction());
        assertEquals("soon", fired.getStringExtra("tipContent"));
        // Sorted by trigger time, the earlier alarm carries pos 0 and the later one pos 1.
        assertEquals(0, fired.getIntExtra("pos", -1));
        assertEquals(1, shadowOf(alarms.get(1).operation).getSavedIntent().getIntExtra("pos", -1));
    }

    @Test
    public void aNewSyncReplacesTheAlarmsOfTheLast() throws Exception {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        sync("[" + tip(now.plusHours(1), "a") + "," + tip(now.plusHours(2), "b") + "]",
                "[" + tip(now.plusDays(1), "c") + "]");
        // All three future tips, taken from both lists, are scheduled.
        assertEquals(3, alarms().size());

        // An empty today list plus one new tip: the three earlier alarms must all be cancelled for
        // the count to be 1.
        sync("[]", "[" + tip(now.plusDays(2), "d") + "]");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals(millis(now.plusDays(2)), alarms.get(0).getTriggerAtMs());
        assertEquals("d", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("tipContent"));
    }

    private static void sync(String today, String coming) throws Exception {
        // The two arrays go under the keys the sync data reads: today's tips and the coming days'
        // tips.
        JSONObject plan = new JSONObject().put("tipTodayList", new JSONArray(today)).put("tipList", new JSONArray(coming));
        LocalNotificationsUtil.SetLocalNotification(RuntimeEnvironment.getApplication(), new SyncPlanListData(plan));
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Application app = RuntimeEnvironment.getApplication();
        // Sorted by trigger time, so index 0 is always the earliest alarm.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .sorted(Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs))
                .collect(Collectors.toList());
    }

    private static String tip(LocalDateTime at, String content) {
        // Builds one tip object by concatenation; the content is inserted unescaped, so it must
        // not contain quotes.
        return "{\"tipTime\":\"" + at.format(TIP) + "\",\"tipContent\":\"" + content + "\"}";
    }

    private static long millis(LocalDateTime at) {
        // Uses the system zone, the same one the tip strings are interpreted in by these tests.
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
