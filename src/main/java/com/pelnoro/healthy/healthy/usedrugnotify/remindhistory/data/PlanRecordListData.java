/*
 * Holds one page of medication records: the total count and the records to show as list rows.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class PlanRecordListData extends BaseJsonData{

    public int total_items;//总数量

    public List<RecordStatisticsListData> recordList;//记录的数据源

    public PlanRecordListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
