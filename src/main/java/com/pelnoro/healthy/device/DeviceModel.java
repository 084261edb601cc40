/*
 * Static helpers that post drug-box requests to fixed server paths through HttpClient. Each method
 * builds a JSONObject body, adding the current user's id from UserDataManager where the endpoint
 * needs it. It then posts the body with the caller's callback, so results arrive only through that
 * callback. Building the body sits in a try block. If anything there throws, the stack trace is
 * printed and the request is still posted with whatever keys were already added.
 */
package com.pelnoro.healthy.device;

import android.text.TextUtils;

import com.pelnoro.healthy.device.data.BoxUpdateData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.uniondrugbox.ble.report.EatDrugRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceModel {

    /**
     * Endpoint paths passed to the HttpClient constructor. Each request method uses exactly one of
     * them.
     */
    public final static String BIND_BOX = "/boxPlan/bindBox";
    public final static String CHECK_BIND = "/boxPlan/checkBind";
    public final static String UNBIND_BOX = "/boxPlan/unbindBox";
    public final static String CHECK_BOX_VERSION = "/boxPlan/checkVersion";
    public final static String SYNC_PLAN_STATE = "/boxPlan/syncPlanState";

    /**
     * Converts each record with getJSONObject and sends the results in list order under sendData.
     * A null list throws inside the try, so only userId is posted.
     */
    public static void requestSyncPlayState(List<EatDrugRecord> sendData, DataNetResponse<JsonObjectData> callback){
        HttpClient httpClient = new HttpClient(SYNC_PLAN_STATE);
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("userId",UserDataManager.get().getUserInfo().userId);

            JSONArray sendDataArray = new JSONArray();
            for(int i = 0; i < sendData.size(); i++){
                EatDrugRecord recordData = sendData.get(i);
                JSONObject recordJson = recordData.getJSONObject();
                sendDataArray.put(recordJson);
            }

            jsonInput.put("sendData", sendDataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonInput,callback);
    }

    public static void requestBindDrugBox(String drugBoxMac, DataNetResponse<JsonObjectData> callback){
        HttpClient httpClient = new HttpClient(BIND_BOX);
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("userId",UserDataManager.get().getUserInfo().userId);
            jsonInput.put("drugBoxMac",drugBoxMac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonInput,callback);
    }

    /**
     * Sends only the MAC, with no userId, unlike the bind and unbind requests.
     */
    public static void checkBindDrugBox(String drugBoxMac, DataNetResponse<JsonObjectData> callback){
        HttpClient httpClient = new HttpClient(CHECK_BIND);
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("drugBoxMac",drugBoxMac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonInput,callback);
    }

    public static void unbindDrugBox(String drugBoxMac, DataNetResponse<JsonObjectData> callback){
        HttpClient httpClient = new HttpClient(UNBIND_BOX);
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("userId",UserDataManager.get().getUserInfo().userId);
            jsonInput.put("drugBoxMac",drugBoxMac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonInput,callback);
    }

    /**
     * Answers through a CommonResponse typed to BoxUpdateData, not the JsonObjectData callback the
     * other requests take.
     */
    public static void checkBoxNewVersion(String version, CommonResponse<BoxUpdateData> callback){
        HttpClient httpClient = new HttpClient(CHECK_BOX_VERSION);
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("boxVersion",version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonInput,callback);
    }


    // Joins the colon-separated MAC segments in reverse order, without separators
    private static String getIOSMacStr(String macStr){
        // Null or empty input returns an empty string. For example, "AA:BB:CC" splits into three
        // parts and becomes "CCBBAA". A string with no colon comes back unchanged.
        if(TextUtils.isEmpty(macStr)){
            return "";
        }
        String[] macArray = macStr.split(":");
        StringBuffer sb = new StringBuffer();
        for(int i = macArray.length - 1; i >= 0; i--){
            sb.append(macArray[i]);
        }
        return sb.toString();
    }
}
