/*
 * Sends an update for an existing drug condition, identified by id, with its two drug names and
 * codes and the interval. The server reply is published as the main LiveData. Loading is shown
 * before the call and cleared in both callbacks. Errors reported through errorResponse go only to
 * the error message, not to the main data.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class EditDrugConditionViewModel extends BaseViewModel<JsonObjectData> {

    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {

    }

    /**
     * The arguments are passed unchanged to SeniorRemindModel.
     */
    public void requestEditDrugCondition(int id,String parentName,String parentCode,String childName,String childCode,int interval) {
        waitLoading();
        SeniorRemindModel.requestEditDrugCondition(id,parentName,parentCode,childName,childCode,interval,new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int errno, String errmsg) {
                finishLoading();
                setErrorMsg(errmsg);
            }

            @Override
            public void dataResponse(int errno, JsonObjectData responseData) {
                finishLoading();
                mainLiveData.postValue(responseData);
            }
        });
    }
}
