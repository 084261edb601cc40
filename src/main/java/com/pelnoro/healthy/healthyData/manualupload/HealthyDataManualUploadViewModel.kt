/*
 * Gives the framework a private MutableLiveData of Any, which both onCreateMainLiveData and
 * getMainLiveData return. Nothing here posts to it or reacts to changes.
 */
package com.pelnoro.healthy.healthyData.manualupload

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel

class HealthyDataManualUploadViewModel : BaseViewModel<Any>() {
    override fun onMainLiveDataValueChanged(data: Any?) {
    }

    override fun onCreateMainLiveData(): LiveData<Any> = mainLiveData

    private val mainLiveData = MutableLiveData<Any>()

    override fun getMainLiveData():MutableLiveData<Any> = mainLiveData
}
