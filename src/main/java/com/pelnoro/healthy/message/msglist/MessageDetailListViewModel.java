/*
 * Loads one page of a category's messages through MessageModel and publishes the raw page on its
 * main LiveData. A request shows loading and clears the refresh-finished flag; either callback
 * ends loading and sets the flag back to true, so an observer can stop its spinner whether the
 * call failed or succeeded. Marking a message read sends the request and ignores its result.
 */
package com.pelnoro.healthy.message.msglist;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.message.MessageModel;
import com.pelnoro.healthy.message.data.MessageListData;

public class MessageDetailListViewModel extends BaseViewModel<MessageListData> {

    private MutableLiveData<MessageListData> mainLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    @Override
    public LiveData<MessageListData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(MessageListData data) {
        //数据加载完毕
    }

    public void requestMessageList(String categoryId, int offset, int num) {
        waitLoading();
        // Uses setValue, so this must run on the main thread; the callbacks use postValue and may
        // answer from any thread.
        refreshFinishFlagLiveData.setValue(false);
        MessageModel.requestMessageList(categoryId, offset, num, new CommonResponse<MessageListData>() {
            @Override
            public void errorResponse(int errCode, String msg) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int dataVersion, MessageListData data) {
                finishLoading();
                refreshFinishFlagLiveData.postValue(true);
                mainLiveData.postValue(data);
            }
        });
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes any state here.
     */
    public void setMsgToReadYet(String messageId) {
        MessageModel.setMsgRead(messageId, new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int i, JsonObjectData jsonObjectData) {

            }

            @Override
            public void errorResponse(int code, String msg) {

            }
        });
    }

    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }
}
