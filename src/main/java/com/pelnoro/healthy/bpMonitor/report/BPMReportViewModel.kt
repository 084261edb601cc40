/*
 * Loads the day's blood pressure reading and then its history into LiveData for a report screen.
 * requestTodayData opens the loading indicator and posts the day data to mainLiveData. On success
 * it chains requestBPMHistoryDetailData with needLoading false, so one indicator covers both
 * requests. The history call closes the indicator and posts to historyLiveData. An error in either
 * request closes the indicator and sets an error message.
 */
package com.pelnoro.healthy.bpMonitor.report

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.report.data.RespondTodayData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class BPMReportViewModel : BaseViewModel<RespondTodayData>() {

    /**
     * Backs the main LiveData that the base class receives from onCreateMainLiveData; it is only
     * written through postValue.
     */
    private val mainLiveData = MutableLiveData<RespondTodayData>()

    var bindDeviceData : BindDeviceData? = null



    override fun onCreateMainLiveData(): LiveData<RespondTodayData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondTodayData?) {
    }

    /**
     * Posts may come from the response thread, so it is only written with postValue; the public
     * historyLiveData exposes it read-only.
     */
    private val historyData = MutableLiveData<RespondBPMHistoryDetailData?>()
    val historyLiveData: LiveData<RespondBPMHistoryDetailData?>
        get() = historyData



    fun requestTodayData(
            deviceId: String?,
            productCode: String?,
            startDay: String,
            endDay: String
    ) {
        // On success, the loading started here is not closed in this callback but by the chained
        // history request.
        waitLoading()
        BPMonitorModel.requestTodayData(deviceId, productCode, object :
                CommonResponse<RespondTodayData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Error code 11001 is replaced by a fixed network message; any other code shows
                // the server's errorMsg unchanged.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondTodayData?) {
                // The day data is posted before history is requested, so it can appear while
                // history is still loading.
                mainLiveData.postValue(data)
                // History is always fetched as page 1 with a limit of 50, over the same startDay
                // and endDay range.
                requestBPMHistoryDetailData(deviceId, false, startDay, endDay,1, 50)
            }
        })
    }



    /**
     * 获取历史数据
     */
    fun requestBPMHistoryDetailData(
            deviceId : String?,
            needLoading: Boolean,
            startDay: String,
            endDay: String,
            page: Int,
            limit : Int
    ) {
        // Chained calls pass false here, because requestTodayData has already opened the
        // indicator.
        if (needLoading) {
            waitLoading()
        }
        BPMonitorModel.requestBPMHistoryDetailData(
                deviceId, startDay, endDay,page,limit,
                object : CommonResponse<RespondBPMHistoryDetailData>() {


                    override fun errorResponse(code: Int, errorMsg: String) {
                        finishLoading()
                        if (code == 11001) {
                            setErrorMsg("网络不给力，请稍后再试")
                        } else {
                            setErrorMsg(errorMsg)
                        }
                    }

                    override fun dataResponse(
                            code: Int,
                            data: RespondBPMHistoryDetailData?
                    ) {
                        // finishLoading runs whatever needLoading was, which closes the indicator
                        // opened by requestTodayData in the chained case.
                        finishLoading()
                        historyData.postValue(data)
                    }
                })
    }


}
