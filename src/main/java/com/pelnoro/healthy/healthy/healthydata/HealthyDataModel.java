/*
 * Sends a POST to the health data path with a user info request body and hands the outcome,
 * success or error, to the caller's callback.
 */
package com.pelnoro.healthy.healthy.healthydata;

import com.pelnoro.healthy.healthy.healthydata.data.StatisticsListData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;

public class HealthyDataModel {

    private static final String HEALTHYDATA = "/healthCenter/healthData";

    public static void requestHealthyData(final CommonResponse<StatisticsListData> response){
        HttpClient client =  new HttpClient(HEALTHYDATA);
        RequestDataUserInfo req = new RequestDataUserInfo();
        client.post(req.getJsonObject(), response);

    }

}
