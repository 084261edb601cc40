/*
 * Holds one reminder time for a drug, with its integer status and drug code. The isLast flag
 * starts false and is set through setLast to mark the last item of a group.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class DependOnDrugListData extends BaseJsonData {
    public String tipTime;
    public int tipStatus;
    public String drugCode;
    public boolean isLast = false;

    public DependOnDrugListData(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * 设置是否是分组最后的Item
     */
    public void setLast(boolean last) {
        isLast = last;
    }
}
