/*
 * Fetches the latest blood-pressure history for a device and pages through one day entry's records
 * one at a time. requestLastData posts the whole response and stores the last day entry in
 * singleDateLiveData. It then posts a PageViewData for that entry's first record. getPreData and
 * getNextData move the 1-based currentPosition and post the record at currentPosition - 1. The two
 * boolean PageViewData arguments mark the page as first and as last.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.data.PageViewData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDateData
import com.pelnoro.healthy.http.response.CommonResponse

class GetBPMDataViewModel: BaseViewModel<RespondBPMHistoryDetailData>() {
    private val mainLiveData = MutableLiveData<RespondBPMHistoryDetailData>()
    private var singleDateLiveData = MutableLiveData<RespondBpDateData>()
    private var pageViewDataLiveData = MutableLiveData<PageViewData>()
    override fun onCreateMainLiveData(): LiveData<RespondBPMHistoryDetailData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondBPMHistoryDetailData?) {
    }

    fun requestLastData(deviceId: String){
        waitLoading()
        // Only the last element of the returned body is paged through; earlier entries reach
        // observers only through mainLiveData.
        BPMonitorModel.requestBPMHistoryDetailData(deviceId,"","",1,1,object :CommonResponse<RespondBPMHistoryDetailData>(){
            override fun dataResponse(code: Int, data: RespondBPMHistoryDetailData?) {
                finishLoading()
                mainLiveData.postValue(data)
                // A null or empty body posts null as the day entry and leaves currentPosition and
                // the page data untouched.
                if (data == null || data.body == null || data.body!!.size <= 0){
                    singleDateLiveData.postValue(null)
                    return
                }
                singleDateLiveData.postValue(data.body!!.last())
                currentPosition = 1
                // A single record is flagged both first and last; record must be non-null here or
                // the !! throws.
                if(data.body!!.last().record!!.size == 1){
                    pageViewDataLiveData.postValue(
                        PageViewData(data.body!!.last().record!!.last(),
                            true,
                            true,
                            data.body!!.last().upTime)
                    )
                }else{
                    pageViewDataLiveData.postValue(
                        PageViewData(data.body!!.last().record!!.first(),
                            true,
                            false,
                            data.body!!.last().upTime))
                }
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if(code == 11001){
                    setErrorMsg("网络不给力，请稍后再试")
                }else {
                    setErrorMsg(errorMsg)
                }
            }

        })
    }
    /**
     * 1-based index into the current day entry's records, 0 before any data has arrived.
     */
    var currentPosition = 0

    /**
     * Expects currentPosition above 1 on entry; stepping from 2 to 1 posts record[0] flagged as
     * first.
     */
    fun getPreData(){
        currentPosition--
        if(currentPosition == 1) {
            pageViewDataLiveData.postValue(
                PageViewData(
                    singleDateLiveData.value?.record!![currentPosition - 1],
                    true,
                    false,
                    singleDateLiveData.value?.upTime
                )
            )
        }else{
            pageViewDataLiveData.postValue(
                PageViewData(
                    singleDateLiveData.value?.record!![currentPosition - 1],
                    false,
                    false,
                    singleDateLiveData.value?.upTime
                )
            )
        }
    }

    fun getNextData(){
        currentPosition++
        if(currentPosition <= singleDateLiveData.value?.record?.size!!) {
            if (currentPosition == singleDateLiveData.value?.record?.size) {
                pageViewDataLiveData.postValue(
                    PageViewData(
                        singleDateLiveData.value?.record!![currentPosition - 1],
                        false,
                        true,
                        singleDateLiveData.value?.upTime
                    )
                )
            } else {
                pageViewDataLiveData.postValue(
                    PageViewData(
                        singleDateLiveData.value?.record!![currentPosition - 1],
                        false,
                        false,
                        singleDateLiveData.value?.upTime
                    )
                )
            }
        }
    }

    /**
     * Stream of the page currently shown, with its first/last flags and the day entry's upTime.
     */
    fun getPageData(): LiveData<PageViewData> {
        return pageViewDataLiveData
    }
}
