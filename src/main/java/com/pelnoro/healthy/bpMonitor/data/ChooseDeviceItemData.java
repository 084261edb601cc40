/*
 * Pairs a ProductData with a mutable selected flag, both public and set at construction.
 */
package com.pelnoro.healthy.bpMonitor.data;

import com.elmetro.appframework.base.BaseJsonData;

public class ChooseDeviceItemData extends BaseJsonData {
    public ProductData data;
    public boolean isSelected;

    public ChooseDeviceItemData(ProductData data , boolean isSelected) {
        this.data = data;
        this.isSelected = isSelected;
    }
}
