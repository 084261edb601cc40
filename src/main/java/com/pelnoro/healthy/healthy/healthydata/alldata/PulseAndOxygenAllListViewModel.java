/*
 * Loads one page of pulse and oxygen records and exposes it as main data, plus a flag that tells
 * when a request has ended. The flag is set false when a request starts and true on both success
 * and error, so a refresh view can stop its indicator either way.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.drugBox.PulseModel;
import com.pelnoro.healthy.healthy.healthydata.alldata.data.RespondAllPulse;
import com.pelnoro.healthy.http.response.CommonResponse;

public class PulseAndOxygenAllListViewModel extends BaseViewModel<RespondAllPulse> {
    private MutableLiveData<RespondAllPulse> mainLiveData = new MutableLiveData<>();
    /**
     * False while a page request is in flight, true once it ends on either path.
     */
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();
    @Override
    public LiveData<RespondAllPulse> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondAllPulse mainData) {

    }

    // 分页获取脉搏，血氧数据记录
    public void requestPulseAllList(Integer pageIndex,Integer pageSize){
        waitLoading();
        // setValue runs synchronously, so this method must be called on the main thread; the
        // callbacks use postValue, which works from any thread.
        refreshFinishFlagLiveData.setValue(false);
        PulseModel.requestPulseAllList(pageIndex, pageSize, new CommonResponse<RespondAllPulse>() {
            @Override
            public void errorResponse(int errorCode, String errorMsg) {
                finishLoading();
                // The error path leaves the main data unchanged.
                setErrorMsg(errorMsg);
                refreshFinishFlagLiveData.postValue(true);
            }

            @Override
            public void dataResponse(int code, RespondAllPulse data) {
                finishLoading();
                // Each page replaces the previous value; pages are not merged here.
                mainLiveData.postValue(data);
                refreshFinishFlagLiveData.postValue(true);
            }
        });
    }

    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }

}
