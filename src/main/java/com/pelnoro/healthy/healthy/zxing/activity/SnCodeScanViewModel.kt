/*
 * ViewModel for the scan activity: its main data is an empty MutableLiveData, and a change to its
 * value triggers nothing.
 */
package com.pelnoro.healthy.healthy.zxing.activity

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel

/**
 * @desc 二维码扫描
 */
class SnCodeScanViewModel : BaseViewModel<Any>(){
    override fun onCreateMainLiveData(): LiveData<Any> = MutableLiveData()

    override fun onMainLiveDataValueChanged(data: Any) {

    }
}
