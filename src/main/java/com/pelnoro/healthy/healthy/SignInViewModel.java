/*
 * Sends a sign-in request through HealthyModel while loading is shown and posts the
 * SignInRespondData reply to mainLiveData, which onCreateMainLiveData exposes to observers.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.SignInRespondData;
import com.pelnoro.healthy.http.response.CommonResponse;

public class SignInViewModel extends BaseViewModel<SignInRespondData> {

    private MutableLiveData<SignInRespondData> mainLiveData = new MutableLiveData<>();

    public LiveData<SignInRespondData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestSignIn() {
        waitLoading();
        HealthyModel.requestSignIn(new CommonResponse<SignInRespondData>() {
            @Override
            public void dataResponse(int code, SignInRespondData data) {
                // Loading ends before the result or the error is delivered, whichever way the
                // request finishes.
                finishLoading();
                mainLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    @Override
    protected void onMainLiveDataValueChanged(SignInRespondData mainLiveDataValue) {

    }
}
