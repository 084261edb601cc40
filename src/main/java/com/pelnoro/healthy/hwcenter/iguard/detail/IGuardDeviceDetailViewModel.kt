/*
 * Runs the detail screen's two network calls through IGuardModel. requestDeviceState parses the
 * reply's status into deviceLiveData for the activity's label. requestUnbindDevice shows loading,
 * posts true or false to the main LiveData, and on success navigates to /Devices/Home and calls
 * ActivityCollector.finishAll. Both calls need bindDeviceData with a deviceId, and unbinding also
 * needs a productCode, or !! throws.
 */
package com.pelnoro.healthy.hwcenter.iguard.detail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.IGuardModel
import com.pelnoro.healthy.hwcenter.iguard.data.RespondIGuardHomeData
import com.pelnoro.healthy.util.ActivityCollector

class IGuardDeviceDetailViewModel : BaseViewModel<Boolean>() {
    var bindDeviceData: BindDeviceData? = null
    /**
     * Carries the unbind outcome, which is true only when the reply's errno is 0.
     */
    private val mainLiveData = MutableLiveData<Boolean>()
    override fun onCreateMainLiveData(): LiveData<Boolean> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: Boolean?) {}
    val deviceLiveData :MutableLiveData<Int> = MutableLiveData<Int>()

    fun requestDeviceState(){
        IGuardModel.requestIGuardHomeData(bindDeviceData?.deviceId!!, object : CommonResponse<RespondIGuardHomeData>() {
            override fun errorResponse(code: Int,errorMsg: String) {
                // Code 11001 gets a fixed network message in place of the server's text.
                if(code == 11001){
                    setErrorMsg("网络不给力，请稍后再试")
                }else{
                    setErrorMsg(errorMsg)
                }
            }
            override fun dataResponse(code: Int,data: RespondIGuardHomeData?) {
                // A null reply or status posts null, which the activity ignores; a non-numeric
                // status throws NumberFormatException.
                deviceLiveData.postValue(data?.status?.let { Integer.parseInt(it) })
            }

        })
    }

    fun requestUnbindDevice(){
        // Every response branch below calls finishLoading before posting a result.
        waitLoading()
        IGuardModel.requestUnbindDevice(bindDeviceData?.deviceId!!,bindDeviceData?.productCode!!,object :
            DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int,errorMsg: String) {
                finishLoading()
                if(code == 11001){
                    setErrorMsg("网络不给力，请稍后再试")
                }else{
                    setErrorMsg(errorMsg)
                }
                mainLiveData.postValue(false)
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                finishLoading()
                if(data != null){
                    // Success needs errno 0: it posts true, opens the device home route, then
                    // finishes the collected activities in that order. A null body or any other
                    // errno posts false.
                    if(data.errno == 0){
                        mainLiveData.postValue(true)
                        ARouter.getInstance().build("/Devices/Home").navigation()
                        ActivityCollector.finishAll()
                    }else{
                        mainLiveData.postValue(false)
                    }
                }else{
                    mainLiveData.postValue(false)
                }
            }

        })
    }
}
