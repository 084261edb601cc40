/*
 * Loads one prescription's detail for display. requestPrescriptionDetail turns on the base class's
 * loading state, asks PrescribeModel for the given rxId, and ends loading whichever callback runs.
 * A successful result goes into the LiveData returned by onCreateMainLiveData. A failure only sets
 * the error message, so observers keep the value they last received.
 */
package com.pelnoro.healthy.trading.prescription;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.PrescribeModel;
import com.pelnoro.healthy.trading.prescription.data.RespondPrescriptionDetailData;

public class PrescriptionDetailViewModel extends BaseViewModel<RespondPrescriptionDetailData> {

    private MutableLiveData<RespondPrescriptionDetailData> mainLiveData =
            new MutableLiveData<RespondPrescriptionDetailData>();

    @Override
    protected void onMainLiveDataValueChanged(RespondPrescriptionDetailData newValue) {

    }

    @Override
    public LiveData<RespondPrescriptionDetailData> onCreateMainLiveData() {
        return mainLiveData;
    }


    public void requestPrescriptionDetail(String rxId) {
        waitLoading();
        PrescribeModel.requestPrescriptionDetail(rxId, new CommonResponse<RespondPrescriptionDetailData>() {
            @Override
            public void errorResponse(int code, String message) {
                finishLoading();
                setErrorMsg(message);
            }

            @Override
            public void dataResponse(int code, RespondPrescriptionDetailData data) {
                finishLoading();
                // postValue is accepted from any thread, so delivery does not depend on which
                // thread runs this callback.
                mainLiveData.postValue(data);
            }
        });
    }
}
