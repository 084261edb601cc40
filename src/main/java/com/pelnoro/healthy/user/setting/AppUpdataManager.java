/*
 * Holds a single lazily created instance, checked twice around a class lock, and has no other
 * state or behaviour.
 */
package com.pelnoro.healthy.user.setting;

public class AppUpdataManager {
    private static AppUpdataManager sSelf;

    public static AppUpdataManager get() {
        if (sSelf == null) {
            synchronized (AppUpdataManager.class) {
                if (sSelf == null) {
                    sSelf = new AppUpdataManager();
                }
            }
        }
        return sSelf;
    }
}
