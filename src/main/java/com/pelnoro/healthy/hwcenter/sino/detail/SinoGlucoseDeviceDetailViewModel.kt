/*
 * Keeps the device shown on the detail screen and sends its unbind request. initMainData must run
 * before unbindDevice, because unbindDevice reads bindDeviceData with a non-null assertion.
 * unbindDevice shows a loading state, calls HardwareCenterModel, and clears the loading state in
 * either callback. Only a response with errno 0 opens the device home route and finishes every
 * activity held by ActivityCollector.
 */
package com.pelnoro.healthy.hwcenter.sino.detail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.HardwareCenterModel
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.util.ActivityCollector

class SinoGlucoseDeviceDetailViewModel : BaseViewModel<BindDeviceData>() {
    override fun onMainLiveDataValueChanged(data: BindDeviceData?) {

    }

    fun initMainData(bindDeviceData: BindDeviceData) {
        this.bindDeviceData = bindDeviceData
    }

    var bindDeviceData: BindDeviceData? = null
        set(value) {
            field = value
            mainLiveData.postValue(value)
        }
        get() {
            return field
        }

    private val mainLiveData = MutableLiveData<BindDeviceData>()

    override fun onCreateMainLiveData(): LiveData<BindDeviceData> =mainLiveData

    fun unbindDevice() {
        waitLoading()
        HardwareCenterModel.requestUnbindDevice(bindDeviceData!!,object :
            DataNetResponse<JsonObjectData>() {
            override fun dataResponse(code: Int, data: JsonObjectData?) {
                finishLoading()
                // A null body ends the callback after loading is cleared, with no navigation.
                data ?: return
                if(data.errno==0) {
                    val router = ARouter.getInstance().build("/Devices/Home")
                    router.navigation()
                    // Navigation is issued before finishAll, which closes the activities
                    // registered with ActivityCollector, such as a detail screen opened with
                    // closeActivityFlag.
                    ActivityCollector.finishAll()
                }
            }

            override fun errorResponse(code: Int, errorMsg: String?) {
                finishLoading()
            }
        })
    }
}
