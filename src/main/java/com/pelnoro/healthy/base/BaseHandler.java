/*
 * Handler that forwards messages to an IHandleMsg held only weakly, so queued messages do not keep
 * the owner reachable. Once the owner is collected, messages are dropped.
 */
package com.pelnoro.healthy.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

    //避免泄漏
    WeakReference<IHandleMsg> weakReference;
    public BaseHandler(IHandleMsg handleMsg){
        weakReference = new WeakReference<>(handleMsg);
    }

    /**
     * Returns null after the owner has been collected.
     */
    protected IHandleMsg getIHandleMsg(){
        return weakReference.get();
    }

    @Override
    public void handleMessage(Message msg) {
        IHandleMsg handleMsg = weakReference.get();
        if(handleMsg != null) {
            handleMsg.handleMessage(msg);
        }
    }
}
