/*
 * Fetches the detail of one pulse record through PulseModel and publishes it as this view model's
 * main LiveData. requestPulseDetail shows loading first, and each callback ends loading before it
 * reports. A failure goes to the base class error message, and a success is posted with postValue,
 * which can be called from any thread.
 */
package com.pelnoro.healthy.drugBox;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.drugBox.data.RespondPulseDetail;
import com.pelnoro.healthy.http.response.CommonResponse;

public class PulseResultViewModel extends BaseViewModel<RespondPulseDetail> {

    private MutableLiveData<RespondPulseDetail> mainLiveData = new MutableLiveData<>();

    /**
     * Nothing extra runs on change; observers read the posted detail directly.
     */
    @Override
    protected void onMainLiveDataValueChanged(RespondPulseDetail t) {

    }

    @Override
    public LiveData<RespondPulseDetail> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestPulseDetail(String pulseId){
        waitLoading();
        PulseModel.requestPulseDetail(pulseId, new CommonResponse<RespondPulseDetail>() {
            @Override
            public void errorResponse(int errorCode, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int responseCode, RespondPulseDetail response) {
                finishLoading();
                mainLiveData.postValue(response);
            }
        });
    }
}
