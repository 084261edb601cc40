/*
 * Pairs a recommended device record with an integer position, carried together as one item object.
 */
package com.pelnoro.healthy.hwcenter.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RecommendDeviceItemData extends BaseJsonData{
    public RecommendDeviceData data;
    public int position;
    public RecommendDeviceItemData(RecommendDeviceData data, int position){
        this.data = data;
        this.position = position;
    }
}
