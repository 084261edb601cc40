// Stand-in for the Shanyan one-key login SDK (not served here): result of the number pre-fetch (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
