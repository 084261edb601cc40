/*
 * Fetches dosage instructions for a drug code and exposes them to the activity. Successful data is
 * posted to mainLiveData, and failures go through setErrorMsg. A loading state opens when the
 * request starts and closes in whichever callback runs.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.DosageData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class AddDrugViewModel extends BaseViewModel<DosageData> {

    private MutableLiveData<DosageData> mainLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(DosageData data) {

    }

    @Override
    public LiveData<DosageData> onCreateMainLiveData() {
        return mainLiveData;
    }
    /**
     * 查询药品服法
     */
    public void requestHowToUseData(String tradeCode) {
        waitLoading();
        AddtimenotifyModel.requestHowToUseData(tradeCode, new CommonResponse<DosageData>() {
            @Override
            public void dataResponse(int type, DosageData data) {
                finishLoading();
                // postValue can be called from any thread. A null result is posted as-is, and the
                // activity's observer ignores it.
                mainLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int type, String desc) {
                finishLoading();
                // The error description goes to the base class's error channel, which the activity
                // watches through observerErrorMsg.
                setErrorMsg(desc);
            }
        });
    }
}
