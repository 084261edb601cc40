/*
 * Holds an adviser response: a link, avatar, name, whether an adviser exists and service tips. The
 * constructor only forwards the JSON to BaseJsonData.
 */
package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondAdviserData extends BaseJsonData {
    public String linkUrl;//   【营养顾问说明链接】
    public String image;//    【顾问头像】
    public String name;//    【顾问名称】
    public boolean hasAdviser;//    【目前是否有顾问】
    public List<String> tips;//    【顾问的服务Tips】

    public RespondAdviserData(JSONObject json) {
        super(json);
    }
}
