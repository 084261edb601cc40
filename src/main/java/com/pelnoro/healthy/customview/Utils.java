package com.pelnoro.healthy.customview;

import java.util.List;

/**
 * Small checks for the custom views.
 */
public class Utils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
