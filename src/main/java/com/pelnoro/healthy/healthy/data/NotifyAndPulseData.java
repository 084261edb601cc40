/*
 * Combines plan entries with pulse and oxygen string lists built by the caller; the constructor
 * stores the three list references as given, so later changes to those lists show through.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

public class NotifyAndPulseData extends BaseJsonData {
    public List<PlanData> planData;
    public List<String> pulseData;
    public List<String> oxygenData;
    public NotifyAndPulseData(List<PlanData> planData, List<String> pulseData, List<String> oxygenData) {
        this.planData = planData;
        this.pulseData = pulseData;
        this.oxygenData = oxygenData;
    }
}
