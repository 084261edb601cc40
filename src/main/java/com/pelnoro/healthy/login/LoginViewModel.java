/*
 * Exposes login actions for the SMS login screens and uses the shared login LiveData from
 * UserDataManager as its main LiveData. Code requests are passed straight to LoginModel with the
 * caller's callback. Login and phone binding set loadingLiveData to true, wait for the reply,
 * store the returned user with the entered phone number, and publish any error through the
 * inherited error LiveData.
 */
package com.pelnoro.healthy.login;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

public class LoginViewModel extends BaseViewModel<Boolean> {
    /**
     * Set to true synchronously when a login or bind starts, and posted back to false from the
     * callbacks, whether they report success or error.
     */
    MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(Boolean aBoolean) {

    }

    @Override
    public LiveData<Boolean> onCreateMainLiveData() {
        return UserDataManager.get().getLoginLiveData();
    }

    public void requestSmsCode(String cellphone, DataNetResponse response){
       LoginModel.requestSmsCode(cellphone, response);
    }

    public void requestBindSmsCode(String cellphone, DataNetResponse response){
        LoginModel.requestBindSmsCode(cellphone, response);
    }

    public void loginBySmsCode(final String cellphone, String smsCode){
        // setValue must run on the main thread, so this method is meant to be called from the UI.
        // The callbacks below use postValue instead.
        loadingLiveData.setValue(true);
        waitLoading();
        LoginModel.loginBySmsCode(cellphone, smsCode, new CommonResponse<UserInfo>() {
            @Override
            public void errorResponse(int code, String msg) {
                mErrorMsgLiveData.postValue(msg);
                loadingLiveData.postValue(false);
                finishLoading();
            }

            @Override
            public void dataResponse(int code, UserInfo response) {
                // The entered phone number overwrites the mobile field of the returned user before
                // it is stored.
                response.mobile = cellphone;
                UserDataManager.get().setUserInfo(response);
                loadingLiveData.postValue(false);
                finishLoading();
            }
        });
    }

    public void bindUserMobile(final String cellphone, String smsCode){
        // The id of the currently stored user is read before any loading state changes.
        String userId = UserDataManager.get().getUserInfo().userId;
        loadingLiveData.setValue(true);
        waitLoading();
        LoginModel.bindUserMobile(userId, cellphone, smsCode, new CommonResponse<UserInfo>() {
            @Override
            public void errorResponse(int code, String msg) {
                mErrorMsgLiveData.postValue(msg);
                loadingLiveData.postValue(false);
                finishLoading();
            }

            @Override
            public void dataResponse(int code, UserInfo response) {
                response.mobile = cellphone;
                UserDataManager.get().setUserInfo(response);
                loadingLiveData.postValue(false);
                finishLoading();
            }
        });

    }

    public void requestVoiceSmsCode(String cellphone, DataNetResponse<JsonObjectData> response){
        LoginModel.requestVoiceSmsCode(cellphone, response);
    }
}
