/*
 * Drives the random-plan screen: it loads the plan list into the main LiveData, and saves or
 * deletes a day's plan through GlucometerModel. Each request turns on the loading state, and
 * whichever callback fires turns it off. Save and delete outcomes go to two separate Boolean
 * LiveData, so the view can react to each apart from list updates. Nothing here reloads the list
 * after a save or delete succeeds, so the caller has to call requestRandomPlanList again to
 * refresh it.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.setplan.data.RespondRandomPlanListData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData

class RandomPlanViewModel : BaseViewModel<RespondRandomPlanListData>() {

    private val mainLiveData = MutableLiveData<RespondRandomPlanListData>()

    /**
     * Latest save outcome: true only when the body is non-null with errno 0, and false on any
     * network or server error.
     */
    var saveFlagLiveData = MutableLiveData<Boolean>()
    /**
     * Latest delete outcome, decided by the same errno rule as saveFlagLiveData.
     */
    var deleteFlagLiveData = MutableLiveData<Boolean>()

    override fun onCreateMainLiveData(): LiveData<RespondRandomPlanListData> {
        return mainLiveData
    }

    fun requestRandomPlanList() {
        waitLoading()
        GlucometerModel.requestRandomPlanList(object : CommonResponse<RespondRandomPlanListData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed message in place of the server text; the save and delete
                // callbacks repeat the same mapping.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondRandomPlanListData?) {
                finishLoading()
                mainLiveData.postValue(data)
            }

        })
    }

    /// 保存随机监测计划
    fun requestRandomPlanSave(planDay: String, timeTags: List<String>) {
        waitLoading()
        GlucometerModel.requestRandomPlanSave(planDay, timeTags, object : DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
                // The flag is posted after the error message, so a failure gives observers both an
                // error and false.
                saveFlagLiveData.postValue(false)
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                finishLoading()
                // A call that reaches the server can still fail here: a null body or a nonzero
                // errno, for example errno 3, posts false and sets no error message.
                if (data != null && data.errno == 0) {
                    saveFlagLiveData.postValue(true)
                } else {
                    saveFlagLiveData.postValue(false)
                }
            }

        })
    }

    /// 删除某一天的随机计划
    public fun requestRandomPlanDelete(id: String) {
        waitLoading()
        GlucometerModel.requestRandomPlanDelete(id, object : DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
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

    override fun onMainLiveDataValueChanged(data: RespondRandomPlanListData?) {

    }
}
