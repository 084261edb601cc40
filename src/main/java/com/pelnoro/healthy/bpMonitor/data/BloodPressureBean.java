/*
 * Holds one double for a chart bar, read and written through its getter and setter; it starts at
 * 0.0.
 */
package com.pelnoro.healthy.bpMonitor.data;

/**
 * 图表中的一根柱子：一个血压值（血糖图表也借用它）
 */
public class BloodPressureBean {
    private double bloodPressure;

    public BloodPressureBean() {
    }

    public double getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(double bloodPressure) {
        this.bloodPressure = bloodPressure;
    }
}
