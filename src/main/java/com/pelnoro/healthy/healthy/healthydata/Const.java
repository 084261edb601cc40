package com.pelnoro.healthy.healthy.healthydata;

/**
 * Page codes sent as the "fromPage" extra, so an opened page knows where it was opened from.
 */
public class Const {
    /**
     * The health data centre (HealthyDataCenterActivity).
     */
    public static final int HEALTHY_DATA = 1;
}
