package com.pelnoro.healthy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.healthy.constant.Constant;

/**
 * Reads the clipboard, where a web page leaves the channel the user came from.
 */
public class ClipBoardUtil {

    /**
     * The text on the clipboard (empty when none); it is also kept in Constant.CLIPBOARD_CONTENT.
     */
    public static String getContent() {
        String content = "";
        ClipboardManager manager = (ClipboardManager) HealthyApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip()) {
            ClipData clipData = manager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    content = text.toString();
                }
            }
        }
        Constant.CLIPBOARD_CONTENT = content;
        return content;
    }
}
