/*
 * Looks up drug information for a scanned code and publishes it as the main live data. The request
 * wraps a PrescribeModel call in the base class's loading state and reports failures through
 * setErrorMsg. On error, the last good drug value is left in place.
 */
package com.pelnoro.healthy.trading.prescribe;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.data.RxDrugData;

public class RxDrugInfoByScanViewModel extends BaseViewModel<RxDrugData> {
    private MutableLiveData<RxDrugData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RxDrugData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RxDrugData value) {

    }

    /**
     * The code is passed to PrescribeModel unchanged, with no null or empty check here.
     */
    public void requestRxDrugInfo(String code) {
        waitLoading();
        PrescribeModel.requestRxDrugInfo(code, new CommonResponse<RxDrugData>() {
            @Override
            public void errorResponse(int res, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int res, RxDrugData object) {
                finishLoading();
                mainLiveData.postValue(object);
            }
        });
    }
}
