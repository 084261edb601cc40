package com.pelnoro.healthy.umpush;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Link text helpers for push and message links.
 */
public class UrlDeal {

    /**
     * Decodes %XX escapes the way JavaScript's decodeURIComponent does: a "+" stays a "+". Text
     * that cannot be decoded is returned as it is.
     */
    public static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
