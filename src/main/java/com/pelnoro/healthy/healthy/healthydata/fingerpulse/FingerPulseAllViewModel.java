/*
 * Backs the pulse list screen: requestPulseList asks FingerPulseModel for one page and reports
 * back through three channels. These are the page data, an error message via setErrorMsg, and a
 * finished flag that drops to false when a request starts and returns to true when its answer
 * arrives.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.data.FingerPulseAllListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class FingerPulseAllViewModel extends BaseViewModel<FingerPulseAllListData> {
    private MutableLiveData<FingerPulseAllListData> mainLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    public LiveData<FingerPulseAllListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(FingerPulseAllListData fingerPulseAllListData) {

    }


    public void requestPulseList(int pageNo,int pageSize){
        // setValue runs synchronously, so it must be called on the main thread, while the
        // callbacks use postValue instead.
        refreshFinishFlagLiveData.setValue(false);
        FingerPulseModel.requestPulseList(pageNo, pageSize, new CommonResponse<FingerPulseAllListData>() {
            @Override
            public void errorResponse(int errorCode, String msg) {
                // Both paths set the flag back to true, so the refresh indicators stop on failure
                // as well.
                refreshFinishFlagLiveData.postValue(true);
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, FingerPulseAllListData dataBean) {
                mainLiveData.postValue(dataBean);
                refreshFinishFlagLiveData.postValue(true);
            }
        });
    }
    public LiveData<Boolean> getRefreshDataFinishFlag(){
        return refreshFinishFlagLiveData;
    }
}
