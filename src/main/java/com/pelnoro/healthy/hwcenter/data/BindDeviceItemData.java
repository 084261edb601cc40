/*
 * Pairs a bound device record with an integer position so both travel together as one item.
 */
package com.pelnoro.healthy.hwcenter.data;

import com.elmetro.appframework.base.BaseJsonData;

public class BindDeviceItemData extends BaseJsonData{
    public BindDeviceData data;
    public int position;
    public BindDeviceItemData(BindDeviceData data, int position){
        this.data = data;
        this.position = position;
    }
}
