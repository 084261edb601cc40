// Stand-in for Sensors Analytics' push tracking helper (the served SDK 4.3.6 has no
// com.sensorsdata.analytics.android.sdk.aop.push package): reporting that a push notification was
// opened does nothing here.
package com.sensorsdata.analytics.android.sdk.aop.push;

public class PushAutoTrackHelper {
    public static void trackJPushAppOpenNotification(String extras, String title, String content, String extra) {
    }
}
