/*
 * Loads the user's message categories through MessageModel into the view model's main LiveData,
 * next to a Boolean LiveData that tells the screen when a refresh is over. requestMsgCategoryList
 * sets the flag with setValue, so it must be called on the main thread. The callbacks use
 * postValue, so they may run on any thread. An error only reaches setErrorMsg and keeps the last
 * category list.
 */
package com.pelnoro.healthy.message;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.message.data.MsgCategoryListData;

/**
 * Message categories of the logged-in user. The refresh flag turns false when a request starts
 * and true when it answers, either way.
 */
public class MessageViewModel extends BaseViewModel<MsgCategoryListData> {

    private MutableLiveData<MsgCategoryListData> mainLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    public LiveData<MsgCategoryListData> onCreateMainLiveData() {
        // Returns the same field on every call, so BaseViewModel and the screen observe one
        // instance.
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(MsgCategoryListData value) {
    }

    public void requestMsgCategoryList() {
        refreshFinishFlagLiveData.setValue(false);
        MessageModel.requestMsgCategoryList(new CommonResponse<MsgCategoryListData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
                // Posted on the error path too, so a pull-to-refresh stops even when the request
                // fails.
                refreshFinishFlagLiveData.postValue(true);
            }

            @Override
            public void dataResponse(int code, MsgCategoryListData data) {
                mainLiveData.postValue(data);
                refreshFinishFlagLiveData.postValue(true);
            }
        });
    }

    /**
     * Handed out as read-only LiveData, so only this class changes the flag.
     */
    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }
}
