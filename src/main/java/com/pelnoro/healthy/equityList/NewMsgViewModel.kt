package com.pelnoro.healthy.equityList

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.equityList.data.NewMsgNumData
import com.pelnoro.healthy.http.response.CommonResponse

/**
 * Description :新消息小红点
 */
class NewMsgViewModel : BaseViewModel<NewMsgNumData?>(){

    private val mainLiveData = MutableLiveData<NewMsgNumData?>()
    override fun onCreateMainLiveData(): LiveData<NewMsgNumData?>? {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: NewMsgNumData?) {
    }

    fun requestNewMsgNum(){
        MyEquityListModel.requestNewMsgNum(object : CommonResponse<NewMsgNumData?>(){
            override fun dataResponse(code: Int, data: NewMsgNumData?) {
               mainLiveData.postValue(data)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                setErrorMsg(errorMsg)
            }
        })
    }
}
