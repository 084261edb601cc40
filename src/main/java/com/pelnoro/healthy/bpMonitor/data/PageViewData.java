/*
 * Bundles a RespondBpDetailData record with first and last position flags and a time string. All
 * four are public fields set by the constructor and left mutable.
 */
package com.pelnoro.healthy.bpMonitor.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDetailData;

public class PageViewData extends BaseJsonData {
    public RespondBpDetailData data;
    public boolean isFirst;
    public boolean isLast;
    public String time;

    public PageViewData(RespondBpDetailData data, boolean isFirst, boolean isLast, String time) {
        this.data = data;
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.time = time;
    }
}
