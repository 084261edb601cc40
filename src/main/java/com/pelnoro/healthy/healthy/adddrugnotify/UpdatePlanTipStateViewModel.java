/*
 * Changes the tip status of one reminder time in a drug plan through AddDrugNotifyModel. The
 * server's reply is exposed on mainLiveData, while errors go to setErrorMsg instead.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class UpdatePlanTipStateViewModel extends BaseViewModel<JsonObjectData> {
    private MutableLiveData<JsonObjectData> mainLiveData=new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData value) {

    }

    /**
     * 修改提醒状态
     * @param drugCode
     * @param planTime
     * @param tipStatus
     */
    public void requestUpdatePlanTipState(String drugCode, String planTime, int tipStatus){
        // The three arguments pass straight into the request body; the user id is added inside
        // AddDrugNotifyModel.
        waitLoading();
        AddDrugNotifyModel.requestUpdatePlanTipState(drugCode, planTime, tipStatus, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int i, String s) {
                finishLoading();
                setErrorMsg(s);
            }

            @Override
            public void dataResponse(int i, JsonObjectData jsonObjectData) {
                finishLoading();
                // mainLiveData changes only on success, and a later successful call simply posts
                // its newer reply over the previous one.
                mainLiveData.postValue(jsonObjectData);
            }
        });
    }
}
