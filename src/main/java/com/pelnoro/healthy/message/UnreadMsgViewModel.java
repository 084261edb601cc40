/*
 * Fetches the unread message count through MessageModel and posts it to the main LiveData. Unlike
 * the category view model, it has no refresh flag. A failed request only passes its message to
 * setErrorMsg, so observers keep the last count they got.
 */
package com.pelnoro.healthy.message;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.message.data.UnreadMsgNumData;

/**
 * Number of unread messages of the logged-in user.
 */
public class UnreadMsgViewModel extends BaseViewModel<UnreadMsgNumData> {

    private MutableLiveData<UnreadMsgNumData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<UnreadMsgNumData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(UnreadMsgNumData value) {
    }

    public void requestUnreadMsgNum() {
        MessageModel.requestUnreadMsgNum(new CommonResponse<UnreadMsgNumData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, UnreadMsgNumData data) {
                // postValue lets the callback run off the main thread.
                mainLiveData.postValue(data);
            }
        });
    }
}
