/*
 * Sends a mattress bind request and routes its outcome. A loading indicator starts before the
 * request and is stopped in both callbacks. Error callbacks become error messages. A response with
 * errno 0 navigates to the bind-success route and finishes the calling activity. Any other
 * response, null included, is posted to mainLiveData, which IGuardBindActivity observes.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.HardwareCenterModel

class IGuardBindViewModel : BaseViewModel<JsonObjectData>() {
    /**
     * Carries only responses that did not succeed; successful binds never reach it.
     */
    private val mainLiveData = MutableLiveData<JsonObjectData>()
    override fun onCreateMainLiveData(): LiveData<JsonObjectData> = mainLiveData
    override fun onMainLiveDataValueChanged(data: JsonObjectData?) {

    }
    fun bindIGuardDevice(snCode : String, mac : String, brand : String, model : String, productCode : String, activity : Activity){
        waitLoading()
        HardwareCenterModel.requestBindDevice(mac,
            brand, model, productCode, "", snCode, "category_mattress",object : DataNetResponse<JsonObjectData>(){
                override fun errorResponse(code: Int, errorMsg: String) {
                    finishLoading()
                    // Code 11001 is replaced with a fixed "network is poor, please try again
                    // later" message; every other code passes the server's errorMsg through.
                    if (code != 11001){
                        setErrorMsg(errorMsg)
                    }else{
                        setErrorMsg("网络不给力，请稍后再试")
                    }
                }
                override fun dataResponse(code: Int, data: JsonObjectData?) {
                    finishLoading()
                    if(data!=null && data.errno == 0){
                        ARouter.getInstance().build("/Devices/IGuard/BindSuccess").navigation()
                        activity.finish()
                    }else{
                        // postValue can be called from any thread, so this works whichever thread
                        // the callback runs on; it also posts a null data, which the observer
                        // ignores.
                        mainLiveData.postValue(data)
                    }
                }

            })
    }
}
