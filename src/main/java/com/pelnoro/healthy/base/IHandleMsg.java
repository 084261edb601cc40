/*
 * Callback contract for any object that processes an android.os.Message handed to it.
 */
package com.pelnoro.healthy.base;

import android.os.Message;

public interface IHandleMsg {
    void handleMessage(Message msg);
}
