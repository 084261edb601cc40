/*
 * Loads the statistics screen in a fixed chain. The pie-chart request runs first, its success may
 * start the average-list request, and that success starts the dash-line request. Each result is
 * posted to its own LiveData, with the pie chart as the main one. Any failure ends loading, sets
 * an error message and stops the chain at that step.
 */
package com.pelnoro.healthy.glucometer.record

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.record.data.RespondDashLineData
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsAvgListData
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsPieChartData
import com.pelnoro.healthy.http.response.CommonResponse

class DataStatisticsViewModel : BaseViewModel<RespondStatisticsPieChartData>() {

    /**
     * All three are filled from network callbacks with postValue, so observers receive the values
     * on the main thread.
     */
    private val mainLiveData = MutableLiveData<RespondStatisticsPieChartData>()
    private val avgListLiveData = MutableLiveData<RespondStatisticsAvgListData>()
    private val dashLineLiveData = MutableLiveData<RespondDashLineData>()

    override fun onCreateMainLiveData(): LiveData<RespondStatisticsPieChartData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondStatisticsPieChartData?) {

    }

    fun requestStatisticsPieChartData(startDay: String , endDay: String , timeTag : String) {
        GlucometerModel.requestStatisticsPieChartData(startDay, endDay, object : CommonResponse<RespondStatisticsPieChartData>() {

            override fun dataResponse(code: Int, data: RespondStatisticsPieChartData?) {
                // The average list is fetched unless both normal and unusual are "0". A null data
                // also passes, since null is not equal to "0".
                if (data?.normal != "0" || data?.unusual != "0")
                    requestAvgListData(startDay, endDay, timeTag)
                // The pie chart is posted even when data is null or when the average list was
                // skipped.
                mainLiveData.postValue(data)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed network-failure message; any other code shows the
                // message that came with the error.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }
        })
    }

    /**
     * timeTag is not sent with this request; it is only passed on to requestDashLineData.
     */
    fun requestAvgListData(startDay: String , endDay: String , timeTag : String) {
        GlucometerModel.requestAvgListData(startDay, endDay, object : CommonResponse<RespondStatisticsAvgListData>() {

            override fun dataResponse(code: Int, data: RespondStatisticsAvgListData?) {
                avgListLiveData.postValue(data)
                requestDashLineData(startDay , endDay , timeTag)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }
        })
    }

    fun requestDashLineData(startDay: String , endDay: String , timeTag : String) {

        GlucometerModel.requestDashLineData(startDay, endDay , timeTag, object : CommonResponse<RespondDashLineData>() {

            override fun dataResponse(code: Int, data: RespondDashLineData?) {
                dashLineLiveData.postValue(data)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }
        })
    }

    /**
     * Exposes the mutable fields as read-only LiveData for the view to observe.
     */
    fun getAvgListLiveData(): LiveData<RespondStatisticsAvgListData> {
        return avgListLiveData
    }

    fun getDashLineLiveData(): LiveData<RespondDashLineData> {
        return dashLineLiveData
    }
}
