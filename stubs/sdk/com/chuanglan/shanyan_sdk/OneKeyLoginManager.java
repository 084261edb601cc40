// Stand-in for the Shanyan one-key login SDK (not served here): there is no carrier sign-in in this
// build, so one-key login reports itself unavailable (pre-fetch answers 1023, not 1022; the auth page
// answers 1023, not 1000) unless a test's own call to setAvailable(true) makes it available. Then the
// pre-fetch answers 1022 and the auth page 1000, and if the test also set a token with setLoginToken,
// the login button's result (1000, {"token": ...}) follows at once.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final int UNAVAILABLE = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static volatile boolean available;
    private static volatile String loginToken;
    private boolean loadingVisible;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: makes one-key login available (or not). */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** For tests only: the token the login button reports once the auth page opened; null for none. */
    public static void setLoginToken(String token) {
        loginToken = token;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            listener.getInitStatus(available ? 1022 : UNAVAILABLE, available ? "init ok" : "one-key login unavailable");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (available) {
            listener.getPhoneInfoStatus(1022, "pre-fetch ok");
        } else {
            listener.getPhoneInfoStatus(UNAVAILABLE, "one-key login unavailable");
        }
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!available) {
            openListener.getOpenLoginAuthStatus(UNAVAILABLE, "one-key login unavailable");
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        String token = loginToken;
        if (token != null && loginListener != null) {
            try {
                loginListener.getOneKeyLoginStatus(1000, new JSONObject().put("token", token).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public void finishAuthActivity() {
        loadingVisible = false;
    }
}
