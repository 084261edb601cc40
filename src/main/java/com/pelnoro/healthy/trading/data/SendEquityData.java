/*
 * Envelope with errno "0", an empty error and dataType OBJECT, wrapping a SendToDrugShopEquityData
 * that starts null.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SendEquityData extends BaseJsonData {
    /**
     * 发送权益
     */

    public String errno = "0";
    public String error = "";
    public String dataType = "OBJECT";
    public SendToDrugShopEquityData data;
}
