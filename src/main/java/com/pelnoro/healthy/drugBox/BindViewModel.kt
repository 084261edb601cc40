package com.pelnoro.healthy.drugBox

import android.arch.lifecycle.LiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.uniondrugbox.DrugBox

class BindViewModel : BaseViewModel<DrugBox>() {

    override fun onCreateMainLiveData(): LiveData<DrugBox> {
        // Hands back the manager's drugBoxLiveData itself; this view model creates no drug box
        // data of its own.
        return DrugBoxDeviceManager.getInstance().drugBoxLiveData
    }

    // null once the box is let go (unbind or logout)
    override fun onMainLiveDataValueChanged(data: DrugBox?) {

    }
}
