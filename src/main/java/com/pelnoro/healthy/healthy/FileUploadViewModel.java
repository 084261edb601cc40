/*
 * Uploads one image file and publishes the server's upload result through a LiveData. The base
 * view model's loading state covers the request, and a failure sets its error message.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.RespondFileUploadData;
import com.pelnoro.healthy.http.response.CommonResponse;

import java.io.File;

public class FileUploadViewModel extends BaseViewModel<RespondFileUploadData> {


    private MutableLiveData<RespondFileUploadData> mainLiveData = new MutableLiveData<>();

    @Override
    public LiveData<RespondFileUploadData> onCreateMainLiveData() {
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondFileUploadData data) {

    }

    /**
     * The file goes to HealthyModel.uploadImage, which sends it as a JPEG; loading is ended in
     * both callbacks before the outcome is published.
     */
    public void uploadImage(File file) {
        waitLoading();
        HealthyModel.uploadImage(file, new CommonResponse<RespondFileUploadData>() {
            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, RespondFileUploadData data) {
                finishLoading();
                // postValue works from any calling thread.
                mainLiveData.postValue(data);
            }
        });
    }
}
