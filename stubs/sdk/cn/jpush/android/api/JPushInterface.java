// Stand-in for JPush (not served here): no push service in this build, so the device never gets a
// registration id ("" as before registration).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
