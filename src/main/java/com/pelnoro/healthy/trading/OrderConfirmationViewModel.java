/*
 * Loads the order confirmation screen's data into three LiveData: adviser info as main data,
 * recommended goods, and the result of binding an adviser. requestAdviserInfo starts the chain and
 * requests goods only after adviser info succeeds, so a failed adviser request leaves goods
 * unrequested. Results are posted with postValue, and errors go to setErrorMsg.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.data.RespondAdviserInfoData;
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData;

public class OrderConfirmationViewModel extends BaseViewModel<RespondAdviserInfoData> {


    private MutableLiveData<RespondAdviserInfoData> mainLiveData = new MutableLiveData<>();
    private MutableLiveData<RespondRecommendGoodsData> recommendGoodsLiveData = new MutableLiveData<>();
    private MutableLiveData<JsonObjectData> bindAdviserResult = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(RespondAdviserInfoData data) {

    }


    @Override
    public LiveData<RespondAdviserInfoData> onCreateMainLiveData() {
        return mainLiveData;
    }


    public LiveData<RespondRecommendGoodsData> getRecommendGoods() {
        return recommendGoodsLiveData;
    }

    public LiveData<JsonObjectData> getBindAdviserResult() {
        return bindAdviserResult;
    }



    /**
     * 获取顾问信息，成功后再获取推荐商品
     */
    public void requestAdviserInfo(String status,String orderNo) {
        waitLoading();
        // status is not sent here; it is only forwarded to the goods request.
        TradingModel.requestAdviserInfo(orderNo,new CommonResponse<RespondAdviserInfoData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondAdviserInfoData data) {
                finishLoading();
                mainLiveData.postValue(data);
                // Called after posting, so goods are requested only once adviser data is on its
                // way to observers.
                requestRecommendGoods(status,orderNo);
            }
        });
    }

    public void requestRecommendGoods(String status,String orderNo) {
        // No waitLoading here, so neither path calls finishLoading; a failure only reports the
        // message.
        TradingModel.requestRecommendGoods(status,orderNo,new CommonResponse<RespondRecommendGoodsData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondRecommendGoodsData data) {
                recommendGoodsLiveData.postValue(data);
            }
        });
    }

    public void requestBindAdviser(String adviserId) {
        // The bind result is posted whatever its errno; the screen checks errno itself.
        waitLoading();
        TradingModel.requestBindAdviser(adviserId, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
                finishLoading();
                bindAdviserResult.postValue(data);

            }
        });
    }

}
