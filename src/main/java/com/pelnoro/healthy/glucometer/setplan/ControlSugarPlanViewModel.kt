/*
 * Backs the control plan screen with two requests through GlucometerModel. requestControlPlan
 * fetches a RespondControlPlanListData and posts it into the main LiveData. requestSaveControlPlan
 * sends a list of ControlPlanData and reports the outcome as a Boolean on saveFlagLiveData. Both
 * requests start the loading state first and clear it in each of their callbacks. Failures are
 * shown through setErrorMsg.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.setplan.data.ControlPlanData
import com.pelnoro.healthy.glucometer.setplan.data.RespondControlPlanListData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData

class ControlSugarPlanViewModel : BaseViewModel<RespondControlPlanListData>() {
    private val mainLiveData = MutableLiveData<RespondControlPlanListData>()
    /**
     * Observers get true only after a confirmed save, and false for any failed or rejected one.
     */
    var saveFlagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCreateMainLiveData(): LiveData<RespondControlPlanListData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondControlPlanListData?) {

    }

    fun requestControlPlan() {
        waitLoading()
        GlucometerModel.requestControlPlan(object : CommonResponse<RespondControlPlanListData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // For code 11001 a fixed retry message is shown in place of errorMsg; any other
                // code shows the server's own text.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondControlPlanListData?) {
                finishLoading()
                // postValue is safe to call from a callback thread, and a null body is posted
                // unchanged.
                mainLiveData.postValue(data)
            }
        })
    }

    fun requestSaveControlPlan(goals: List<ControlPlanData>) {
        waitLoading()
        GlucometerModel.requestSaveControlPlan(
            goals, object : DataNetResponse<JsonObjectData>() {
                override fun errorResponse(code: Int, errorMsg: String) {
                    finishLoading()
                    if (code == 11001) {
                        setErrorMsg("网络不给力，请稍后再试")
                    } else {
                        setErrorMsg(errorMsg)
                    }
                    // A failed request also posts false, so a screen waiting on the save always
                    // hears back.
                    saveFlagLiveData.postValue(false)
                }

                override fun dataResponse(code: Int, data: JsonObjectData?) {
                    finishLoading()
                    // A save counts only when the body is non-null and its errno is 0, so a null
                    // body or any other errno posts false.
                    if (data != null && data.errno == 0) {
                        saveFlagLiveData.postValue(true)
                    } else {
                        saveFlagLiveData.postValue(false)
                    }
                }
            })
    }

}
