/*
 * Deletes a drug's reminder plan through AddDrugNotifyModel and publishes the server reply on
 * mainLiveData. It follows the same loading, error and success path as the add view model.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

public class DeletePlanByDrugViewModel extends BaseViewModel<JsonObjectData>{
    private MutableLiveData<JsonObjectData> mainLiveData=new MutableLiveData<>();

    @Override
    public LiveData<JsonObjectData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(JsonObjectData value) {

    }
    /**
     * finishLoading runs in whichever callback fires, before the error message or the reply is
     * set, so the loading state is cleared first.
     */
    public void requestDeletePlanByDrug(String drugCode){
        waitLoading();
        AddDrugNotifyModel.requestDeletePlanByDrug(drugCode, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int i, String s) {
                finishLoading();
                setErrorMsg(s);
            }

            @Override
            public void dataResponse(int i, JsonObjectData jsonObjectData) {
                finishLoading();
                // A failed delete leaves mainLiveData unchanged, so its observers react only to
                // successful replies.
                mainLiveData.postValue(jsonObjectData);
            }
        });
    }
}
