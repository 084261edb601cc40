package com.pelnoro.healthy.util;

import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.pelnoro.healthy.R;

/**
 * Set-up of the one-key login SDK before its auth page opens.
 */
public class OneKeyLoginUtil {

    /**
     * Initialises the SDK again with the app id, so the auth page opens fresh after the last one
     * was closed.
     */
    public static void reInitOneKeyLoginUI(Context context) {
        Context appContext = context.getApplicationContext();
        OneKeyLoginManager.getInstance().init(appContext, appContext.getString(R.string.shanyan_app_id), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
            }
        });
    }
}
