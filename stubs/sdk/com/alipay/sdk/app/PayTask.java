// Stand-in for the Alipay SDK (not served here): no payment in this build. payV2 answers unpaid
// (resultStatus "6001", cancelled) unless a test's own call to setResultStatus gives another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus payV2 answers from now on ("9000" for paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Answers the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "payment not available");
        return result;
    }
}
