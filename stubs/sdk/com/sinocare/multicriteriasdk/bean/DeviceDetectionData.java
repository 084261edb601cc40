/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.bean;

public class DeviceDetectionData {
    private SnDataEaka snDataEaka;
    private SnDataUrit snDataUrit;
    private long createTime;

    public SnDataEaka getSnDataEaka() {
        return snDataEaka;
    }

    public void setSnDataEaka(SnDataEaka snDataEaka) {
        this.snDataEaka = snDataEaka;
    }

    public SnDataUrit getSnDataUrit() {
        return snDataUrit;
    }

    public void setSnDataUrit(SnDataUrit snDataUrit) {
        this.snDataUrit = snDataUrit;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Seconds since the epoch. */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
