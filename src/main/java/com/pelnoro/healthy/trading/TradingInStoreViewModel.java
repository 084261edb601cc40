/*
 * View model that owns no LiveData of its own and reuses the manager singleton's. Its main
 * LiveData is the manager's goods LiveData. The observer methods attach the caller's lifecycle
 * owner and observer to the manager's status and merchant id LiveData. Drug image lookups are
 * passed straight to TradingModel.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.data.TradingGoodsData;

public class TradingInStoreViewModel extends BaseViewModel<TradingGoodsData> {

    @Override
    public LiveData<TradingGoodsData> onCreateMainLiveData() {
        // Reads the package-private field directly, so goods posted by the manager's scan handling
        // arrive here.
        return TradingInStoreManager.get().tradingGoodsDataLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(TradingGoodsData newData) {
    }


    public void observerTradingStatus(LifecycleOwner owner, Observer<Integer> observer){
        TradingInStoreManager.get().getTradingStatusLiveData().observe(owner, observer);
    }

    public void observerMerchantId(LifecycleOwner owner, Observer<String> observer){
        TradingInStoreManager.get().getMerchantIdLiveData().observe(owner, observer);
    }

    public void requestDrugImg(String drugId, DataNetResponse<JsonObjectData> responseCb){
        TradingModel.requestImgByTradeCode(drugId, responseCb);
    }

}
