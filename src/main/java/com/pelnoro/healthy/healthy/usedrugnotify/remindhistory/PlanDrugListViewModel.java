/*
 * Fetches the drug plan list through RemindHistoryModel and publishes it to observers.
 * requestDrugPlanListData shows loading, then either sets the error message or posts the result to
 * planDrugListLiveData. onCreateMainLiveData hands that LiveData to the base class as its main
 * LiveData. Loading is finished on both paths.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class PlanDrugListViewModel extends BaseViewModel<PlanDrugListData> {

    MutableLiveData<PlanDrugListData> planDrugListLiveData = new MutableLiveData<>();

    @Override
    public LiveData<PlanDrugListData> onCreateMainLiveData() {
        return planDrugListLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(PlanDrugListData planDrugListData) {

    }

    public void requestDrugPlanListData(String type, String drugCode) {
        waitLoading();
        RemindHistoryModel.requestDrugPlanListData(type, drugCode, new CommonResponse<PlanDrugListData>() {
            @Override
            public void errorResponse(int code, String errMsg) {
                finishLoading();
                setErrorMsg(errMsg);
            }

            @Override
            public void dataResponse(int code, PlanDrugListData drugListData) {
                finishLoading();
                // postValue may be called from any thread, so this works whichever thread runs the
                // response callback.
                planDrugListLiveData.postValue(drugListData);
            }
        });
    }
}
