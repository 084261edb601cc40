/*
 * Fetches recommended goods and an adviser link through the model classes and publishes each
 * result as LiveData. requestRecommendGoods posts the response body to the main LiveData, which
 * the base class receives through onCreateMainLiveData. requestAdviserInfo posts only the link URL
 * to a separate LiveData, read through getAdviserLink. Both requests send failures to setErrorMsg,
 * so neither LiveData changes on an error.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.home.MainModel;
import com.pelnoro.healthy.home.data.RespondAdviserData;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData;

public class RecommendGoodsViewModel extends BaseViewModel<RespondRecommendGoodsData> {
    /**
     * Returned as the main LiveData and written only by requestRecommendGoods.
     */
    private MutableLiveData<RespondRecommendGoodsData> mainLiveData = new MutableLiveData<>();
    private MutableLiveData<String> adviserLink = new MutableLiveData<>();

    @Override
    public LiveData<RespondRecommendGoodsData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondRecommendGoodsData newData) {

    }

    public void requestRecommendGoods(String position, String orderNo){
        TradingModel.requestRecommendGoods(position, orderNo, new CommonResponse<RespondRecommendGoodsData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, RespondRecommendGoodsData data) {
                // postValue hands the value to the main thread, so this works on whichever thread
                // the callback runs.
                mainLiveData.postValue(data);
            }
        });
    }

    public void requestAdviserInfo(){
        MainModel.requestAdviserInfo(new CommonResponse<RespondAdviserData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, RespondAdviserData data) {
                // Only linkUrl is kept; the rest of the adviser response is dropped.
                adviserLink.postValue(data.linkUrl);
            }
        });
    }

    public LiveData<String> getAdviserLink(){
        return adviserLink;
    }
}
