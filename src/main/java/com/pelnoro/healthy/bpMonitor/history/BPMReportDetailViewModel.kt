/*
 * Exposes LiveData for a history screen and runs two requests through BPMonitorModel.
 * requestBPMHistoryDetailData fetches one page of records for a date range and posts the parsed
 * result to the main LiveData. requestDeleteHistory removes one record by id and reports the
 * outcome on deleteFlagLiveData. Each request calls waitLoading first, and every callback branch
 * calls finishLoading. Observers read the results through the getters, which return read-only
 * LiveData.
 */
package com.pelnoro.healthy.bpMonitor.history

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.bpMonitor.history.data.ParentItemData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDateData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData

class BPMReportDetailViewModel : BaseViewModel<RespondBPMHistoryDetailData>() {

    private val mainLiveData = MutableLiveData<RespondBPMHistoryDetailData>()
    override fun onCreateMainLiveData(): LiveData<RespondBPMHistoryDetailData> {
        return mainLiveData
    }

    var refreshFinishFlagLiveData = MutableLiveData<Boolean>()
    fun getRefreshDataFinishFlag(): LiveData<Boolean> {
        return refreshFinishFlagLiveData
    }
    /**
     * Does nothing, so posting to mainLiveData causes no extra work inside the view model.
     */
    override fun onMainLiveDataValueChanged(data: RespondBPMHistoryDetailData?) {

    }

    var parentItemLiveData = MutableLiveData<ParentItemData>()
    var childItemLiveData = MutableLiveData<RespondBpDateData>()

    /**
     * 请求血压历史数据
     * */
    fun requestBPMHistoryDetailData(deviceId : String? , startDay : String , endDay : String , page : Int , limit : Int) {
        waitLoading()
        // This uses value, which must be set on the main thread. The callbacks below use
        // postValue, which can be called from any thread.
        refreshFinishFlagLiveData.value = false
        BPMonitorModel.requestBPMHistoryDetailData(deviceId ,startDay,endDay,page,limit, object : CommonResponse<RespondBPMHistoryDetailData>(){
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // The flag goes back to true on failure as well as on success, so observers always
                // see the refresh end.
                refreshFinishFlagLiveData.postValue(true)
                // Code 11001 gets a fixed message in place of the server's errorMsg, and every
                // other code shows errorMsg as it is.
                if (code == 11001)
                    setErrorMsg("网络不给力，请稍后再试")
                else
                    setErrorMsg(errorMsg)
            }

            override fun dataResponse(code: Int, data: RespondBPMHistoryDetailData?) {
                finishLoading()
                refreshFinishFlagLiveData.postValue(true)
                // The data may be null, and null is posted as it is, so observers must handle it.
                mainLiveData.postValue(data)
            }

        })
    }

    /**
     * True only when the response arrives with errno 0. A network error, a null body or any other
     * errno, for example 1, posts false.
     */
    var deleteFlagLiveData = MutableLiveData<Boolean>()
    fun requestDeleteHistory(id : String) {
        waitLoading()
        BPMonitorModel.requestDeleteHistory(id,object : DataNetResponse<JsonObjectData>(){
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001)
                    setErrorMsg("网络不给力，请稍后再试")
                else
                    setErrorMsg(errorMsg)
                deleteFlagLiveData.postValue(false)
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                finishLoading()
                if (data != null && data.errno == 0) {
                    deleteFlagLiveData.postValue(true)
                } else {
                    deleteFlagLiveData.postValue(false)
                }
            }

        })
    }
    /**
     * Returns the mutable field typed as LiveData, so observers cannot set it themselves.
     */
    fun getDeleteFlagLiveData_2(): LiveData<Boolean> {
        return deleteFlagLiveData
    }


}
