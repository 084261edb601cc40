/*
 * Loads time plans the same way DependOnTimeViewModel does and can also update a reminder's tip
 * state. Both requests wrap the network call between waitLoading and finishLoading, and failures
 * go to the error message LiveData. A successful tip-state update asks the passed
 * SyncPlanViewModel to sync plans, so the caller must supply that view model.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.SyncPlanViewModel;
import com.pelnoro.healthy.healthy.adddrugnotify.AddDrugNotifyModel;
import com.pelnoro.healthy.healthy.usedrugnotify.data.TimePlanListData;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class RemindHomeViewModel extends BaseViewModel<TimePlanListData> {

    MutableLiveData<TimePlanListData> timePlanLiveData = new MutableLiveData<>();

    @Override
    public LiveData<TimePlanListData> onCreateMainLiveData() {
        return timePlanLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(TimePlanListData data) {

    }

    public void requestTimePlanData() {
        waitLoading();
        UseDrugNotifyModel.requestTimePlanData(new CommonResponse<TimePlanListData>() {
            @Override
            public void dataResponse(int errno, TimePlanListData data) {
                finishLoading();
                timePlanLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int errno, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }
    /**
     * The sync is requested on any dataResponse, without checking errno. planId, tipTime and
     * tipState go to the server unchanged; the fragment, for example, uses 1 for on and 0 for off.
     */
    public void requestUpdatePlanTipState(String planId, String tipTime, int tipState, SyncPlanViewModel viewModel) {
        waitLoading();
        AddDrugNotifyModel.requestUpdatePlanTipState(planId, tipTime, tipState, new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int errno, JsonObjectData data) {
                finishLoading();
                viewModel.requestSyncPlan();
            }
            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }
}
