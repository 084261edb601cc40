/*
 * Requests a refreshed QR code and exposes the result as this view model's main LiveData.
 * requestRefreshQrCode turns on the base class loading state before the call and turns it off in
 * both callbacks, so the indicator ends whether the request succeeds or fails.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.HealthyModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.RespondRefreshQrCodeData;

public class RefreshQrCodeViewModel extends BaseViewModel<RespondRefreshQrCodeData> {
    private MutableLiveData<RespondRefreshQrCodeData> mainLiveData = new MutableLiveData<>();
    @Override
    public LiveData<RespondRefreshQrCodeData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondRefreshQrCodeData newData) {

    }

    public void requestRefreshQrCode(String qrCodeNo, String qrCodeAppendDES){
        waitLoading();
        HealthyModel.requestRefreshQrCode(qrCodeNo, qrCodeAppendDES, new CommonResponse<RespondRefreshQrCodeData>() {
            @Override
            public void errorResponse(int code, String msg) {
                // Loading is cleared before the error is reported, the same order as the success
                // path below.
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, RespondRefreshQrCodeData data) {
                finishLoading();
                mainLiveData.postValue(data);
            }
        });
    }


}
