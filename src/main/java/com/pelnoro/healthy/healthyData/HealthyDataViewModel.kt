/*
 * Gives the framework a private MutableLiveData of HealthyData as its main live data. The view
 * model itself neither loads data nor reacts to changes.
 */
package com.pelnoro.healthy.healthyData

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel

class HealthyDataViewModel : BaseViewModel<HealthyData>() {

    private var healthyData:HealthyData? = null

    override fun onMainLiveDataValueChanged(data: HealthyData?) {

    }

    override fun onCreateMainLiveData(): LiveData<HealthyData> = healthyDataLiveData

    private val healthyDataLiveData = MutableLiveData<HealthyData>()
}
