/*
 * Request body filled field by field through setters. Nothing in the class reads them back, since
 * it has no getters. Its no-argument constructor starts an empty body, unlike the response
 * classes, which are built from a JSONObject. Any field whose setter is not called stays null, so
 * callers binding or unbinding must set every field the request needs.
 */
package com.pelnoro.healthy.hwcenter.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * 绑定/解绑硬件的请求体（/iot/bind, /iot/unbind）
 */
public class RequestBindDeviceData extends BaseJsonData {
    private String memberId;
    private String deviceId;
    private String brand;
    private String model;
    private String productCode;
    private String macAddress;
    private String snCode;
    private String categoryCode;

    public RequestBindDeviceData() {
        super();
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
