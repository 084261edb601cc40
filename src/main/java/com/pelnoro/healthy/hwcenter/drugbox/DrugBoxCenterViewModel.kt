/*
 * Loads the drug box home screen in two chained requests and exposes the results through LiveData.
 * requestDrugBoxHome starts the loading state and posts the home data, then on success calls
 * requestPulseHome with the same arguments, so loading ends only after both requests finish or
 * either one fails. Both error paths show one fixed message for code 11001 and the server's
 * message otherwise.
 */
package com.pelnoro.healthy.hwcenter.drugbox

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.drugBox.PulseModel
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondDrugBoxHomeData
import com.pelnoro.uniondrugbox.DrugBox

/**
 * 药盒首页viewModel
 *
 */
class DrugBoxCenterViewModel : BaseViewModel<RespondPulseHome>() {
    private val mainLiveData = MutableLiveData<RespondPulseHome>()
    private val drugBoxHomeLiveData = MutableLiveData<RespondDrugBoxHomeData>()
    /**
     * Device state is read from DrugBoxDeviceManager rather than fetched by this view model.
     */
    var boxLiveData: MutableLiveData<DrugBox> = DrugBoxDeviceManager.getInstance().drugBoxLiveData

    override fun onCreateMainLiveData(): LiveData<RespondPulseHome> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondPulseHome?) {
    }

    /**
     * type, start and end must be non-null, since the !! checks throw NullPointerException before
     * any request is sent.
     */
    fun requestPulseHome(type: String?, dateType: Int, start: String?, end: String?) {
        DrugBoxCenterModel.requestPulseHome(type!!, dateType, start!!, end!!, object : CommonResponse<RespondPulseHome>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondPulseHome?) {
                finishLoading()
                // postValue lets the network callback deliver its result from any thread, and
                // observers then receive it on the main thread.
                mainLiveData.postValue(data)
            }

        })
    }
    fun requestDrugBoxHome(type: String?, dateType: Int, start: String?, end: String?) {
        waitLoading()
        // The home data comes through PulseModel, not DrugBoxCenterModel.
        PulseModel.requestDrugBoxHome(object : CommonResponse<RespondDrugBoxHomeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondDrugBoxHomeData?) {
                drugBoxHomeLiveData.postValue(data)
                requestPulseHome(type, dateType, start, end)
            }

        })

    }

    val homeLiveData: LiveData<RespondDrugBoxHomeData>
        get() = drugBoxHomeLiveData

    fun getBoxLiveData(): LiveData<DrugBox> {
        return boxLiveData
    }

}
