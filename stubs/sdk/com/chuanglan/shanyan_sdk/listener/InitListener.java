// Stand-in for the Shanyan one-key login SDK (not served here): result of init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
