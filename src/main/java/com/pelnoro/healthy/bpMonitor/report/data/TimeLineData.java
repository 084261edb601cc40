/*
 * Pairs the queried time range with the selected tab flag; both fields are public and can be
 * changed after construction.
 */
package com.pelnoro.healthy.bpMonitor.report.data;

import com.pelnoro.healthy.bpMonitor.history.data.RespondSearchTimeData;

/**
 * 报告的时间轴：查询的日期范围，flag 为当前的日/周/月标签
 */
public class TimeLineData {
    public RespondSearchTimeData time;
    public int flag;

    public TimeLineData(RespondSearchTimeData time, int flag) {
        this.time = time;
        this.flag = flag;
    }
}
