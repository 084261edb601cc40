package com.pelnoro.healthy.hwcenter.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 已绑定的硬件设备
 * One bound product of /iot/home (bindProducts). It travels between screens as the
 * "bindDeviceData" Serializable extra.
 */
public class BindDeviceData extends BaseJsonData implements Serializable {

    public String deviceId;//设备id
    public String productCode;//产品编码
    public String productName;//产品名称（品牌）
    public String productModel;//产品型号
    public String productIcon;//产品图片
    public String categoryCode;//分类编码
    public String categoryName;//分类名称
    public String macAddress;//mac地址
    public String snCode;//sn码
    public String bindTime;//绑定时间（秒）

    public BindDeviceData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSnCode() {
        return snCode;
    }
}
