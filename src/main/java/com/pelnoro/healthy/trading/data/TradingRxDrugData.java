package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class TradingRxDrugData extends BaseJsonData {
    /**
     * 数量 quantity
     * 内部id internalId 、tradeCode
     * 药品名 commonName
     * 剂型form
     * 包装名称 pack
     * 单价  unitPrice
     */

    public String quantity;
    /**
     * The drug id appears as both internalId and tradeCode; quantity matches count in
     * TradingDrugData.
     */
    public String internalId;
    public String commonName;
    public String form;
    public String pack;
    public String unitPrice;
    public String tradeCode;
    public String approvalNumber;


    public TradingRxDrugData(JSONObject json) {
        super(json);
    }


}
