/*
 * Static request helpers for drug-box reminder plans. Each method builds a request object, fills
 * it, and posts its JSON to one of the relative endpoint paths through a new HttpClient, handing
 * the reply to the caller's callback. Except for the name search, every method reads the user id
 * from the current value of UserDataManager's user info LiveData, so a user must be loaded before
 * those calls. The callers see only the response objects; no state is kept between calls.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.healthy.addtimenotify.data.DosageData;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugByNameListData;
import com.pelnoro.healthy.healthy.addtimenotify.data.OrderDrugListStructData;
import com.pelnoro.healthy.healthy.addtimenotify.data.RequestAddPlanByTimeData;
import com.pelnoro.healthy.healthy.addtimenotify.data.RequestDeletePlanByTimeData;
import com.pelnoro.healthy.healthy.addtimenotify.data.RequestDrugByNameData;
import com.pelnoro.healthy.healthy.addtimenotify.data.RequestHowToUseDrugData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RequestRemindHistoryData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

import java.util.List;

/**
 * @description 添加定时提醒的模型
 */

public class AddtimenotifyModel {

    /**
     * Relative endpoint paths; each HttpClient is created with one of them per call.
     */
    private static final String GETDRUGLIST = "/boxPlan/getOrderDrugList";
    private static final String GETDRUGBYNAME = "/boxPlan/getDrugByName";
    private static final String GETDRUGBYSCAN = "/boxPlan/getDrugByScan";
    private static final String ADDPLANBYTIME = "/boxPlan/addPlanByTime";
    private static final String DELETEPLANBYTIME = "/boxPlan/delPlanByTime";

    //获取订单药品列表
    public static void requestOrderDrugListData(int pageNo, int pageSize, CommonResponse<OrderDrugListStructData> response) {
        // Fetches one page of the user's ordered drugs.
        HttpClient client = new HttpClient(GETDRUGLIST);
        // Reuses the remind-history request type, which carries user id and paging fields.
        RequestRemindHistoryData request = new RequestRemindHistoryData();
        // The user id is held as a String and parsed to int here; a non-numeric id throws
        // NumberFormatException.
        request.setUserId(Integer.parseInt(((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId));
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        client.post(request.getJsonObject(), response);
    }

    //搜索药品列表
    public static void requestDrugByNameData(String name, int pageNo, int pageSize, CommonResponse<DrugByNameListData> response) {
        // Searches drugs by name with paging; this request carries no user id.
        HttpClient client = new HttpClient(GETDRUGBYNAME);
        RequestDrugByNameData request = new RequestDrugByNameData();
        request.setName(name);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        client.post(request.getJsonObject(), response);
    }

    //按条码获取药品用法用量
    public static void requestHowToUseData(String tradeCode, CommonResponse<DosageData> response) {
        // Looks up a drug's dosage by its trade code on the scan endpoint; the user id is sent as
        // the raw String.
        HttpClient client = new HttpClient(GETDRUGBYSCAN);
        RequestHowToUseDrugData request = new RequestHowToUseDrugData();
        request.setTradeCode(tradeCode);
        request.setUserId(((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId);
        client.post(request.getJsonObject(), response);
    }


    //按时间添加提醒
    public static void requestAddPlanByTime(String oldPlanTime, String planTime, List<AddPlanDrugListData> addPlanDrugList, DataNetResponse<JsonObjectData> response) {
        // Saves a time reminder: oldPlanTime names the plan being replaced ("" from the add screen
        // for a new one), planTime is the new "HH:mm", and drugList is the full list of drugs.
        HttpClient client = new HttpClient(ADDPLANBYTIME);
        RequestAddPlanByTimeData request = new RequestAddPlanByTimeData();
        request.setUserId(((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId);
        request.setOldPlanTime(oldPlanTime);
        request.setPlanTime(planTime);
        request.setDrugList(addPlanDrugList);
        client.post(request.getJsonObject(), response);
    }

    //按时间删除提醒
    public static void requestDeletePlanByTime(String planTime, DataNetResponse<JsonObjectData> response) {
        // Deletes the user's reminder stored at the given time.
        HttpClient client = new HttpClient(DELETEPLANBYTIME);
        RequestDeletePlanByTimeData request = new RequestDeletePlanByTimeData();
        request.setUserId(((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId);
        request.setPlanTime(planTime);
        client.post(request.getJsonObject(), response);
    }
}
