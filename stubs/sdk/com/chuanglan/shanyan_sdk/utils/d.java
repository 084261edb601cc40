// Stand-in for the Shanyan one-key login SDK (not served here): a fresh random 32-character key
// (the HTTP helper splits it into a 16-character AES key and a 16-character IV).
package com.chuanglan.shanyan_sdk.utils;

import java.security.SecureRandom;

public class d {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String a() {
        StringBuilder key = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
