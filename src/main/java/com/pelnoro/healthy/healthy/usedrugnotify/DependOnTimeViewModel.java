/*
 * Loads the time-based reminder plans for DependOnTimeFragment and exposes them as the main
 * LiveData. Each request raises the loading flag. Both the success and the error callback lower it
 * before posting the data or the error message.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.data.TimePlanListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class DependOnTimeViewModel extends BaseViewModel<TimePlanListData> {

    MutableLiveData<TimePlanListData> timePlanLiveData = new MutableLiveData<>();

    @Override
    public LiveData<TimePlanListData> onCreateMainLiveData() {
        return timePlanLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(TimePlanListData data) {

    }

    public void requestTimePlanData() {
        waitLoading();
        UseDrugNotifyModel.requestTimePlanData(new CommonResponse<TimePlanListData>() {
            @Override
            public void dataResponse(int errno, TimePlanListData data) {
                finishLoading();
                // postValue allows the callback to run off the main thread. A null data value
                // still reaches the observer, which then shows the placeholder row.
                timePlanLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int errno, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

}
