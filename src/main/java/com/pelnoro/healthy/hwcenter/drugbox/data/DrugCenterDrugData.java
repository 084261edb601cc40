/*
 * Holds one drug record together with a flag telling whether it needs a margin.
 */
package com.pelnoro.healthy.hwcenter.drugbox.data;

import com.elmetro.appframework.base.BaseJsonData;

public class DrugCenterDrugData extends BaseJsonData {
    public RespondDrugData drugData;
    public boolean needMargin = false; // 是否需要分块

    public DrugCenterDrugData(RespondDrugData drugData,boolean isFirst) {
        this.drugData = drugData;
        // needMargin is set straight from isFirst, replacing the false default.
        this.needMargin = isFirst;
    }
}
