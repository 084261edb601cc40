/*
 * One scheduled dose record, shown as a row in the reminder history list. The status code decides
 * the header colour, text and icon.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RecordStatisticsListData extends BaseJsonData{

    public String planTime;//时间

    public String amount;//服药数量

    public String drugCode;//药品编码

    public String drugName;//药品名称

    /**
     * Record identifier; it is not shown by the row view holder.
     */
    public int id;
    /**
     状态值：
     已服药：1
     延迟服药：2
     未服药：-1
     */
    public int status;

    public RecordStatisticsListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
