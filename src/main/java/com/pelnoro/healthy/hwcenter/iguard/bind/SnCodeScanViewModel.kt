/*
 * Gives the scan activity a view model whose main data is an empty MutableLiveData, with no
 * reaction when it changes.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel

class SnCodeScanViewModel : BaseViewModel<Any>() {

    override fun onCreateMainLiveData(): LiveData<Any?> {
        return MutableLiveData()
    }

    override fun onMainLiveDataValueChanged(data: Any?) {

    }
}
