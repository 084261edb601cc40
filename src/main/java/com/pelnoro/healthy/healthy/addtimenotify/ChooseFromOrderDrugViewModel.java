/*
 * Fetches one page of order drugs and reports the result through three streams: the list data, the
 * base class's error message, and a flag that marks when a request has finished.
 * requestOrderDrugListData wraps the network call in waitLoading and finishLoading, so the base
 * loading state covers the whole request.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.OrderDrugListStructData;
import com.pelnoro.healthy.http.response.CommonResponse;

/**
 * 关联订单
 */
public class ChooseFromOrderDrugViewModel extends BaseViewModel<OrderDrugListStructData> {
    /**
     * Returned by onCreateMainLiveData, and filled only by successful responses.
     */
    private MutableLiveData<OrderDrugListStructData> mainLiveData = new MutableLiveData<>();

    /**
     * False while a request is in flight and true once it ends on either path; the activity stops
     * its refresh and load-more indicators on true.
     */
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();
    @Override
    protected void onMainLiveDataValueChanged(OrderDrugListStructData orderDrugListStructData) {

    }

    @Override
    public LiveData<OrderDrugListStructData> onCreateMainLiveData() {
        return  mainLiveData;
    }

    public void requestOrderDrugListData(int pageNo ,int pageSize){
        waitLoading();
        // setValue has to run on the main thread, while the callbacks below use postValue, which
        // may be called from any thread.
        refreshFinishFlagLiveData.setValue(false);
        AddtimenotifyModel.requestOrderDrugListData(pageNo, pageSize, new CommonResponse<OrderDrugListStructData>() {
            @Override
            public void errorResponse(int code, String errStr) {
                // Both callbacks end loading and post the finish flag before passing on their
                // result, so the indicators stop whether the call fails or succeeds.
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                // The error text goes to the base class; the activity shows its own fixed toast
                // instead of this text.
                setErrorMsg(errStr);
            }

            @Override
            public void dataResponse(int code, OrderDrugListStructData orderDrugListStructData) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                mainLiveData.postValue(orderDrugListStructData);
            }
        });
    }

    public LiveData<Boolean> getRefreshDataFinishFlag(){
        return refreshFinishFlagLiveData;
    }

}
