package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of the record queries (/boxPlan/planStatistics, /boxPlan/getPlanRecordList) and of the order
 * drug list; dates are "yyyy-MM-dd". userId is sent as a number.
 */
public class RequestRemindHistoryData extends BaseJsonData {
    public int userId;
    public String drugCode;
    public String startDate;
    public String endDate;
    public int pageNo;
    public int pageSize;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
