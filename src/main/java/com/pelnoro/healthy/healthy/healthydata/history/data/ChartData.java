/*
 * Groups chart rows with their date type and a flag telling whether they show pulse or oxygen.
 */
package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

public class ChartData extends BaseJsonData {
    public boolean isPulse; //true 脉搏, false 血氧
    public Integer dateType;
    public List<RespondChartData> respondChartData;
}
