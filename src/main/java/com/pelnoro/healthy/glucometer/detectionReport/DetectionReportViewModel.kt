/*
 * Loads the detection report with two chained GlucometerModel requests. requestRecentData fetches
 * the home data, posts it to mainLiveData, and only on success starts requestByTagData, whose
 * result goes to byTagLiveData. finishLoading runs on either error and after the tag response, so
 * a successful home request alone does not end loading. Both error paths replace code 11001 with a
 * fixed network message and pass any other message to setErrorMsg unchanged.
 */
package com.pelnoro.healthy.glucometer.detectionReport

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.data.RespondBloodGlucoseHomeData
import com.pelnoro.healthy.glucometer.detectionReport.data.RespondByTagData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

class DetectionReportViewModel : BaseViewModel<RespondBloodGlucoseHomeData>() {

    private val mainLiveData = MutableLiveData<RespondBloodGlucoseHomeData>()
    var bindDeviceData:BindDeviceData?=null
    var byTagLiveData = MutableLiveData<RespondByTagData>()

    override fun onCreateMainLiveData(): LiveData<RespondBloodGlucoseHomeData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondBloodGlucoseHomeData?) {
    }

    /**
     * timeTag, day and type are not sent with the home request; they are held only to start
     * requestByTagData once the home data arrives.
     */
    fun requestRecentData(deviceId:String?,productCode:String?,timeTag:String,day:String,type:Int) {

        GlucometerModel.requestBloodGlucoseHomeData(deviceId,productCode,  object : CommonResponse<RespondBloodGlucoseHomeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // 11001: network unavailable
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondBloodGlucoseHomeData?) {
                // postValue can be called from any thread, and loading stays on here because the
                // tag request started next still has to finish.
                mainLiveData.postValue(data)

                requestByTagData(timeTag,day,type)
            }

        })
    }


    /**
     * Can be called alone to refresh only the tag data; on error byTagLiveData keeps its previous
     * value.
     */
    fun requestByTagData(timeTag:String,day:String,type:Int) {

        GlucometerModel.requestByTagData(timeTag,day,type,object : CommonResponse<RespondByTagData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondByTagData?) {
                finishLoading()
                byTagLiveData.postValue(data)
            }
        })
    }

}
