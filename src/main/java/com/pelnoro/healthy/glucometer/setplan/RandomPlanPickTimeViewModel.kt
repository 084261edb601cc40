/*
 * Loads the selectable time tags through GlucometerModel and exposes them as this view model's
 * main LiveData. requestTimeTag turns on the loading state, then the callback turns it off before
 * it either publishes the data or sets an error message.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.glucometer.GlucometerModel
import com.pelnoro.healthy.glucometer.setplan.data.RespondTimeTagListData
import com.pelnoro.healthy.http.response.CommonResponse

class RandomPlanPickTimeViewModel : BaseViewModel<RespondTimeTagListData>() {

    private val mainLiveData = MutableLiveData<RespondTimeTagListData>()

    override fun onCreateMainLiveData(): LiveData<RespondTimeTagListData> {
        return mainLiveData
    }

    public fun requestTimeTag() {
        waitLoading()
        GlucometerModel.requestTimeTag(object : CommonResponse<RespondTimeTagListData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed message in place of the server text.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondTimeTagListData?) {
                finishLoading()
                // A null data is posted as well, so observers must handle null.
                mainLiveData.postValue(data)
            }

        })
    }

    override fun onMainLiveDataValueChanged(data: RespondTimeTagListData?) {

    }
}
