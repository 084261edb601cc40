/*
 * Sends a new drug-interval rule through SeniorRemindModel, and shows a loading state while the
 * request runs. A successful reply is published on mainLiveData for the activity's observer. A
 * failed request goes to the base error message instead, so that observer is not called.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class AddConditionViewModel extends BaseViewModel<JsonObjectData> {
    private MutableLiveData<JsonObjectData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData data) {

    }

    public void requestAddDrugCondition(String parentDrug, String parentCode, String childDrug, String childCode, int interval) {
        // Loading starts before the request, and both callbacks end it, so the indicator clears on
        // success and on failure.
        waitLoading();
        SeniorRemindModel.requestAddDrugCondition(parentDrug, parentCode, childDrug, childCode, interval, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int errno, String errorMsg) {
                finishLoading();
                // Failures go to setErrorMsg and never to mainLiveData, so the activity's errno
                // handling sees only replies that reached dataResponse.
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int errno, JsonObjectData dataObject) {
                finishLoading();
                // postValue lets the callback run on any thread, and LiveData delivers the value
                // to observers on the main thread.
                mainLiveData.postValue(dataObject);
            }
        });
    }

}
