/*
 * Loads prescription form information through PrescribeModel into the main live data. It also
 * carries three string channels: disease description, other description and a trade code to
 * delete. Each channel pairs a post method with a read-only LiveData getter, so screens that share
 * this view model can hand values to each other. All posting goes through postValue, so these
 * methods may be called from any thread.
 */
package com.pelnoro.healthy.trading.prescribe;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.prescribe.data.PrescribeInfoData;

public class PrescribeViewModel extends BaseViewModel<PrescribeInfoData> {
    private MutableLiveData<PrescribeInfoData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<PrescribeInfoData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(PrescribeInfoData value) {

    }

    public void requestPrescribeInfo() {
        waitLoading();
        PrescribeModel.requestPrescribeInfo(new CommonResponse<PrescribeInfoData>() {
            @Override
            public void errorResponse(int res, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int res, PrescribeInfoData object) {
                finishLoading();
                mainLiveData.postValue(object);

            }
        });
    }

    /**
     * If several posts arrive before the main thread runs, observers see only the latest value.
     * Posting an identical string again still notifies them.
     */
    private MutableLiveData<java.lang.String> diseaseDescription = new MutableLiveData<>();

    public void postDiseaseDescription(String value) {
        diseaseDescription.postValue(value);
    }

    private MutableLiveData<java.lang.String> diseaseDescriptionOther = new MutableLiveData<>();

    public void postDiseaseDescriptionOther(String value) {
        diseaseDescriptionOther.postValue(value);
    }

    public LiveData<java.lang.String> getDiseaseDescription() {
        return diseaseDescription;
    }

    public LiveData<java.lang.String> getDiseaseDescriptionOther() {
        return diseaseDescriptionOther;
    }

    /**
     * The field is declared below this method, but Java initialises it before any method can run,
     * so the order does not matter.
     */
    public void postDeleteByTradeCode(String value) {
        deleteByTradeCode.postValue(value);
    }

    private MutableLiveData<java.lang.String> deleteByTradeCode = new MutableLiveData<>();

    public LiveData<String> getDeleteByTradeCode() {
        return deleteByTradeCode;
    }
}
