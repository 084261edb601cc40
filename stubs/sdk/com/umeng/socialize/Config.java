// Stand-in for UMeng share (not served here): which mini program version (test or preview) a share opens.
package com.umeng.socialize;

public class Config {
    private static String miniType = "release";

    public static void setMiniTest() {
        miniType = "test";
    }

    public static void setMiniPreView() {
        miniType = "preview";
    }
}
