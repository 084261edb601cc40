// Stand-in for the Shanyan one-key login SDK (not served here): empty-text check.
package com.chuanglan.shanyan_sdk.utils;

public class f {
    public static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
