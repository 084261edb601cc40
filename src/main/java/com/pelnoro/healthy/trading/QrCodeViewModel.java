/*
 * Fetches QR code data for a store and scene and exposes it as main data. It also lets a screen
 * watch the in-store trading status held by the object TradingInStoreManager.get() returns.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.HealthyModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;

public class QrCodeViewModel extends BaseViewModel<RespondQrCodeData> {

    private MutableLiveData<RespondQrCodeData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RespondQrCodeData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondQrCodeData data) {

    }

    /**
     * 获取二维码信息
     *
     * @param storeId
     * @param scene
     */
    public void requestQrCode(String storeId, String scene) {
        // Clears that shared trading status before each new code is fetched, so the status follows
        // the latest request.
        TradingInStoreManager.get().clearStatus();

        waitLoading();
        HealthyModel.requestQrCode(storeId, scene, new CommonResponse<RespondQrCodeData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondQrCodeData data) {
                finishLoading();
                mainLiveData.postValue(data);
            }
        });
    }

    public void observeTradingStatus(LifecycleOwner owner, Observer<Integer> observer) {
        // Subscribes to the manager's LiveData, not this view model's, with the observer tied to
        // owner's lifecycle.
        TradingInStoreManager.get().getTradingStatusLiveData().observe(owner, observer);
    }
}
