/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

/** Where a reading came from: type 2 live, 3 history; index of total. */
public class DataSources {
    private final int type;
    private final int index;
    private final int total;

    public DataSources(int type, int index, int total) {
        this.type = type;
        this.index = index;
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public String getDesc() {
        return type == 3 ? "历史数据" : "实时数据";
    }
}
