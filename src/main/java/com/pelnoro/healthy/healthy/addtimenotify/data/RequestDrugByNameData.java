package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of /boxPlan/getDrugByName: the search text and the page wanted.
 */
public class RequestDrugByNameData extends BaseJsonData {
    public String name;//药品名称
    public int pageNo;
    public int pageSize;

    public void setName(String name) {
        this.name = name;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
