// Stand-in for UMeng push (not served here): no push service in this build, so the device never gets
// a registration id (""). Like the SDK it keeps the app Context for the networking util.
package com.umeng.message;

import android.content.Context;

import anet.channel.util.Utils;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        if (Utils.context == null && context != null) {
            Utils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }
}
