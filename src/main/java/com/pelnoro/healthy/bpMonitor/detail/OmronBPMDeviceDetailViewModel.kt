/*
 * Sends the unbind request for the device handed over by the detail screen, and posts the result
 * as a Boolean on its main LiveData. bindDeviceData must be set before requestUnbindDevice runs.
 * Both response paths end the loading state started by waitLoading.
 */
package com.pelnoro.healthy.bpMonitor.detail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.IGuardModel
import com.pelnoro.healthy.util.ActivityCollector

class OmronBPMDeviceDetailViewModel : BaseViewModel<Boolean>() {
    var bindDeviceData: BindDeviceData? = null
    private val mainLiveData = MutableLiveData<Boolean>()
    override fun onCreateMainLiveData(): LiveData<Boolean> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: Boolean?) {
    }

    fun requestUnbindDevice() {
        waitLoading()
        // deviceId and productCode are read with !!, so a missing record or field throws before
        // any request goes out.
        IGuardModel.requestUnbindDevice(bindDeviceData?.deviceId!!, bindDeviceData?.productCode!!, object : DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed retry message. Any other error shows the server's text,
                // and false is posted either way.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
                mainLiveData.postValue(false)
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                finishLoading()
                // Success needs a body with errno 0. It posts true, goes to the /Devices/Home
                // route and calls ActivityCollector.finishAll.
                if (data != null && data.errno == 0) {
                    mainLiveData.postValue(true)
                    ARouter.getInstance().build("/Devices/Home").navigation()
                    ActivityCollector.finishAll()
                } else {
                    mainLiveData.postValue(false)
                }
            }
        })

    }

}
