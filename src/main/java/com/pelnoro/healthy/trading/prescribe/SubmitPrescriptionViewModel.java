/*
 * Submits a filled SubmitPrescriptionData through PrescribeModel and publishes the server's reply
 * as the main live data. Failures are reported on two channels: setErrorMsg for the message and
 * errorNo for the numeric code. This lets observers of getErrorNo branch on specific codes.
 */
package com.pelnoro.healthy.trading.prescribe;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.data.RespondSubmitPrescriptionData;
import com.pelnoro.healthy.trading.prescribe.data.SubmitPrescriptionData;

public class SubmitPrescriptionViewModel extends BaseViewModel<RespondSubmitPrescriptionData> {
    private MutableLiveData<RespondSubmitPrescriptionData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RespondSubmitPrescriptionData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondSubmitPrescriptionData value) {

    }

    public void requestSubmitPrescription(SubmitPrescriptionData data) {
        waitLoading();
        PrescribeModel.requestSubmitPrescription(data, new CommonResponse<RespondSubmitPrescriptionData>() {

            @Override
            public void errorResponse(int res, String msg) {
                finishLoading();
                // error 1044 is reported only through errorNo, without a message
                if (res != 1044) {
                    setErrorMsg(msg);
                }
                // Every error code is posted here, including 1044, so a screen can react to it
                // even though no message is shown for it.
                errorNo.postValue(res);
            }

            @Override
            public void dataResponse(int res, RespondSubmitPrescriptionData object) {
                finishLoading();
                mainLiveData.postValue(object);
            }
        });
    }

    /**
     * Holds only the last error code. A later successful submission does not clear it.
     */
    private MutableLiveData<Integer> errorNo = new MutableLiveData<>();

    public LiveData<Integer> getErrorNo() {
        return errorNo;
    }
}
