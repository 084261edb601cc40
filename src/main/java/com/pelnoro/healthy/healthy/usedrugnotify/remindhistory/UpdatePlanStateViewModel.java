/*
 * Sends a status change for one plan record through RemindHistoryModel and publishes the raw
 * JsonObjectData reply as its main LiveData. requestUpdatePlanState shows loading and finishes it
 * on both outcomes. It sets the error message on failure and posts the reply on success.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class UpdatePlanStateViewModel extends BaseViewModel<JsonObjectData> {

    /**
     * Holds only the latest reply; an error leaves the previous reply in place.
     */
    MutableLiveData<JsonObjectData> dataNetLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return dataNetLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData s) {
    }

    public void requestUpdatePlanState(int id,int status) {
        waitLoading();
        RemindHistoryModel.requestUpdatePlanState(id, status, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String errMsg) {
                finishLoading();
                setErrorMsg(errMsg);
            }

            @Override
            public void dataResponse(int code, JsonObjectData s) {
                finishLoading();
                dataNetLiveData.postValue(s);
            }
        });
    }
}
