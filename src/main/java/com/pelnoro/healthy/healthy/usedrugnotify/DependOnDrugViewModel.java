/*
 * Fetches the user's medication plans through UseDrugNotifyModel and publishes them as the main
 * live data, flagging loading around the request and forwarding any error message.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DrugPlanListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class DependOnDrugViewModel extends BaseViewModel<DrugPlanListData> {

    MutableLiveData<DrugPlanListData> drugPlanLiveData = new MutableLiveData<>();

    @Override
    public LiveData<DrugPlanListData> onCreateMainLiveData() {
        return drugPlanLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(DrugPlanListData newData) {

    }

    public void requestDrugPlanData() {
        // finishLoading runs in both callbacks, so each waitLoading is matched on success and on
        // failure.
        waitLoading();
        UseDrugNotifyModel.requestDrugPlanData(new CommonResponse<DrugPlanListData>() {
            @Override
            public void errorResponse(int cmd, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int cmd, DrugPlanListData drugPlanListData) {
                finishLoading();
                // postValue may be called off the main thread, and observers receive the value on
                // the main thread, possibly merged with a later post.
                drugPlanLiveData.postValue(drugPlanListData);
            }
        });
    }
}
