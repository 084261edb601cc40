/*
 * Builds and sends the fingertip pulse requests: a summary for a time range, a page of the record
 * list, and one record's details. Each static method creates an HttpClient for its path and fills
 * a request object with the logged-in user's id and its own parameters. It then posts the object's
 * JSON, passing the caller's CommonResponse straight through as the callback.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseAllListData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.PulseDetailData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.RequestPulseAllData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.RequestPulseData;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.RequestPulseDetailData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.user.UserDataManager;

public class FingerPulseModel {
    private static final String FINGER_PULSE_DATA = "/boxPulse/pulseHome";
    private static final String PULSE_LIST = "/boxPulse/pulseList";
    private static final String SINGLE_PULSE = "/boxPulse/detail";
    public static void requestFingerPulseData(String startTime,String endTime,CommonResponse<FingerPulseData> response){
        HttpClient client = new HttpClient(FINGER_PULSE_DATA);
        RequestPulseData pulseData = new RequestPulseData();
        // Reads userId from the current value of the user info LiveData. If no user info has been
        // set, getValue() returns null and this line throws NullPointerException, which holds for
        // all three methods.
        pulseData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        pulseData.setStart(startTime);
        pulseData.setEnd(endTime);
        client.post(pulseData.getJsonObject(), response);
    }
    public static void requestPulseList(int pageNo,int pageSize, CommonResponse<FingerPulseAllListData> response){
        HttpClient client = new HttpClient(PULSE_LIST);
        RequestPulseAllData allData = new RequestPulseAllData();
        allData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        // pageNo and pageSize are sent as given; the list screen starts at 1 and uses 30.
        allData.setPageNo(pageNo);
        allData.setPageSize(pageSize);
        client.post(allData.getJsonObject(), response);
    }
    public static void requestPulseDetail(int id, CommonResponse<PulseDetailData> response){
        HttpClient client = new HttpClient(SINGLE_PULSE);
        RequestPulseDetailData detailData = new RequestPulseDetailData();
        detailData.setId(id);
        detailData.setUserId(UserDataManager.get().getUserInfoLiveData().getValue().userId);
        client.post(detailData.getJsonObject(),response);
    }

}
