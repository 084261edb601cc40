/*
 * Fetches the current user's drug-condition list and holds the latest result in the LiveData
 * returned as main data. Each request starts the loading state, and both callbacks end it. Success
 * posts the list. Failure only sets the error message, so the list last posted stays in place on
 * error.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.seniorremind.data.DrugConditionListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class DrugConditionListViewModel extends BaseViewModel<DrugConditionListData> {

    MutableLiveData<DrugConditionListData> DrugConditionListDataLiveData = new MutableLiveData<>();
    @Override
    public LiveData<DrugConditionListData> onCreateMainLiveData() {
        return DrugConditionListDataLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(DrugConditionListData data) {

    }

    /**
     * Can be called repeatedly; each reply overwrites the previously posted value.
     */
    public void requestDrugConditionList() {
        waitLoading();
        SeniorRemindModel.requestDrugConditionList(new CommonResponse<DrugConditionListData>() {
            @Override
            public void errorResponse(int errno, String errmsg) {
                finishLoading();
                setErrorMsg(errmsg);
            }

            @Override
            public void dataResponse(int errno, DrugConditionListData responseData) {
                finishLoading();
                DrugConditionListDataLiveData.postValue(responseData);
            }
        });
    }
}
