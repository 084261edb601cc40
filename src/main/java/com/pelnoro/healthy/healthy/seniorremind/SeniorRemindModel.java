/*
 * Builds and posts the drug-condition requests to the server: list, add, edit and delete. Each
 * method creates an HttpClient for its endpoint path, fills a request data object, serializes it
 * with getJsonObject and posts it. The caller's callback goes to the client, so results reach
 * whichever view model made the call. Add, edit and delete read the user id from the user info
 * held by UserDataManager, so that info must be loaded first. The list request sends a
 * RequestDataUserInfo with no fields set here.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import com.pelnoro.healthy.healthy.seniorremind.data.DrugConditionListData;
import com.pelnoro.healthy.healthy.seniorremind.data.RequestAddDrugConditionData;
import com.pelnoro.healthy.healthy.seniorremind.data.RequestDeleteDrugConditionData;
import com.pelnoro.healthy.healthy.seniorremind.data.RequestEditDrugConditionData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;

public class SeniorRemindModel {

    /**
     * Endpoint paths passed to the HttpClient constructor; each request method uses exactly one of
     * them.
     */
    static final String GET_DRUG_CONDITION_LIST = "/boxPlan/getDrugConditionList";
    static final String ADD_DRUG_CONDITION = "/boxPlan/addDrugCondition";
    static final String EDIT_DRUG_CONDITION = "/boxPlan/editDrugCondition";
    static final String DELETE_DRUG_CONDITION = "/boxPlan/delDrugCondition";

    /**
     * Posts a new condition for the current user; unlike the edit request, no condition id is
     * sent.
     */
    public static void requestAddDrugCondition(String parentName, String parentCode, String childName, String childCode, int interval,
                                        DataNetResponse<JsonObjectData> dataNetResponse) {
        HttpClient httpClient = new HttpClient(ADD_DRUG_CONDITION);
        RequestAddDrugConditionData requestAddDrugConditionData = new RequestAddDrugConditionData();
        // Dereferences the current user info directly, so it must be non-null before this call.
        requestAddDrugConditionData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestAddDrugConditionData.setParentName(parentName);
        requestAddDrugConditionData.setParentCode(parentCode);
        requestAddDrugConditionData.setChildName(childName);
        requestAddDrugConditionData.setChildCode(childCode);
        requestAddDrugConditionData.setInterval(interval);
        httpClient.post(requestAddDrugConditionData.getJsonObject(), dataNetResponse);
    }

    /**
     * The callback is a CommonResponse typed as DrugConditionListData rather than a
     * DataNetResponse of JsonObjectData like the others.
     */
    public static void requestDrugConditionList(CommonResponse<DrugConditionListData> dataResponse) {
        HttpClient httpClient = new HttpClient(GET_DRUG_CONDITION_LIST);
        RequestDataUserInfo requestDataUserInfo = new RequestDataUserInfo();
        httpClient.post(requestDataUserInfo.getJsonObject(), dataResponse);
    }

    /**
     * Sends the same fields as the add request, plus the id of the condition being changed.
     */
    public static void requestEditDrugCondition(int id, String parentName, String parentCode, String childName, String childCode, int interval,
                                         DataNetResponse<JsonObjectData> dataNetResponse) {
        HttpClient httpClient = new HttpClient(EDIT_DRUG_CONDITION);
        RequestEditDrugConditionData requestEditDrugConditionData = new RequestEditDrugConditionData();
        requestEditDrugConditionData.setId(id);
        requestEditDrugConditionData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestEditDrugConditionData.setParentName(parentName);
        requestEditDrugConditionData.setParentCode(parentCode);
        requestEditDrugConditionData.setChildName(childName);
        requestEditDrugConditionData.setChildCode(childCode);
        requestEditDrugConditionData.setInterval(interval);
        httpClient.post(requestEditDrugConditionData.getJsonObject(), dataNetResponse);
    }

    /**
     * Only the user id and the condition id are sent.
     */
    public static void requestDeleteDrugCondition(int id, DataNetResponse<JsonObjectData> dataResponse) {
        HttpClient httpClient = new HttpClient(DELETE_DRUG_CONDITION);
        RequestDeleteDrugConditionData requestDeleteDrugConditionData = new RequestDeleteDrugConditionData();
        requestDeleteDrugConditionData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        requestDeleteDrugConditionData.setId(id);
        httpClient.post(requestDeleteDrugConditionData.getJsonObject(), dataResponse);
    }
}
