/*
 * Sends a request to delete one drug condition by id and publishes the server reply as this view
 * model's main LiveData. Loading starts before the call and ends in both callbacks. A failure goes
 * only to the error message, not to the LiveData.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class DeleteConditionViewModel extends BaseViewModel<JsonObjectData> {

    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {

    }

    public void requestDeleteDrugCondition(int id) {
        waitLoading();
        SeniorRemindModel.requestDeleteDrugCondition(id, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int errno, String errmsg) {
                finishLoading();
                setErrorMsg(errmsg);
            }

            @Override
            public void dataResponse(int errno, JsonObjectData responseData) {
                finishLoading();
                // postValue can be called from any thread, so this works whatever thread delivers
                // the HTTP callback.
                mainLiveData.postValue(responseData);
            }
        });
    }
}
