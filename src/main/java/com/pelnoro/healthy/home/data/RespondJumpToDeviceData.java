/*
 * Carries a channel, a bind flag kept as a string, and nested bound-product and bind-info objects;
 * construction defers to BaseJsonData.
 */
package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;

import org.json.JSONObject;

public class RespondJumpToDeviceData extends BaseJsonData {

    public String channel;
    public String isBind;
    public BindDeviceData bindProduct;
    public BindInfoData bindInfo;

    public RespondJumpToDeviceData(JSONObject json) {
        super(json);
    }
}
