/*
 * View model whose main data is the DrugBox LiveData taken from DrugBoxDeviceManager's instance
 * rather than one it creates. Its change hook and refresh method do nothing, so updates come only
 * from the manager.
 */
package com.pelnoro.healthy.device;

import android.arch.lifecycle.LiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.uniondrugbox.DrugBox;

public class MyDeviceViewModel extends BaseViewModel<DrugBox>{

    @Override
    public LiveData<DrugBox> onCreateMainLiveData() {
        LiveData<DrugBox> drugBoxLiveData = DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData();
        return drugBoxLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(DrugBox value) {
    }

    public void refreshMainData(){

    }

}
