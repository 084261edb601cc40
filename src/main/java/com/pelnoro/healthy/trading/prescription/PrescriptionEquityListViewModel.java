/*
 * Fetches the equities linked to one prescription. It uses the same flow as the other view models:
 * show loading, call PrescribeModel with the rxId, then end loading. On success the
 * RespondEquityListData is posted to the main LiveData; on error only setErrorMsg is called.
 */
package com.pelnoro.healthy.trading.prescription;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.PrescribeModel;
import com.pelnoro.healthy.trading.prescription.data.RespondEquityListData;

/**
 * 获取处方单关联权益列表
 */
public class PrescriptionEquityListViewModel extends BaseViewModel<RespondEquityListData> {

    private MutableLiveData<RespondEquityListData> mainLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(RespondEquityListData newValue) {
        
    }

    @Override
    public LiveData<RespondEquityListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    /**
     * errorResponse and dataResponse both call finishLoading, so each waitLoading here is paired
     * with an end whichever way the request completes.
     */
    public void requestPrescriptionEquityListList(String rxId) {
        waitLoading();
        PrescribeModel.requestPrescriptionEquityListList(rxId, new CommonResponse<RespondEquityListData>() {
            @Override
            public void errorResponse(int code, String message) {
                finishLoading();
                setErrorMsg(message);
            }

            @Override
            public void dataResponse(int code, RespondEquityListData data) {
                finishLoading();
                mainLiveData.postValue(data);
            }
        });
    }
}
