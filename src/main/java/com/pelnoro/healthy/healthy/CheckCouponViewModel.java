/*
 * Asks the server about one coupon card and publishes the JSON answer through a LiveData. The base
 * view model's loading state is shown while the request runs, and a failure sets its error message
 * instead.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class CheckCouponViewModel extends BaseViewModel<JsonObjectData> {

    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {

    }

    /**
     * Loading is ended in both callbacks before the result or the error is published, so each
     * reply clears it once.
     */
    public void requestCheckCoupon(String cardId) {
        waitLoading();
        HealthyModel.requestCheckCoupon(cardId, new CommonResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
                finishLoading();
                // postValue accepts the callback on any thread and delivers the value to observers
                // on the main thread.
                mainLiveData.postValue(data);
            }
        });
    }
}
