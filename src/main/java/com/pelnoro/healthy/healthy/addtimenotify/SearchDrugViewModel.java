/*
 * Runs the drug-by-name lookup for SearchDrugActivity and exposes two LiveData streams: the reply
 * data and a request-finished flag.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugByNameListData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class SearchDrugViewModel  extends BaseViewModel<DrugByNameListData> {
    private MutableLiveData<DrugByNameListData> mainLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    public LiveData<DrugByNameListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(DrugByNameListData mainData) {

    }

    public void requestDrugByNameData(String keyword, int pageNum, int pageSize) {
        // false marks a request as in progress. setValue must be called on the main thread.
        refreshFinishFlagLiveData.setValue(false);
        AddtimenotifyModel.requestDrugByNameData(keyword, pageNum, pageSize, new CommonResponse<DrugByNameListData>() {
            @Override
            public void errorResponse(int code, String msg) {
                // postValue works from any thread the callback runs on. The flag turns true on
                // both error and success, so the activity's refresh footer closes either way.
                refreshFinishFlagLiveData.postValue(true);
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, DrugByNameListData bean) {
                refreshFinishFlagLiveData.postValue(true);
                mainLiveData.postValue(bean);
            }
        });
    }
    public LiveData<Boolean> getRefreshDataFinishFlag(){
        return refreshFinishFlagLiveData;
    }
}
