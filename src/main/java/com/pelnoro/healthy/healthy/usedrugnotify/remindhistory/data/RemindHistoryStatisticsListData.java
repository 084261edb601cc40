/*
 * One day's statistic for the trend chart; proportion is text that the chart parses as a whole
 * number.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 数据统计的数据源
 */
public class RemindHistoryStatisticsListData extends BaseJsonData {

    public String recordDate;//日期

    public String proportion;//服药比例

    public int isShow;

    public RemindHistoryStatisticsListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
