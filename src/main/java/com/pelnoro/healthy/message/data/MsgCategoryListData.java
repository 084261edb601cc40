/*
 * Wraps the message categories parsed from one JSON response; each entry is a MsgCategoryData.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class MsgCategoryListData extends BaseJsonData {

    public MsgCategoryListData(JSONObject json) {
        super(json);
    }

    public List<MsgCategoryData> categoryList;
}
