/*
 * Backs the custom plan screen with two requests through GlucometerModel. requestDiyPlanList
 * fetches a RespondDiyPlanData and posts it into the main LiveData. requestUpdateDiyPlan sends the
 * goal list together with the tag2hour time list and reports the outcome as a Boolean on
 * saveFlagLiveData. Errors from either call go through setErrorMsg, and code 11001 always gets the
 * fixed retry text.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.setplan.data.GoalsData
import com.pelnoro.healthy.glucometer.setplan.data.RespondDiyPlanData
import com.pelnoro.healthy.glucometer.setplan.data.TimesData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData

class CustomPlanViewModel : BaseViewModel<RespondDiyPlanData>() {
    private val mainLiveData = MutableLiveData<RespondDiyPlanData>()
    /**
     * Observers get true only after a confirmed update, and false for any failed or rejected one.
     */
    var saveFlagLiveData: MutableLiveData<Boolean> = MutableLiveData()
    override fun onCreateMainLiveData(): LiveData<RespondDiyPlanData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondDiyPlanData?) {

    }

    fun requestDiyPlanList() {
        GlucometerModel.requestDiyPlanList(object : CommonResponse<RespondDiyPlanData>() {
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

            override fun dataResponse(code: Int, data: RespondDiyPlanData?) {
                // The body, which may be null, is posted for the screen's observer of the main
                // LiveData.
                mainLiveData.postValue(data)
            }
        })
    }

    /**
     * Both lists go out in one request, so goals and times are saved together or not at all as far
     * as this callback can tell.
     */
    fun requestUpdateDiyPlan(plans: List<GoalsData>, tag2hour: List<TimesData>) {
        waitLoading()
        GlucometerModel.requestUpdateDiyPlan(
            plans,
            tag2hour,
            object : DataNetResponse<JsonObjectData>() {
                override fun errorResponse(code: Int, errorMsg: String) {
                    finishLoading()
                    if (code == 11001) {
                        setErrorMsg("网络不给力，请稍后再试")
                    } else {
                        setErrorMsg(errorMsg)
                    }
                    saveFlagLiveData.postValue(false)
                }

                override fun dataResponse(code: Int, data: JsonObjectData?) {
                    finishLoading()
                    // An update counts only when the body is non-null and its errno is 0, so a
                    // null body or any other errno posts false.
                    if (data != null && data.errno == 0) {
                        saveFlagLiveData.postValue(true)
                    } else {
                        saveFlagLiveData.postValue(false)
                    }
                }
            })
    }

}
