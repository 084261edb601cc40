/*
 * Stores an order number and a callback, and forwards each payment result to that callback along
 * with the order number. Every construction overwrites the static nowPayHelper, so code elsewhere
 * can only reach the most recently built helper. The PayReq argument is never stored.
 */
package com.pelnoro.healthy.trading.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WechatPayHelper {
    public String orderNo;
    Callback callback;

    static public WechatPayHelper nowPayHelper;

    public WechatPayHelper(String orderNo, PayReq req, Callback callback) {
        this.orderNo = orderNo;
        this.callback = callback;
        nowPayHelper = this;
    }

    /**
     * If the callback is null, the result is dropped without any error.
     */
    public void paySuccess() {
        if (callback != null) {
            callback.paySuccess(orderNo);
        }
    }

    public void payCancel() {
        if (callback != null) {
            callback.payCancel(orderNo);
        }
    }

    public void payFailed() {
        if (callback != null) {
            callback.payFailed(orderNo);
        }
    }

    public interface Callback {
        void paySuccess(String orderNo);

        void payCancel(String orderNo);

        void payFailed(String orderNo);
    }
}
