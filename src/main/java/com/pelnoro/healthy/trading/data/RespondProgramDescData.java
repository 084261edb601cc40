/*
 * A title and content pair built from a JSONObject; RespondProgramRowData holds one as
 * programDesc.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondProgramDescData extends BaseJsonData {
    public String title;
    public String content;

    public RespondProgramDescData(JSONObject json) {
        super(json);
    }
}
