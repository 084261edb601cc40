/*
 * Holds the recycle-bin screen's state for observers: the home statistics, a page of records, one
 * record's detail and a refresh-finished flag, each in its own LiveData. Loading the home chains a
 * first-page records request (page 1, limit 10) once the home data arrives. The refresh flag is
 * set to false at the start and to true when that chain ends, with either data or an error. Detail
 * loading uses the base class's waitLoading and finishLoading instead of the flag. Error code
 * 11001 shows a fixed network message, and other codes show the server's text.
 */
package com.pelnoro.healthy.hwcenter.recyclebin

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinHomeData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordDetailData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordsData

class RecycleBinCenterViewModel : BaseViewModel<RespondRecycleBinHomeData?>() {
    private val mainLiveData: MutableLiveData<RespondRecycleBinHomeData?> = MutableLiveData()
    private val recordsLiveData: MutableLiveData<RespondRecycleBinRecordsData?> = MutableLiveData()
    private val recordsDetailLiveData: MutableLiveData<RespondRecycleBinRecordDetailData?> = MutableLiveData()
    /**
     * This field is public and mutable, and getRefreshDataFinishFlag exposes the same object as
     * read-only LiveData.
     */
    var refreshFinishFlagLiveData: MutableLiveData<Boolean?> = MutableLiveData()


    override fun onCreateMainLiveData(): LiveData<RespondRecycleBinHomeData?> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondRecycleBinHomeData?) {

    }

    fun requestRecycleBinHome() {
        // The value is set directly, so this call belongs on the main thread; the callbacks use
        // postValue instead.
        refreshFinishFlagLiveData.value = false
        RecycleBinCenterModel.requestRecycleBinHome(object : CommonResponse<RespondRecycleBinHomeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                refreshFinishFlagLiveData.postValue(true)
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondRecycleBinHomeData?) {
                mainLiveData.postValue(data)
                // Passing need=false keeps the flag that was set to false above until the records
                // reply arrives. A home error skips the records request entirely.
                requestRecycleBinRecord(1, 10,false)
            }
        })
    }

    fun requestRecycleBinRecord(page: Int, limit: Int, need: Boolean) {
        // Only a standalone call (need=true) lowers the flag; when chained from the home request,
        // the flag is already false.
        if (need) refreshFinishFlagLiveData.value = false
        RecycleBinCenterModel.requestRecords(page, limit, object : CommonResponse<RespondRecycleBinRecordsData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                refreshFinishFlagLiveData.postValue(true)
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondRecycleBinRecordsData?) {
                finishLoading()
                refreshFinishFlagLiveData.postValue(true)
                recordsLiveData.postValue(data)
            }
        })
    }


    fun requestRecordsDetail(serialNo:String){
        // Starts the base loading state, which both callbacks end; the refresh flag is left
        // untouched.
        waitLoading()
        RecycleBinCenterModel.requestRecordsDetail(serialNo, object : CommonResponse<RespondRecycleBinRecordDetailData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondRecycleBinRecordDetailData?) {
                finishLoading()
                recordsDetailLiveData.postValue(data)
            }
        })
    }

    fun getRefreshDataFinishFlag(): LiveData<Boolean?> {
        return refreshFinishFlagLiveData
    }

    fun getRecordsLiveData(): LiveData<RespondRecycleBinRecordsData?> {
        return recordsLiveData
    }
    fun getRecordDetailLiveData(): LiveData<RespondRecycleBinRecordDetailData?> {
        return recordsDetailLiveData
    }

}
