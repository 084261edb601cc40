/*
 * Holds hardware-centre data in a process-wide singleton. refreshData sends the request, posts a
 * successful result to hardwareLiveData and reports progress through refreshStatusLiveData.
 */
package com.pelnoro.healthy.hwcenter

import android.arch.lifecycle.MutableLiveData

import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.data.HardwareCenterRespondData

object HWCenterCache {
    val hardwareLiveData = MutableLiveData<HardwareCenterRespondData>()
    val refreshStatusLiveData = MutableLiveData<Boolean>()

    /**
     * Starts as true, so the first refresh posts false. The setter posts only real changes, so
     * overlapping refreshes report one false.
     */
    private var refreshFinishFlag = true
        set(value) {
            if (field != value){
                field = value
                refreshStatusLiveData.postValue(field)
            }
        }

    fun refreshData(){

        refreshFinishFlag = false
        HardwareCenterModel.requestHardwareCenterHomeData(object : CommonResponse<HardwareCenterRespondData>(){
            // On error, hardwareLiveData keeps its previous value.
            override fun errorResponse(code: Int, errorMsg: String) {

                refreshFinishFlag = true
            }

            override fun dataResponse(code: Int, data: HardwareCenterRespondData) {
                hardwareLiveData.postValue(data)
                refreshFinishFlag = true
            }

        })
    }

}
