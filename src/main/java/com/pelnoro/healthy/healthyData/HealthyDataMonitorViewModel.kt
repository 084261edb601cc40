/*
 * Fetches health data through HealthyDataModel and publishes each non-null result on one
 * MutableLiveData, which both onCreateMainLiveData and getMainLiveData return. Error responses are
 * dropped.
 */
package com.pelnoro.healthy.healthyData

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.CommonResponse

class HealthyDataMonitorViewModel:BaseViewModel<HealthyData>() {
    override fun onMainLiveDataValueChanged(data: HealthyData?) {
    }

    override fun onCreateMainLiveData(): LiveData<HealthyData> = mainLiveData

    private val mainLiveData = MutableLiveData<HealthyData>()

    override fun getMainLiveData():MutableLiveData<HealthyData> = mainLiveData

    fun requestMainData() {
        HealthyDataModel.requestHealthyData(object : CommonResponse<HealthyData>() {
            override fun dataResponse(code: Int, data: HealthyData?) {
                data?.let {
                    // postValue can be called from any thread, so this works whichever thread
                    // delivers the response. A null data leaves the last posted value in place.
                    getMainLiveData().postValue(it)
                }
            }

            override fun errorResponse(code: Int, errorMsg: String?) {
            }
        })
    }
}
