/*
 * Shows a reminder notification when a broadcast with action "CLOCK_IN" arrives, using the
 * "tipContent" extra as its text and the "pos" extra as its notification id. On Android 8.0 and
 * later, it first registers a high-importance channel and builds the notification on that channel;
 * older versions build without a channel. Both branches set the same title, icon and maximum
 * priority.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelnoro.healthy.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("CLOCK_IN")) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0及以上
                // Registering a channel with an existing id again does not create a duplicate, so
                // this is repeated on every alarm.
                NotificationChannel channel = new NotificationChannel("药联健康", "示例应用", NotificationManager.IMPORTANCE_HIGH);
                //注册channelID
                manager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(context, "药联健康")
                        .setContentTitle("示例应用")
                        .setContentText(intent.getStringExtra("tipContent"))
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.icon)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                // A missing "pos" extra gives id 0; posting again with the same id replaces the
                // earlier notification rather than adding a new one.
                manager.notify(intent.getIntExtra("pos", 0), notification);
            } else {
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle("示例应用")
                        .setContentText(intent.getStringExtra("tipContent"))
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.icon)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                manager.notify(intent.getIntExtra("pos", 0), notification);
            }

        }

    }


}
