/*
 * Builds and posts requests to four plan endpoints, each through a new HttpClient for its path.
 * Every method reads the user id from the current user info in UserDataManager and fills a request
 * data object. It then posts that object's JSON with the caller's callback, which alone receives
 * the result. The class keeps no state beyond its path constants.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanRecordListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RemindHistoryData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RequestDrugPlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RequestRemindHistoryData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RequestUpdatePlanStateData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;

public class RemindHistoryModel {

    private static final String PLANSTATISTICS = "/boxPlan/planStatistics";

    private static final String PLANRECORDLIST = "/boxPlan/getPlanRecordList";

    private static final String DRUGPLANLIST = "/boxPlan/drugList";

    private static final String UPDATEPLANSTATE = "/boxPlan/updatePlanState";

    public static void requestRemindHistoryData(String startDate, String endDate, String drugCode, int pageNo, int pageSize, CommonResponse<RemindHistoryData> response) {
        HttpClient httpClient = new HttpClient(PLANSTATISTICS);
        RequestRemindHistoryData requestData = new RequestRemindHistoryData();
        // The user info LiveData must already hold a value with a numeric userId. A null value
        // throws NullPointerException, and a non-numeric id throws NumberFormatException, before
        // any request is sent.
        requestData.setUserId(Integer.parseInt(UserDataManager.get().getUserInfoLiveData().getValue().userId));
        requestData.setDrugCode(drugCode);
        requestData.setStartDate(startDate);
        requestData.setEndDate(endDate);
        requestData.setPageNo(pageNo);
        requestData.setPageSize(pageSize);
        // The callback goes straight to post, so success and failure reach the caller only through
        // it.
        httpClient.post(requestData.getJsonObject(), response);
    }

    /**
     * Uses the same request type and fields as requestRemindHistoryData, but sends them to the
     * record list path instead of the statistics path.
     */
    public static void requestPlanRecordListData(String startDate, String endDate, String drugCode, int pageNo, int pageSize, CommonResponse<PlanRecordListData> response) {
        HttpClient httpClient = new HttpClient(PLANRECORDLIST);
        RequestRemindHistoryData requestData = new RequestRemindHistoryData();
        requestData.setUserId(Integer.parseInt(UserDataManager.get().getUserInfoLiveData().getValue().userId));
        requestData.setDrugCode(drugCode);
        requestData.setStartDate(startDate);
        requestData.setEndDate(endDate);
        requestData.setPageNo(pageNo);
        requestData.setPageSize(pageSize);
        httpClient.post(requestData.getJsonObject(), response);
    }

    public static void requestDrugPlanListData(String type, String drugCode, CommonResponse<PlanDrugListData> response) {
        HttpClient httpClient = new HttpClient(DRUGPLANLIST);
        RequestDrugPlanListData requestData = new RequestDrugPlanListData();
        // Here userId is passed as the raw string, while the other three methods parse it to an
        // int first.
        requestData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestData.setType(type);
        requestData.setDrugCode(drugCode);
        httpClient.post(requestData.getJsonObject(), response);
    }

    /**
     * Sends a new status for the plan record with the given id. The reply is typed as a
     * DataNetResponse of JsonObjectData rather than a parsed model.
     */
    public static void requestUpdatePlanState(int id,int status,DataNetResponse<JsonObjectData> response){
        HttpClient httpClient = new HttpClient(UPDATEPLANSTATE);
        RequestUpdatePlanStateData requestData = new RequestUpdatePlanStateData();
        requestData.setUserId(Integer.parseInt(UserDataManager.get().getUserInfoLiveData().getValue().userId));
        requestData.setId(id);
        requestData.setStatus(status);
        httpClient.post(requestData.getJsonObject(), response);
    }

}
