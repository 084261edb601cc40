/*
 * Requests one page of the user's prescriptions and exposes two streams: the page data through the
 * main LiveData, and a refresh-finished flag through getRefreshDataFinishFlag. The flag is false
 * while a request is running and true once it ends, whether it succeeded or failed.
 */
package com.pelnoro.healthy.trading.prescriptionList;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.PrescribeModel;
import com.pelnoro.healthy.trading.prescriptionList.data.RespondPrescriptionListData;

/**
 * 获取用户的处方列表
 */
public class PrescriptionListViewModel extends BaseViewModel<RespondPrescriptionListData> {

    private MutableLiveData<RespondPrescriptionListData> mainLiveData = new MutableLiveData<>();

    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(RespondPrescriptionListData newValue) {

    }

    @Override
    public LiveData<RespondPrescriptionListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestPrescriptionList(int pageNo, int pageSize) {
        waitLoading();
        // setValue runs synchronously, so observers see false before the request starts; like any
        // setValue call, it has to run on the main thread.
        refreshFinishFlagLiveData.setValue(false);
        PrescribeModel.requestPrescriptionList(pageNo, pageSize, new CommonResponse<RespondPrescriptionListData>() {
            @Override
            public void errorResponse(int code, String message) {
                finishLoading();
                // The flag is set back to true on failure too, so a waiting refresh indicator is
                // released even when no data arrives.
                refreshFinishFlagLiveData.postValue(true);
                setErrorMsg(message);
            }

            @Override
            public void dataResponse(int code, RespondPrescriptionListData data) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                mainLiveData.postValue(data);
            }
        });
    }

    /**
     * Hands out the mutable flag typed as LiveData, so callers outside this package can observe it
     * but not set it.
     */
    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }
}
