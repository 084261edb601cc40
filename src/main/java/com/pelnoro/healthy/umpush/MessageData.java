package com.pelnoro.healthy.umpush;

/**
 * Body of a push message handed to the home screen as the "messageBody" extra (read with Gson).
 */
public class MessageData {

    public Extra extra;

    public static class Extra {
        public String linkUrl;
    }
}
