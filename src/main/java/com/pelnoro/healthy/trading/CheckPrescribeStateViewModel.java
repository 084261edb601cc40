/*
 * Asks PrescribeModel for the state of one prescription and exposes the answer as this view
 * model's main LiveData, which screens observe for the result.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.RespondPrescribeStateData;
import com.pelnoro.healthy.trading.prescribe.PrescribeModel;

public class CheckPrescribeStateViewModel extends BaseViewModel<RespondPrescribeStateData> {

    private MutableLiveData<RespondPrescribeStateData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RespondPrescribeStateData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondPrescribeStateData data) {

    }

    /**
     * Shows loading, then either reports errorMsg through setErrorMsg or posts the state data.
     * Both paths call finishLoading first, so the indicator stops whatever the outcome.
     */
    public void requestPrescribeState(String prescribeNo) {
        waitLoading();

        PrescribeModel.requestPrescribeState(prescribeNo, new CommonResponse<RespondPrescribeStateData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondPrescribeStateData data) {
                finishLoading();
                mainLiveData.postValue(data);
            }
        });
    }
}
