/*
 * Carries the single url string of an upload response, read via the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondFileUploadData extends BaseJsonData
{
//        图片链接
    public String url;
    public RespondFileUploadData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
