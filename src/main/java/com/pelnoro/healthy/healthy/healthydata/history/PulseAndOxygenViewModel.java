/*
 * Loads pulse and oxygen data and exposes it as observable state. requestPulseHome shows loading
 * and asks PulseModel for the data. On success it posts the result to the main live data; on error
 * it stops loading and sets the error message instead.
 */
package com.pelnoro.healthy.healthy.healthydata.history;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.drugBox.PulseModel;
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome;
import com.pelnoro.healthy.http.response.CommonResponse;

public class PulseAndOxygenViewModel extends BaseViewModel<RespondPulseHome> {

    private MutableLiveData<RespondPulseHome> mainLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(RespondPulseHome data) {

    }

    @Override
    public LiveData<RespondPulseHome> onCreateMainLiveData() {
        return mainLiveData;
    }

    /**
     * Loading starts before the request, and both callbacks call finishLoading, so the indicator
     * is cleared on success and on failure alike.
     */
    public void requestPulseHome(String type, int dateType, String deviceId, String customerId){
        waitLoading();
        PulseModel.requestPulseHome(type, dateType, deviceId, customerId, new CommonResponse<RespondPulseHome>() {
            @Override
            public void errorResponse(int code, String message) {
                finishLoading();
                setErrorMsg(message);
            }

            @Override
            public void dataResponse(int jsonCode, RespondPulseHome dataStr) {
                finishLoading();
                // postValue can be called from any thread, so the result reaches observers even if
                // the callback does not run on the main thread.
                mainLiveData.postValue(dataStr);
            }
        });
    }
}
