/*
 * Sends the drug-reminder plan requests to the server: add a plan for a drug with its dose amount
 * and reminder times, switch one reminder time's tip status, and delete a drug's plan. Each static
 * method fills a fresh request data object and stamps it with the current user's id from
 * UserDataManager. It then posts that object's getJsonObject() body to a relative endpoint through
 * a new HttpClient. Results come back only through the caller's DataNetResponse, which the view
 * models in this package supply, and no state is kept between calls.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import com.pelnoro.healthy.healthy.adddrugnotify.data.RequestAddPlanByDrugData;
import com.pelnoro.healthy.healthy.adddrugnotify.data.RequestDeletePlanByDrugData;
import com.pelnoro.healthy.healthy.adddrugnotify.data.RequestUpdatePlanTipStateData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;

import java.util.List;

public class AddDrugNotifyModel {
    /**
     * Relative endpoint paths; each one is handed to the HttpClient constructor when a request is
     * built.
     */
    private static final String ADDPLANBYDRUG="/boxPlan/addPlanByDrug";
    private static final String DELETEPLANBYDRUG="/boxPlan/delPlanByDrug";
    private static final String UPDATEPLANTIPSTATE="/boxPlan/updatePlanTipState";

    /**
     * 新增药品提醒
     * @param tradeCode
     * @param drugName
     * @param amount
     * @param timeList
     * @param dataNetResponse
     */
    public static void requestAddPlanByDrug(String tradeCode, String drugName, String amount, List<String> timeList, DataNetResponse<JsonObjectData> dataNetResponse){
        HttpClient httpClient=new HttpClient(ADDPLANBYDRUG);
        RequestAddPlanByDrugData requestAddPlanByDrugData=new RequestAddPlanByDrugData();
        // The user's info must already be in UserDataManager's LiveData before any of these calls,
        // since getValue() is dereferenced directly for its userId.
        requestAddPlanByDrugData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        // The tradeCode argument is sent as the drugCode field.
        requestAddPlanByDrugData.setDrugCode(tradeCode);
        requestAddPlanByDrugData.setAmount(amount);
        requestAddPlanByDrugData.setTimeList(timeList);
        requestAddPlanByDrugData.setDrugName(drugName);
        // The method returns once the body and callback are handed to post; the reply or error
        // arrives later through dataNetResponse.
        httpClient.post(requestAddPlanByDrugData.getJsonObject(),dataNetResponse);
    }

    /**
     * 修改提醒状态
     * @param drugCode
     * @param planTime
     * @param tipStatus
     * @param dataNetResponse
     */
    public static void requestUpdatePlanTipState(String drugCode,String planTime,int tipStatus,DataNetResponse<JsonObjectData> dataNetResponse){
        HttpClient httpClient=new HttpClient(UPDATEPLANTIPSTATE);
        RequestUpdatePlanTipStateData requestUpdatePlanTipStateData=new RequestUpdatePlanTipStateData();
        requestUpdatePlanTipStateData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestUpdatePlanTipStateData.setDrugCode(drugCode);
        requestUpdatePlanTipStateData.setPlanTime(planTime);
        requestUpdatePlanTipStateData.setTipStatus(tipStatus);
        httpClient.post(requestUpdatePlanTipStateData.getJsonObject(),dataNetResponse);
    }

    /**
     * 删除药盒计划
     * @param drugCode
     * @param dataNetResponse
     */
    public static void requestDeletePlanByDrug(String drugCode,DataNetResponse<JsonObjectData> dataNetResponse){
        HttpClient httpClient=new HttpClient(DELETEPLANBYDRUG);
        RequestDeletePlanByDrugData requestDeletePlanByDrugData=new RequestDeletePlanByDrugData();
        requestDeletePlanByDrugData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestDeletePlanByDrugData.setDrugCode(drugCode);
        httpClient.post(requestDeletePlanByDrugData.getJsonObject(),dataNetResponse);
    }
}
