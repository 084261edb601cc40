/*
 * Loads one pulse record's details by id for the single record screen.
 * requestFingerPulsDetaileData shows the base class's loading state and asks FingerPulseModel for
 * the record. On either answer it ends the loading state first, then posts the details to the main
 * LiveData or passes the message to setErrorMsg.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.PulseDetailData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class FingerPulseDetailViewModel extends BaseViewModel<PulseDetailData> {
    MutableLiveData<PulseDetailData> FingerPulseDataLiveData = new MutableLiveData<>();

    @Override
    public LiveData<PulseDetailData> onCreateMainLiveData() {
        return FingerPulseDataLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(PulseDetailData fingerPulseAllListData) {

    }


    public void requestFingerPulsDetaileData(int id){
        waitLoading();
        FingerPulseModel.requestPulseDetail(id, new CommonResponse<PulseDetailData>() {
            @Override
            public void errorResponse(int errorCode, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, PulseDetailData dataBean) {
                finishLoading();
                // postValue can be called from any thread, so the callback thread does not matter.
                FingerPulseDataLiveData.postValue(dataBean);
            }
        });
    }
}
