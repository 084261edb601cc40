/*
 * Holds an order's details and starts payment for it. requestOrderDetail posts the order as main
 * data and reports success or failure on a separate Boolean LiveData. Both payment methods read
 * orderNo from getMainData(), so the order must be loaded first. The WeChat path builds a PayReq
 * from the server's fields and sends it through the application's WeChat API. The Alipay path runs
 * the SDK's blocking payV2 on a new thread and hands the parsed result to the calling activity's
 * handler.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.RespondOrderDetailData;
import com.pelnoro.healthy.trading.data.RespondPayData;
import com.pelnoro.healthy.trading.pay.AlipayResult;

import java.util.Map;

public class OrderDetailViewModel extends BaseViewModel<RespondOrderDetailData> {

    private MutableLiveData<RespondOrderDetailData> mainLiveData = new MutableLiveData<>();
    /**
     * null while a request is pending, true after a failure, false after success.
     */
    private MutableLiveData<Boolean>  getOrderInfoFailedLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getOrderInfoFailedLiveData() {
        return getOrderInfoFailedLiveData;
    }


    @Override
    public LiveData<RespondOrderDetailData> onCreateMainLiveData() {
        return mainLiveData;
    }


    @Override
    protected void onMainLiveDataValueChanged(RespondOrderDetailData data) {

    }

    /**
     * 获取订单详情
     *
     * @param orderNo
     */
    public void requestOrderDetail(String orderNo) {
        // Cleared to null, not false: the screen adds its failure observer right after this call, and
        // that observer removes itself on the first false it sees.
        getOrderInfoFailedLiveData.setValue(null);
        waitLoading();
        TradingModel.requestOrderDetail(orderNo, new CommonResponse<RespondOrderDetailData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                // A failure sets only this flag, not an error message.
                getOrderInfoFailedLiveData.postValue(true);
            }

            @Override
            public void dataResponse(int code, RespondOrderDetailData data) {
                finishLoading();
                // Posted before the false flag, so observers get the order before the success
                // signal.
                mainLiveData.postValue(data);
                getOrderInfoFailedLiveData.postValue(false);
            }
        });
    }

    /**
     * 获取微信支付信息，进行支付
     */
    public void requestPayInfoByWechat() {
        waitLoading();
        TradingModel.requestPayInfoByWechat(getMainData().orderNo, new CommonResponse<RespondPayData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondPayData data) {
                finishLoading();

                PayReq request = new PayReq();
                request.appId = data.appid;
                request.partnerId = data.partnerid;
                request.prepayId = data.prepayid;
                // The WeChat SDK expects this fixed package value for app payments.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = data.noncestr;
                request.timeStamp = data.timestamp;
                request.sign = data.sign;
                HealthyApplication.get().getWXAPI().sendReq(request);
            }
        });
    }

    /**
     * 获取支付宝支付信息，进行支付
     */
    public void requestPayInfoByAlipay(BaseActivity baseActivity, int resultMsgWhat) {
        waitLoading();
        TradingModel.requestPayInfoByAlipay(getMainData().orderNo, new CommonResponse<RespondPayData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int code, RespondPayData data) {
                finishLoading();
                // payV2 blocks until the payment flow ends, so it runs on its own thread. The
                // result reaches the activity's handler with what set to resultMsgWhat, which is
                // how the activity tells it apart from other messages.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(baseActivity);
                        // The true flag asks the SDK to show its loading indicator.
                        Map<String, String> result = alipay.payV2(data.params, true);

                        AlipayResult alipayResult = new AlipayResult(result);

                        Message msg = Message.obtain();
                        msg.getData();
                        msg.what = resultMsgWhat;
                        msg.obj = alipayResult;
                        ((BaseActivity) baseActivity).handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }
}
