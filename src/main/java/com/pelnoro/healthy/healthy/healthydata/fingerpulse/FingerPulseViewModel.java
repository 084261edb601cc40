/*
 * Loads the fingertip pulse summary for a start and end time. requestFingerPulseData enters the
 * base class's loading state and asks FingerPulseModel for the data. On either answer it ends
 * loading first, then posts the data to the LiveData returned as main data or forwards the message
 * to setErrorMsg.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class FingerPulseViewModel extends BaseViewModel<FingerPulseData> {
    MutableLiveData<FingerPulseData> FingerPulseDataLiveData = new MutableLiveData<>();

    @Override
    public LiveData<FingerPulseData> onCreateMainLiveData() {
        return FingerPulseDataLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(FingerPulseData fingerPulseData) {

    }


    public void requestFingerPulseData(String startTime,String endTime){
        waitLoading();
        // The time strings go to the request unchanged, in whatever format the caller passes.
        FingerPulseModel.requestFingerPulseData(startTime, endTime, new CommonResponse<FingerPulseData>() {
            @Override
            public void errorResponse(int errorCode, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, FingerPulseData dataBean) {
                finishLoading();
                FingerPulseDataLiveData.postValue(dataBean);
            }
        });
    }
}
