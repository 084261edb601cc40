/*
 * A mutable day-group header with public fields, both set by the constructor.
 */
package com.pelnoro.healthy.bpMonitor.history.data;

/**
 * 按天分组的父条目：data 为日期，state 10 收起，12 展开
 */
public class ParentItemData {
    public String data;
    public int state;

    public ParentItemData(String data, int state) {
        this.data = data;
        this.state = state;
    }
}
