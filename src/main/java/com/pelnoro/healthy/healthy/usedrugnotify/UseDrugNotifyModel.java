/*
 * Static request helpers for the two reminder plan lists. Each call builds a new HttpClient for
 * its endpoint path and posts the JSON of a fresh RequestDataUserInfo. The reply goes to the given
 * CommonResponse, and nothing is kept between calls.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import com.pelnoro.healthy.healthy.usedrugnotify.data.DrugPlanListData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.TimePlanListData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;

public class UseDrugNotifyModel {
    private static final String TIMEPLANLIST = "/boxPlan/timePlanList";
    private static final String DRUGPLANLIST = "/boxPlan/drugPlanList";

    public static void requestDrugPlanData(CommonResponse<DrugPlanListData> response) {
        HttpClient httpClient = new HttpClient(DRUGPLANLIST);
        httpClient.post(new RequestDataUserInfo().getJsonObject(), response);
    }

    public static void requestTimePlanData(CommonResponse<TimePlanListData> response) {
        HttpClient httpClient = new HttpClient(TIMEPLANLIST);
        httpClient.post(new RequestDataUserInfo().getJsonObject(), response);
    }
}
