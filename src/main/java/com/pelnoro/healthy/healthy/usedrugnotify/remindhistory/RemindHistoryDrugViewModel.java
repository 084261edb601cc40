/*
 * Loads one page of plan records through RemindHistoryModel and publishes it, along with a flag
 * that tracks whether the request is still running. requestPlanRecordListData sets the flag to
 * false and shows loading. On either outcome it then finishes loading and posts true. On success
 * it also posts the record list, which is the main LiveData, and on failure it sets the error
 * message.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanRecordListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class RemindHistoryDrugViewModel extends BaseViewModel<PlanRecordListData> {

    MutableLiveData<PlanRecordListData> planRecordListLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    public LiveData<PlanRecordListData> onCreateMainLiveData() {
        return planRecordListLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(PlanRecordListData planRecordListData) {
    }

    public void requestPlanRecordListData(String startDate, String endDate, String drugCode, int pageNo, int pageSize) {
        waitLoading();
        // setValue updates at once and must be called on the main thread, so observers see false
        // before any response posts true.
        refreshFinishFlagLiveData.setValue(false);
        RemindHistoryModel.requestPlanRecordListData(startDate, endDate, drugCode, pageNo, pageSize, new CommonResponse<PlanRecordListData>() {
            @Override
            public void errorResponse(int code, String errMsg) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                setErrorMsg(errMsg);
            }

            @Override
            public void dataResponse(int code, PlanRecordListData planRecordListData) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                planRecordListLiveData.postValue(planRecordListData);
            }
        });
    }

    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }

}
