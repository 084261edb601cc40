// Stand-in for the Shanyan one-key login SDK (not served here): result of opening the auth page (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
