/*
 * Schedules medication reminders. SetLocalNotification first cancels the previous set, then merges
 * the plan's two tip lists without duplicates and registers one wake-up alarm for each future tip.
 * Alarms use request codes 0 to count-1, and count is stored in "local_notification_sp". This lets
 * cancelAlarms rebuild the same PendingIntents and cancel them later, even after a restart.
 * cleanAll also removes the notifications already shown.
 */
package com.pelnoro.healthy.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.healthy.addtimenotify.AlarmBroadcastReceiver;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.healthy.data.SyncTipData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Medication reminders as local notifications: each tip of the synced plan becomes a "CLOCK_IN"
 * alarm for AlarmBroadcastReceiver at its tipTime, with extras tipContent and pos (the
 * notification id).
 */
public class LocalNotificationsUtil {

    private static final String ACTION_CLOCK_IN = "CLOCK_IN";
    private static final String SP_NAME = "local_notification_sp";
    private static final String KEY_ALARM_COUNT = "alarmCount";

    /**
     * Replaces the scheduled reminders with the future tips of the plan.
     */
    public static void SetLocalNotification(Context context, SyncPlanListData data) {
        // Runs before the null check, so a null plan clears all reminders.
        cancelAlarms(context);
        if (data == null) {
            return;
        }
        // The same synced plan drives the drug box's own reminders: the manager pushes it to the box.
        DrugBoxDeviceManager.Companion.getInstance().setSyncPlanListData(data);
        List<SyncTipData> tips = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // tipList is read before tipTodayList, so a tip found in both keeps its first copy.
        addTips(tips, seen, data.tipList);
        addTips(tips, seen, data.tipTodayList);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // A tip whose time does not parse in this pattern is skipped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        // count is both the number of alarms set so far and the next request code. For example,
        // three future tips get codes 0, 1 and 2, and 3 is stored.
        int count = 0;
        for (SyncTipData tip : tips) {
            Date time;
            try {
                time = format.parse(tip.tipTime);
            } catch (ParseException e) {
                continue;
            }
            // A time that is past or now is skipped and uses up no request code.
            if (time == null || time.getTime() <= now) {
                continue;
            }
            PendingIntent pendingIntent = alarmIntent(context, count, tip.tipContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 this call lets the alarm fire while the device is idle.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
            }
            count++;
        }
        // cancelAlarms loops up to this stored count the next time it runs.
        sp(context).edit().putInt(KEY_ALARM_COUNT, count).apply();
    }

    /**
     * Cancels every scheduled reminder and removes the app's notifications.
     */
    public static void cleanAll(Context context) {
        cancelAlarms(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private static void addTips(List<SyncTipData> tips, Set<String> seen, List<SyncTipData> list) {
        if (list == null) {
            return;
        }
        for (SyncTipData tip : list) {
            if (tip == null || TextUtils.isEmpty(tip.tipTime)) {
                continue;
            }
            // The key joins time and content, so two tips at the same time with different texts
            // are both kept.
            if (seen.add(tip.tipTime + "\n" + tip.tipContent)) {
                tips.add(tip);
            }
        }
    }

    private static void cancelAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int count = sp(context).getInt(KEY_ALARM_COUNT, 0);
        if (alarmManager != null) {
            for (int i = 0; i < count; i++) {
                // PendingIntent matching ignores extras, so a copy built with null content still
                // matches the scheduled one by action, receiver and request code.
                PendingIntent pendingIntent = alarmIntent(context, i, null);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
        // Resetting to 0 makes a second cancel do nothing.
        sp(context).edit().putInt(KEY_ALARM_COUNT, 0).apply();
    }

    private static PendingIntent alarmIntent(Context context, int pos, String tipContent) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_CLOCK_IN);
        intent.putExtra("tipContent", tipContent);
        intent.putExtra("pos", pos);
        // FLAG_UPDATE_CURRENT lets a new tipContent replace the extras of an existing
        // PendingIntent with the same code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, pos, intent, flags);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
