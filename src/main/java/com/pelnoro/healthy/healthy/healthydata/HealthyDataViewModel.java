/*
 * Fetches health statistics and publishes them through the main live data, with a loading state
 * around the request. Loading starts before the call and ends in both callbacks. An error goes to
 * the base class error message, and data replaces the live value.
 */
package com.pelnoro.healthy.healthy.healthydata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.healthydata.data.StatisticsListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class HealthyDataViewModel extends BaseViewModel<StatisticsListData> {
    MutableLiveData<StatisticsListData> healthyDataLiveData = new MutableLiveData<>();

    @Override
    public LiveData<StatisticsListData> onCreateMainLiveData() {
        return healthyDataLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(StatisticsListData mainData) {

    }

    // 获取健康统计数据
    public void requestHealthyData(){
        waitLoading();
        HealthyDataModel.requestHealthyData(new CommonResponse<StatisticsListData>() {
            @Override
            public void errorResponse(int errorCode, String errorMsg) {
                finishLoading();
                // On error the live data keeps its last value, so observers see no change.
                HealthyDataViewModel.this.setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, StatisticsListData data) {
                finishLoading();
                // postValue works from any thread, so it does not matter which thread the callback
                // arrives on.
                healthyDataLiveData.postValue(data);
            }
        });
    }
}
