package com.pelnoro.healthy.trading.pay;

import java.util.Map;

/**
 * 支付宝支付结果，由PayTask.payV2返回的Map解析
 */
public class AlipayResult {
    /**
     * 结果码，"9000"表示支付成功
     */
    private String resultStatus;
    /**
     * 支付结果的详细内容
     */
    private String result;

    /**
     * A null map, or a missing key, leaves the field null.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
