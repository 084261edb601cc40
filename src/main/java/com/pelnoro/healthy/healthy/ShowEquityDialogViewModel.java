/*
 * Runs a chain of requests that ends in a QR code: requestNameAuthentication, then
 * requestFirstEquity when the user is authenticated, then requestQrCode, then requestCheckCoupon
 * for card results. The single waitLoading at the start covers the whole chain, and every branch
 * that ends the chain, including each error, calls finishLoading. Results go to two LiveData
 * objects, one for unauthenticated replies and one for QR code data. Trading status is observed
 * directly on the TradingInStoreManager singleton.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.RespondFirstEquityData;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;

public class ShowEquityDialogViewModel extends BaseViewModel<RespondNameAuthenticationData> {

    private MutableLiveData<RespondNameAuthenticationData> nameAuthenticationData = new MutableLiveData<>();
    private MutableLiveData<RespondQrCodeData> qRCodeLiveData = new MutableLiveData<>();

    public LiveData<RespondNameAuthenticationData> getNameAuthenticationLiveData() {
        return nameAuthenticationData;
    }

    public LiveData<RespondQrCodeData> getQrCodeLiveData() {
        return qRCodeLiveData;
    }

    /**
     * The observer goes straight onto the manager's LiveData, so it is removed when lifecycleOwner
     * is destroyed, and this ViewModel keeps no trading state of its own.
     */
    public void observeTradingStatus(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        TradingInStoreManager.get().getTradingStatusLiveData().observe(lifecycleOwner, observer);
    }


    @Override
    public LiveData<RespondNameAuthenticationData> onCreateMainLiveData() {
        return null;
    }

    public void requestNameAuthentication() {
        waitLoading();
        HealthyModel.requestNameAuthentication(new CommonResponse<RespondNameAuthenticationData>() {
            @Override
            public void dataResponse(int code, RespondNameAuthenticationData data) {
                // An authenticated user moves on to requestFirstEquity with loading still shown,
                // and null is posted so observers can tell this case apart from an unauthenticated
                // reply. An unauthenticated reply is posted as data after loading ends.
                if (data.isAuth) {
                    requestFirstEquity();
                    nameAuthenticationData.postValue(null);
                } else {
                    finishLoading();
                    nameAuthenticationData.postValue(data);
                }
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    public void requestFirstEquity() {
        HealthyModel.requestFirstEquity(new CommonResponse<RespondFirstEquityData>() {
            @Override
            public void dataResponse(int code, RespondFirstEquityData data) {
                // A forced jump ends the chain: loading stops, the web route opens with the equity
                // use URL, and no QR code is requested.
                if (data.isNeedForceJump()) {
                    finishLoading();
                    ARouter.getInstance().build("/Healthy/Web").withString("url", data.getEquityUseUrl()).navigation();
                } else {
                    // An equity type of "none" requests a QR code with an empty equity number; any
                    // other type passes its own equity number along.
                    if (data.getEquityType().equals("none")) {
                        requestQrCode("none", "");
                    } else {
                        requestQrCode(data.getEquityType(), data.getEquityNo());
                    }
                }
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    public void requestQrCode(String type, String equityNo) {
        // The shared manager's status is cleared before every QR code request, before the network
        // call starts.
        TradingInStoreManager.get().clearStatus();
        HealthyModel.requestQrCode(type, equityNo, new CommonResponse<RespondQrCodeData>() {
            @Override
            public void dataResponse(int code, RespondQrCodeData data) {
                // The QR code is posted first. For a "card" type, the coupon check then runs with
                // the returned equityNo, after loading has already ended.
                finishLoading();
                qRCodeLiveData.postValue(data);
                if (data.type.equals("card")) {
                    requestCheckCoupon(data.equityNo);
                }
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    public void requestCheckCoupon(String equityNo) {
        // A successful check changes nothing here. Only a failure has an effect: it reaches
        // setErrorMsg after the QR code has already been posted.
        HealthyModel.requestCheckCoupon(equityNo, new CommonResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int code, JsonObjectData data) {

            }

            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }
        });
    }



    @Override
    protected void onMainLiveDataValueChanged(RespondNameAuthenticationData mainLiveDataValue) {

    }

}
