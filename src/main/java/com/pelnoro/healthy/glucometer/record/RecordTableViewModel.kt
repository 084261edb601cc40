/*
 * Wraps GlucometerModel's table request in LiveData for the fragment. Each call to
 * requestTableData first sets the finish flag to false and then passes a callback to the model. On
 * either outcome the callback posts true to the flag. On success it also posts the response to
 * mainLiveData, which the base class gets through onCreateMainLiveData; on failure it passes a
 * message to setErrorMsg.
 */
package com.pelnoro.healthy.glucometer.record

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.record.data.RespondTableData
import com.pelnoro.healthy.http.response.CommonResponse

class RecordTableViewModel : BaseViewModel<RespondTableData>() {
    private val mainLiveData: MutableLiveData<RespondTableData> = MutableLiveData()
    var refreshFinishFlagLiveData: MutableLiveData<Boolean> = MutableLiveData()
    override fun onCreateMainLiveData(): LiveData<RespondTableData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondTableData) {

    }

    val refreshDataFinishFlag: LiveData<Boolean>
        get() = refreshFinishFlagLiveData

    fun requestTableData(startDay: String, endDay: String, page: Int, limit: Int) {
        // This uses a direct value set, so it has to run on the main thread, while the callbacks
        // use postValue.
        refreshFinishFlagLiveData.value = false
        GlucometerModel.requestTableData(startDay, endDay, page, limit, object : CommonResponse<RespondTableData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed user-facing message, and every other code passes its own
                // errorMsg through.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
                refreshFinishFlagLiveData.postValue(true)
            }

            override fun dataResponse(code: Int, data: RespondTableData?) {
                refreshFinishFlagLiveData.postValue(true)
                // The data may be null, and the fragment's observer ignores a null value.
                mainLiveData.postValue(data)
            }
        })
    }
}
