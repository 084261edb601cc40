/*
 * Fetches a prescription check result through PrescribeModel and exposes it as this view model's
 * main live data. requestCheckPrescription turns on the base class's loading state before the
 * call, and both outcomes turn it off first. A failure then sets an error message, and a success
 * posts the returned data.
 */
package com.pelnoro.healthy.trading.prescribe;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.data.RespondCheckPrescriptionData;

public class CheckPrescriptionViewModel extends BaseViewModel<RespondCheckPrescriptionData> {
    private MutableLiveData<RespondCheckPrescriptionData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RespondCheckPrescriptionData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondCheckPrescriptionData value) {

    }

    public void requestCheckPrescription() {
        waitLoading();
        PrescribeModel.requestCheckPrescription(new CommonResponse<RespondCheckPrescriptionData>() {
            @Override
            public void errorResponse(int res, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int res, RespondCheckPrescriptionData object) {
                finishLoading();
                // postValue lets the result be delivered even if this callback runs off the main
                // thread. Observers still receive it on the main thread.
                mainLiveData.postValue(object);
            }
        });
    }
}
