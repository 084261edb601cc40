/*
 * Fetches one page of remind history statistics for a date range and drug through
 * RemindHistoryModel, and publishes the result as its main LiveData. requestRemindHistoryData
 * shows loading first. On either outcome it finishes loading, then sets the error message on
 * failure or posts the data on success.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RemindHistoryData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class RemindHistoryViewModel extends BaseViewModel<RemindHistoryData> {

    MutableLiveData<RemindHistoryData> remindHistoryLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RemindHistoryData> onCreateMainLiveData() {
        return remindHistoryLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RemindHistoryData remindHistoryData) {
    }

    public void requestRemindHistoryData(String startDate, String endDate, String drugCode, int pageNo, int pageSize) {
        waitLoading();
        RemindHistoryModel.requestRemindHistoryData(startDate, endDate, drugCode, pageNo, pageSize, new CommonResponse<RemindHistoryData>() {
            @Override
            public void errorResponse(int code, String errMsg) {
                finishLoading();
                setErrorMsg(errMsg);
            }

            @Override
            public void dataResponse(int code, RemindHistoryData remindHistoryData) {
                finishLoading();
                // Nothing is posted on error, so the LiveData keeps the last page it received.
                remindHistoryLiveData.postValue(remindHistoryData);
            }
        });
    }

}
