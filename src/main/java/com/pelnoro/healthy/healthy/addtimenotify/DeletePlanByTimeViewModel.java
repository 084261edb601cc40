/*
 * Asks the server to delete the medication reminder plans for a given time. It publishes the JSON
 * reply as main data, or passes the error text to the base class's error message.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class DeletePlanByTimeViewModel extends BaseViewModel<JsonObjectData> {
    /**
     * Returned by onCreateMainLiveData, and filled only by a successful delete response.
     */
    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();
    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData jsonObjectData) {

    }

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    /**
     * 根据用药时间删除服药提醒计划
     *
     * @param time
     */
    public void requestDeletePlanByTime(String time){
        // Each callback calls finishLoading first, so the loading state started here ends on
        // success and on failure alike.
        waitLoading();
        AddtimenotifyModel.requestDeletePlanByTime(time, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String errStr) {
                finishLoading();
                setErrorMsg(errStr);
            }

            @Override
            public void dataResponse(int code, JsonObjectData jsonObjectData) {
                finishLoading();
                // No finish flag is posted here, unlike the order list view model; observers see
                // only this reply or the error text.
                mainLiveData.postValue(jsonObjectData);
            }
        });
    }
}
