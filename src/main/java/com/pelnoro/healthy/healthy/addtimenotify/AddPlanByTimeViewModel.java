/*
 * Submits a medication plan for a given time, with a remark and a list of drugs, through
 * AddtimenotifyModel. The JSON object returned on success is published through mainLiveData, and
 * failures are passed to setErrorMsg. Loading starts before the request, and each of the two
 * callbacks ends it before publishing its outcome.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import java.util.List;

public class AddPlanByTimeViewModel extends BaseViewModel<JsonObjectData> {

    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {

    }

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    /**
     * 按时间添加用药计划
     */
    public void requestAddPlanByTime(String planTime,
                                                  String callRemark,
                                                  List<AddPlanDrugListData> takeDrugInfos) {
        // This is paired with finishLoading in both dataResponse and errorResponse, so either
        // outcome clears the loading state.
        waitLoading();
        AddtimenotifyModel.requestAddPlanByTime(planTime, callRemark, takeDrugInfos,
                new DataNetResponse<JsonObjectData>() {
                    @Override
                    public void dataResponse(int type, JsonObjectData data) {
                        finishLoading();
                        // postValue delivers the response to observers on the main thread,
                        // whatever thread the callback runs on.
                        mainLiveData.postValue(data);
                    }


                    @Override
                    public void errorResponse(int type, String desc) {
                        finishLoading();
                        setErrorMsg(desc);
                    }
                });
    }
}
