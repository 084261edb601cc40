/*
 * Connects the pulse measuring screen to the drug box device and to the server. The main LiveData
 * is the device manager singleton's drug box LiveData rather than a field, so every instance of
 * this view model observes the same source. The switch methods pass straight through to that
 * manager. requestCreatePulse uploads a reading and posts the server reply to its own LiveData,
 * and a Boolean LiveData tells the view when to show or hide an error dialog.
 */
package com.pelnoro.healthy.drugBox;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.drugBox.data.RespondCreatePulse;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.uniondrugbox.DrugBox;

import java.util.List;

public class TakeThePulseViewModel extends BaseViewModel<DrugBox> {

    private MutableLiveData<RespondCreatePulse> createPulseRespondLiveData = new MutableLiveData<>();
    /**
     * True means show the error dialog and false means hide it; it holds no value until one of the
     * two methods below is called.
     */
    private MutableLiveData<Boolean> showErrorDialogFlag = new MutableLiveData<>();

    @Override
    protected void onMainLiveDataValueChanged(DrugBox t) {

    }

    @Override
    public LiveData<DrugBox> onCreateMainLiveData() {
        // The singleton's LiveData is returned on each call and is not stored here.
        return DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData();
    }

    //打开测脉搏开关
    public void toOpenTestPulseSwitch(){
        DrugBoxDeviceManager.Companion.getInstance().openTestPulseSwitch();
    }

    //关闭测脉搏开关
    public void toCloseTestPulseSwitch(){
        DrugBoxDeviceManager.Companion.getInstance().closeTestPulseSwitch();
    }

    public LiveData<RespondCreatePulse> getCreatePulseLiveData(){
        return createPulseRespondLiveData;
    }

    //创建检测数据
    public void requestCreatePulse(List<String> oxygens, Integer pulse, Integer runTime){
        // Loading starts before the request, and each reply path ends it before reporting, so the
        // indicator is cleared on success and on error.
        waitLoading();
        PulseModel.requestCreatePulse(oxygens, pulse, runTime, new CommonResponse<RespondCreatePulse>() {
            @Override
            public void errorResponse(int errorCode, String errorMsg) {
                finishLoading();
                setErrorMsg(errorMsg);
            }

            @Override
            public void dataResponse(int responseCode, RespondCreatePulse response) {
                finishLoading();
                // The server reply goes to its own LiveData, not the main one, which carries
                // device data.
                createPulseRespondLiveData.postValue(response);
            }
        });
    }

    public LiveData<Boolean> getErrorDialogFlag(){
        return showErrorDialogFlag;
    }

    /**
     * postValue delivers the flag on the main thread later, so these methods may be called from
     * any thread.
     */
    public void showErrorDialog(){
        showErrorDialogFlag.postValue(true);
    }

    public void hideErrorDialog(){
        showErrorDialogFlag.postValue(false);
    }
}
