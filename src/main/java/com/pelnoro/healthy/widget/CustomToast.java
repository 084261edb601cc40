/*
 * Keeps the last toast in a static field and cancels it before showing a new one, so rapid calls
 * replace each other rather than queue. Calls from other threads are posted to a main-looper
 * Handler, so the toast and the field are handled on the main thread.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that replace the one still showing. Callable from any thread.
 */
public class CustomToast {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(final Context context, final CharSequence text) {
        // Null context or text is dropped silently.
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, text);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
        }
    }

    private static void show(Context context, CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
