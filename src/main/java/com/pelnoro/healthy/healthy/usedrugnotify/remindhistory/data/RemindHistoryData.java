/*
 * Holds a reminder history result: the start and end of the period and the daily statistics that
 * feed the trend chart.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

/**
 * 提醒历史的数据源
 */
public class RemindHistoryData extends BaseJsonData{

    public String start; //开始时间

    public String end;  //结束时间

    public List<RemindHistoryStatisticsListData> statisticsList;//统计数据源

    public RemindHistoryData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
