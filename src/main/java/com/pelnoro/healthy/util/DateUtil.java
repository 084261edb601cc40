package com.pelnoro.healthy.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date labels for the charts and record lists. The server writes dates with "-" or "." between
 * the parts ("2020-05-01 08:30:00", "2020.05.01"); text that is not such a date comes back as it
 * was.
 */
public class DateUtil {

    private static final String[] DATE_TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * "2020-05-01" as the chart label "05.01".
     */
    public static String formatDate(String date) {
        return format(date, "MM.dd");
    }

    /**
     * The month a record belongs to, "2020-05-01 08:30:00" as "2020年05月"; records of one month
     * give the same text.
     */
    public static String formatAll(String date) {
        return format(date, "yyyy年MM月");
    }

    /**
     * Chart label with date and time, "2020-05-01 08:30" as "05.01 08:30"; a bare date gives
     * "05.01".
     */
    public static String formatPulseDate(String date) {
        if (parseDateTime(date) != null) {
            return format(date, "MM.dd HH:mm");
        }
        return format(date, "MM.dd");
    }

    /**
     * Chart label with the date only, "2020-05-01 08:30" as "05.01".
     */
    public static String formatPulseOnlyDate(String date) {
        return format(date, "MM.dd");
    }

    private static String format(String date, String outPattern) {
        Date parsed = parseDateTime(date);
        if (parsed == null) {
            parsed = parse(date, DATE_PATTERN);
        }
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(outPattern, Locale.CHINA).format(parsed);
    }

    private static Date parseDateTime(String date) {
        for (String pattern : DATE_TIME_PATTERNS) {
            Date parsed = parse(date, pattern);
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * The whole text must match the pattern, after "." and "/" are read as "-".
     */
    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String text = date.trim().replace('.', '-').replace('/', '-');
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(text, position);
        if (parsed == null || position.getIndex() != text.length()) {
            return null;
        }
        return parsed;
    }
}
