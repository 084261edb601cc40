/*
 * Holds path, type and user name for opening a mini program. Construction goes through
 * BaseJsonData.
 */
package com.pelnoro.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class OpenMiniProgramData extends BaseJsonData {
    public String path;
    public String miniprogramType;
    public String userName;

    public OpenMiniProgramData(JSONObject jo) {
        super(jo);
    }
}
