/*
 * Runs as a foreground service with one ongoing notification and restarts itself when destroyed.
 * onCreate and each onStartCommand call startForeground with the same ID, so repeated starts
 * replace one notification instead of adding more. START_STICKY asks the system to recreate the
 * service after it is killed. onDestroy removes the notification and starts the service again.
 */
package com.pelnoro.healthy.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelnoro.healthy.R;

public class DeskService extends Service {

    /**
     * startForeground and the cancel in onDestroy must use this same ID.
     */
    public static final int NOTICE_ID = 100;

    @Override
    public void onCreate() {
        super.onCreate();

        startForeground(NOTICE_ID, createForegroundNotification());
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        // API 26 and later need a notification channel before posting; the channel ID doubles as
        // its name, and older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "药联健康运行服务";
            String CHANNEL_ONE_NAME = "药联健康运行服务";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("药联健康的前台服务");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
        } else{
            builder = new NotificationCompat.Builder(this);
        }


        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("药联健康");
        builder.setContentText("药联健康正在后台运行");
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTICE_ID, createForegroundNotification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTICE_ID);
        }

        Intent intentKeepService = new Intent(getApplicationContext(), DeskService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From API 26 this start must use startForegroundService, and the service must call
            // startForeground soon after, which onCreate does.
            startForegroundService(intentKeepService);
        }else{
            startService(intentKeepService);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
