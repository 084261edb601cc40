/*
 * Plain public fields set by the constructor; isLow tells which of the two lines the highlighted
 * point came from.
 */
package com.pelnoro.healthy.bpMonitor.report.data;

/**
 * 折线图气泡的数据：同一时刻的高压和低压
 */
public class MarkerData {
    public String hBP;//高压
    public String lBP;//低压
    public boolean isLow;//该点属于低压折线

    public MarkerData(String hBP, String lBP, boolean isLow) {
        this.hBP = hBP;
        this.lBP = lBP;
        this.isLow = isLow;
    }
}
