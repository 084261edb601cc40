// Stand-in for the Shanyan one-key login SDK (not served here): result of the login button (1000 = JSON with "token").
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
