/*
 * Envelope of a server response holding an error number, error text, a data type and the nested
 * data object, exposed through getters.
 */
package com.pelnoro.healthy.http.responseData;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class JsonObjectData extends BaseJsonData{
    /**
     * CommonResponse treats any positive value as a failure.
     */
    int errno;
    String error;
    String dataType;
    JSONObject data;

    public JsonObjectData(JSONObject json) {
        super(json);
    }

    public int getErrno(){
        return errno;
    }

    public String getError(){
        return error;
    }

    public JSONObject getData(){
        return data;
    }
}
