package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * Product of a bound device, as the channel jump response names it.
 */
public class BindInfoData extends BaseJsonData {

    private String productCode;
    private String brand;
    private String model;

    public BindInfoData(JSONObject json) {
        super(json);
    }

    public String getProductCode() {
        return productCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }
}
