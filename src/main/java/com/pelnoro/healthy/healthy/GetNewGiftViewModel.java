/*
 * Claims the new-user gift for one plan and publishes the server's JSON answer through a LiveData.
 * The base view model's loading state surrounds the request, and the error message is set on
 * failure.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

/**
 * 领取新人礼
 */
public class GetNewGiftViewModel extends BaseViewModel<JsonObjectData> {

    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {
    }

    /**
     * 领取新人礼
     * planId
     */
    public void requestGetNewGift(String planId) {
        // The plan id is sent together with the signed-in user's id; loading ends in both
        // callbacks, and the result arrives through postValue, which accepts calls from any
        // thread.
        waitLoading();
        HealthyModel.requestGetNewGift(planId, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
                finishLoading();
                mainLiveData.postValue(data);
            }
        });
    }

}
