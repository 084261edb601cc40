/*
 * Groups a list of CouponItemData with a time, a status name and an int isCheck, all passed
 * through the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class CouponInfoData extends BaseJsonData {
    public List<CouponItemData> items;
    public String time;
    public String statusName;
    public int isCheck;

    public CouponInfoData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
