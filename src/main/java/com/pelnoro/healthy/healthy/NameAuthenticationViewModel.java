/*
 * Requests name authentication data from HealthyModel and publishes the reply through
 * mainLiveData, which onCreateMainLiveData hands out. A caller observes that LiveData and then
 * calls requestNameAuthentication. The loading state opened by waitLoading is closed on both
 * success and error.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class NameAuthenticationViewModel extends BaseViewModel<RespondNameAuthenticationData> {

    private MutableLiveData<RespondNameAuthenticationData> mainLiveData = new MutableLiveData<>();

    public LiveData<RespondNameAuthenticationData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestNameAuthentication() {
        waitLoading();
        HealthyModel.requestNameAuthentication(new CommonResponse<RespondNameAuthenticationData>() {
            @Override
            public void dataResponse(int code, RespondNameAuthenticationData data) {
                finishLoading();
                // postValue works from any thread and delivers to observers on the main thread; if
                // several posts arrive quickly, observers may see only the last one.
                mainLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                // An error leaves mainLiveData unchanged and is reported through the base class's
                // error message.
                setErrorMsg(msg);
            }
        });
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondNameAuthenticationData mainLiveDataValue) {

    }
}
