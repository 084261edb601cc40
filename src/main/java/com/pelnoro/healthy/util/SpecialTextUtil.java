package com.pelnoro.healthy.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text helpers: comma lists, "a=b&c=d" pairs, amounts and styled text.
 */
public class SpecialTextUtil {

    /**
     * "k1=v1&k2=v2" as a map; a part without "=" maps to an empty value.
     */
    public static Map<String, String> textSplit(String text) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            if (index >= 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            } else {
                map.put(pair, "");
            }
        }
        return map;
    }

    /**
     * The comma-separated items of the text; an empty list for null or empty text.
     */
    public static List<String> splitByComma(String text) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }

    public static int splitByCommaListSize(String text) {
        return splitByComma(text).size();
    }

    /**
     * The comma list without the item at position; empty when no item is left.
     */
    public static String splitByCommaDeleteByPosition(String text, int position) {
        List<String> items = splitByComma(text);
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
        return TextUtils.join(",", items);
    }

    /**
     * An amount without trailing zeros: "12.50" gives "12.5", "12.00" gives "12".
     */
    public static String removeAmountZero(String amount) {
        if (TextUtils.isEmpty(amount) || !amount.contains(".")) {
            return amount;
        }
        String result = amount.replaceAll("0+$", "");
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * "¥" plus the amount, the sign at smallSize and the amount at bigSize (dp).
     */
    public static CharSequence getPrice(String amount, int smallSize, int bigSize) {
        String value = amount == null ? "" : amount;
        SpannableString price = new SpannableString("¥" + value);
        price.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new AbsoluteSizeSpan(bigSize, true), 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return price;
    }

    /**
     * Appends the text to the builder with the given spans over it.
     */
    public static void appendSpan(SpannableStringBuilder builder, String text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
