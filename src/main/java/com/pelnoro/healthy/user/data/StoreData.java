/*
 * Holds the fields of one nearby store row and exposes them through getters. The getters turn the
 * flag strings into booleans and give the sold count a default.
 */
package com.pelnoro.healthy.user.data;

import android.text.TextUtils;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 附近药店数据
 */
public class StoreData extends BaseJsonData {
    // 商店名
    private String title;
    // 商店图片
    private String logo;
    // 距离
    private String distance;
    // 经纬度
    private String location;
    // 地址
    private String address;
    // 是否支持配送 1-配送 0-不配送
    private String isDelivery;
    // 是否24小时营业 1-是 0-否
    private String isAllDay;
    // 是否新零售 1-是 0-否
    private String isNewDrug;
    // 是否支持回收服务  1-支持  0-不支持
    private String is_reclaim;

    //售卖数量
    private String soldAmount;
    // 好评率
    private int starNum;

    private String linkUrl;

    // 红包接口地址
    private String redbag_url;

    // 顾问费地址
    private String adviser_url;

    public StoreData(JSONObject json) {
        super(json);
    }

    public String getLocation() {
        return location;
    }

    public String getStoreImgUrl() {
        return logo;
    }

    public String getStoreName() {
        return title;
    }

    public String getStoreLocation() {
        return address;
    }

    public String getStoreDistance() {
        return distance;
    }

    public String getRedBagUrl() {
        return redbag_url;
    }

    public String getAdviserUrl() {
        return adviser_url;
    }

    /**
     * A missing count reads as "0", so the view always has text to show.
     */
    public String getSoldAmount() {
        return soldAmount == null ? "0" : soldAmount;
    }

    /**
     * The flag getters all follow this rule: true only when the trimmed value is exactly "1". So "
     * 1 " is true, while null, empty, "0" or "yes" are false.
     */
    public boolean isNewDrug() {
        return !TextUtils.isEmpty(isNewDrug) && isNewDrug.trim().equals("1");
    }

    public boolean isDelivery() {
        return !TextUtils.isEmpty(isDelivery) && isDelivery.trim().equals("1");
    }

    public boolean is24Hour() {
        return !TextUtils.isEmpty(isAllDay) && isAllDay.trim().equals("1");
    }


    public boolean isChangeNew() {
        return !TextUtils.isEmpty(is_reclaim) && is_reclaim.trim().equals("1");
    }

    /**
     * Returned as stored; no range is enforced here.
     */
    public int getStarNum() {
        return starNum;
    }
}
