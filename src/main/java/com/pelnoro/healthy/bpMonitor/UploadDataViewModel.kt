/*
 * Uploads blood-pressure records to the server and posts true to its main LiveData on success;
 * every other outcome becomes an error message.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData

class UploadDataViewModel : BaseViewModel<Boolean>() {
    private val mainLiveData = MutableLiveData<Boolean>()

    override fun onCreateMainLiveData(): LiveData<Boolean> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: Boolean?) {

    }

    /**
     * On a transport error, 11001 is mapped to a fixed network message and finishLoading is
     * called. On a non-zero errno, the server's error text is passed on instead, which is null
     * when the body itself is null.
     */
    fun requestUploadBPData(deviceId: String, productCode: String, upTime: String, upType: Int, uploadData: List<RequestUploadData>) {
        BPMonitorModel.requestUploadBPData(deviceId, productCode, upTime, upType, uploadData, object :
            DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                if (data != null && data.errno == 0) {
                    mainLiveData.postValue(true)
                } else {
                    setErrorMsg(data?.error)
                }
            }
        })
    }
}
