/*
 * Fetches the synced plan list from HealthyModel and posts it to mainLiveData; failures are
 * reported through setErrorMsg.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class SyncPlanViewModel extends BaseViewModel<SyncPlanListData> {

    private MutableLiveData<SyncPlanListData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<SyncPlanListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestSyncPlan() {
        // Unlike the other ViewModels here, this method calls neither waitLoading nor
        // finishLoading, so the request never touches the base loading state. Each successful
        // reply replaces the previous list in mainLiveData rather than adding to it.
        HealthyModel.requestSyncPlan(new CommonResponse<SyncPlanListData>() {
            @Override
            public void dataResponse(int code, SyncPlanListData data) {
                mainLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }
        });
    }

    @Override
    protected void onMainLiveDataValueChanged(SyncPlanListData mainLiveDataValue) {

    }
}
