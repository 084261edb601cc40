/*
 * Runs the add-reminder request for a screen and exposes the server's reply as LiveData.
 * requestAddPlanByDrug shows loading and calls AddDrugNotifyModel. On success it posts the reply
 * to mainLiveData; on failure it sets the error message and posts nothing.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import java.util.List;

public class AddPlanByDrugViewModel extends BaseViewModel<JsonObjectData> {
    /**
     * Returned by onCreateMainLiveData, so observers of the base class's main data see exactly
     * what the success callback posts here.
     */
    private MutableLiveData<JsonObjectData> mainLiveData=new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData value) {

    }

    /**
     * 新增药品提醒
     * @param tradeCode
     * @param drugName
     * @param amount
     * @param timeList
     */
    public void requestAddPlanByDrug(String tradeCode, String drugName, String amount, List<String> timeList){
        waitLoading();
        AddDrugNotifyModel.requestAddPlanByDrug(tradeCode, drugName, amount, timeList, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int i, String s) {
                finishLoading();
                // The error code i is ignored; only the message reaches the error channel.
                setErrorMsg(s);
            }

            @Override
            public void dataResponse(int i, JsonObjectData jsonObjectData) {
                finishLoading();
                // postValue may be called from any thread and delivers the value on the main
                // thread.
                mainLiveData.postValue(jsonObjectData);
            }
        });
    }
}
